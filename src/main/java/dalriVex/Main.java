package dalriVex;

import com.thoughtworks.xstream.XStreamException;

import db.connection.DBConnectionData;
import db.executer.PersistenceExecuterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dalriVex.codeGeneration.JavaGenerator;
import dalriVex.referenceCompletion.ReferenceCompletionVisitor;

import metaModel.JService;

import utilities.DirectoryManager;
import utilities.JServiceXMLReader;
import utilities.JServiceXMLWriter;

/**
 * The start: reads a service model and the other known services, completes the class links, generates the sources
 * (and, with the db.* properties, the database) of the service into a project folder, prints the protocol and keeps
 * the model as the previous version for the next run.
 */
public class Main {

	private static final String usage = "Usage: java [-Ddb.url=jdbc:mariadb://host:port -Ddb.name=database"
			+ " -Ddb.user=user -Ddb.password=password] -jar dalrivex-generator.jar <model.xml> <projectFolder>"
			+ " [<otherServiceModel.xml> ...]";

	public static void main(String[] args) {
		System.exit(run(args));
	}

	/**
	 * Returns the exit status: 0 after a generation, 1 when the protocol or the link completion reports problems, 2
	 * for missing arguments or an unreadable model file.
	 */
	public static int run(String[] args) {
		if (args.length < 2) {
			System.err.println(usage);
			return 2;
		}
		// The copy is needed because List.of is immutable. remove(1) removes by index and takes
		// out the project folder, so the model to generate stays first and the other service
		// models follow.
		List<String> modelFiles = new ArrayList<String>(List.of(args));
		modelFiles.remove(1);
		List<JService> services = new ArrayList<JService>();
		for (String modelFile : modelFiles) {
			try {
				services.add(new JServiceXMLReader().read(modelFile));
			} catch (IOException | XStreamException | ClassCastException e) {
				System.err.println("Cannot read the model file " + modelFile + ". " + usage);
				return 2;
			}
		}
		// Only the first model is generated. The other services serve only to resolve class links
		// that name their classes.
		JService service = services.remove(0);
		ReferenceCompletionVisitor completion = new ReferenceCompletionVisitor(service, services);
		service.accept(completion);
		// This returns before the database mode is switched on and before anything is written, so
		// a failed completion leaves no project folder.
		if (!completion.getProtocol().isEmpty()) {
			printAll(completion.getProtocol());
			return 1;
		}
		DBConnectionData connectionData = null;
		if (System.getProperty("db.url") != null) {
			PersistenceExecuterFactory.setUseDataBase();
			connectionData = new DBConnectionData(System.getProperty("db.url"), System.getProperty("db.name"),
					System.getProperty("db.user"), System.getProperty("db.password"));
		}
		// Kept inside the project folder and named after the service, for example
		// Shop.previous.xml. The generator reads it as the earlier version of the model.
		String previousVersionFile = new File(args[1], service.getName() + ".previous.xml").getPath();
		List<Exception> protocol = new JavaGenerator(args[1], connectionData).executeFor(service, previousVersionFile);
		if (!protocol.isEmpty()) {
			printAll(protocol);
			return 1;
		}
		System.out.println("Generated into " + DirectoryManager.determineTargetDirectory(args[1], service.getName()));
		try {
			// This is saved only after a generation without problems, so a failed run keeps the
			// previous version of the last good run.
			new JServiceXMLWriter(service).save(previousVersionFile);
		} catch (IOException e) {
			printAll(List.of(e));
			return 1;
		}
		System.out.println("Previous version kept in " + previousVersionFile);
		return 0;
	}

	private static void printAll(List<Exception> problems) {
		for (Exception problem : problems) {
			// An exception without a message is printed with its class name instead of as "null".
			System.err.println(problem.getMessage() == null ? problem.toString() : problem.getMessage());
		}
	}

}
