/*
 * Builds the Java source text of a singleton service class from a JService model, and as a side
 * effect writes command class files into the target directory. getFileContents drives the whole
 * run. It writes imports and a constructor that opens the persistence layer and calls loadProxies
 * and then loadRelations. It then walks relation types and operations to fill deferred writers,
 * whose text appears where each writer was created rather than where it was filled. Proxy caches
 * are built per concrete non-singleton class, association loading code is built per non-derived
 * association, and operations equal to one in the previous version are skipped.
 */
package dalriVex.codeGeneration.serviceClassGen;

import db.connection.DBConnectionData;
import db.executer.DBConnectionManager;
import db.executer.PersistenceExecuterFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Optional;

import dalriVex.MDEException;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.commandGen.CommandGenerator;
import dalriVex.codeGeneration.commandGen.CommandGeneratorStructuredNonStaticMethod;
import dalriVex.codeGeneration.commandGen.CommandGeneratorStructuredServerStart;
import dalriVex.codeGeneration.mainGen.ClassSectionStarter;
import dalriVex.codeGeneration.mainGen.CodeGenerationProxygeneratorDummy;
import dalriVex.codeGeneration.mainGen.codeBlocks.CodeBlockUserOperation;
import dalriVex.codeGeneration.oRVariants.ORVariant;
import dalriVex.codeGeneration.sectionStructure.ServiceClassSectionStructure;

import metaModel.JAssociation;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JException;
import metaModel.JOperation;
import metaModel.JRelationType;
import metaModel.JService;
import metaModel.JTypeAdapter;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * Every call to getFileContents appends to the same writer and section starter, so a second call
 * on one instance adds to what the first call wrote.
 */
public class ServiceClassGenerator {

	private final JService jService;
	private final ORVariant orVariant;
	/**
	 * When present, any operation equal to one of its operations gets neither code nor a command
	 * class.
	 */
	private final Optional<JService> previousVersion;
	private final PicoWriter serviceClassWriter;
	private final File targetDirectory;
	private final String packageName;
	private final CodeFragmentProvider cfp;
	/**
	 * These writers stay null until getFileContents creates them, so the private helpers are only
	 * usable during that call.
	 */
	private PicoWriter importSection; 
	private PicoWriter attributeSection;
	private PicoWriter initialLoadProxiesWriter;
	private PicoWriter initialLoadRelationsWriter;
	private PicoWriter proxyGetterCaller;
	private PicoWriter featureAccessSection;
	
	/**
	 * Hands out the sections of ServiceClassSectionStructure in order, so the number and order of
	 * startNextSection calls decide where each piece lands.
	 */
	private ClassSectionStarter classSectionStarter;

	public ServiceClassGenerator(JService jService, File targetDirectory, String packageName, Optional<JService> previousVersion, ORVariant orVariant) {
		this.jService = jService;
		this.orVariant = orVariant;
		this.previousVersion = previousVersion;
		this.serviceClassWriter = new PicoWriter();
		this.targetDirectory = targetDirectory;
		this.packageName = packageName;
		this.cfp = new CodeFragmentProvider();
		this.classSectionStarter = new ClassSectionStarter(this.serviceClassWriter, ServiceClassSectionStructure.getTheInstance());
	}

	public String getFileContents() {
		this.serviceClassWriter.writeln(Constants.generatorIntro(new Date().toString()));

		this.serviceClassWriter.writeln("package generated." + this.packageName + ";");

		// The first section's writer is kept as the import sink, so imports added later during
		// generation still end up above the class declaration.
		this.importSection = this.startNextSection();
		this.importHandling();
		
		// Both sections are started only to advance the section structure; their writers are not
		// used.
		this.startNextSection();
		this.startNextSection();

		this.serviceClassWriter.writeln_r("public class " + this.jService.getName() + " extends Observable{");

		StringManipulation.addImportStatement("import observation.Observable;", this.importSection);

		// add Attribute Section:
		this.attributeSection = this.serviceClassWriter.createDeferredWriter();
		this.attributeSection.writeln("private PersistenceDMLExecuter dmlExecuter;");
		StringManipulation.addImportStatement("import db.executer.PersistenceExecuterFactory;", this.importSection);
		StringManipulation.addImportStatement("import db.executer.PersistenceDMLExecuter;", this.importSection);
		StringManipulation.addImportStatement("import db.connection.DBConnectionData;", this.importSection);

		this.serviceClassWriter.writeln(this.cfp.singletonInstanceAttribute(this.jService.getName()));
		
		// The private constructor plus the singleton attribute and accessor make the generated
		// class reachable only through its instance access method.
		this.serviceClassWriter.writeln_r("private " + this.jService.getName() + "(){");
		
		// Chosen from the factory configuration at generation time, not when the generated class
		// runs.
		if(this.dBMode()) {
			this.serviceClassWriter.writeln("PersistenceExecuterFactory.setUseDataBase();");
		}
		
		this.serviceClassWriter.writeln("this.dmlExecuter = PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter();");
		// Opens a try block in the generated constructor in both modes; the catch written below
		// closes it.
		this.serviceClassWriter.writeln_r(this.determineCodeForOpeningDBConnection(DBConnectionManager.getTheInstance().getConnectionData()));

		this.serviceClassWriter.writeln("PersistenceExecuterFactory.getConfiguredFactory().getTypeKeyManager().initializeFor(\"" + this.jService.getName() + "\");");

		// loadProxies must run first because the add...Element helpers that loadRelations calls
		// read objects out of the proxy caches that loadProxies fills.
		this.serviceClassWriter.writeln("this.loadProxies();");
		this.serviceClassWriter.writeln("this.loadRelations();");
		
		// Failure is reported only through an assert, so it aborts just when the generated program
		// runs with assertions enabled.
		this.serviceClassWriter.writeln_l("}catch(Exception e){assert false : \"Failed to establish initial database connection. Program aborted: \" + e.getMessage();}");

		this.serviceClassWriter.writeln_l("}");

		this.serviceClassWriter.writeln(this.cfp.singletonInstanceAccess(this.jService.getName()));
		
		this.generateServerStartCommand();

		// The creation order fixes the layout of the generated class: loadProxies, then
		// loadRelations, then the association helpers, then the accessors. Operations come after
		// these because they are written to the main writer once the next section starts.
		this.initialLoadProxiesWriter = this.serviceClassWriter.createDeferredWriter();
		this.initialLoadRelationsWriter = this.serviceClassWriter.createDeferredWriter();
		this.proxyGetterCaller = this.serviceClassWriter.createDeferredWriter();
		
		this.featureAccessSection = this.serviceClassWriter.createDeferredWriter();
		
	
		this.initialLoadMethodHandling();
		
		for (JRelationType rel : this.jService.getRelationTypes()) {
			this.handleRelation(rel);
		}

		this.initialLoadProxiesWriter.writeln_l("}");

		this.initialLoadRelationsWriter.writeln_l("}");

		this.startNextSection(); // operation section
		
		for (JOperation currentOperation : this.jService.getOperations()) {
			this.generateOperation(currentOperation);
		}
		
		this.writeConnectionCloseMethod();

		// Undoes the indent opened by the class header so that the final brace lines up with the
		// declaration.
		this.serviceClassWriter.indentLeft();

		this.startNextSection();

		this.serviceClassWriter.writeln("}");

		return this.serviceClassWriter.toString();
	}

	/**
	 * An IOException is swallowed and the server start command class is simply missing.
	 */
	private void generateServerStartCommand() {
			try {
				new CommandGeneratorStructuredServerStart(this.jService).createCommandClassFile(this.targetDirectory.toString());
			} catch (IOException e) {
				// the command class is simply not generated
		}
	}

	private boolean dBMode() {
		return PersistenceExecuterFactory.getConfiguredFactory().isDBPresent();
	}
	
	private String determineCodeForOpeningDBConnection(Optional<DBConnectionData> connectionData) {
		if(this.dBMode()) {
			// Requires connection data to be present whenever a database is configured; an empty
			// Optional makes get() throw here. The password is not written into the source: the
			// generated service reads it from the system property db.password when it starts.
			return "try{PersistenceExecuterFactory.getConfiguredFactory().getDBDDLExecuter().openDBConnection(new DBConnectionData(" + stringLiteral(connectionData.get().getUrl()) + ", " + stringLiteral(connectionData.get().getDatabaseName()) + ", " + stringLiteral(connectionData.get().getUser()) + " , System.getProperty(\"db.password\")));";
		} else {
			// Without a database only the try is opened, so the catch written by getFileContents
			// still has a block to close.
			return "try{";
		}
	}

	/**
	 * Backslashes are escaped before quotes; the reverse order would double the backslash added
	 * for each quote. Example: a"b\ becomes "a\"b\\". A null argument yields the text "null".
	 */
	private static String stringLiteral(String text) {
		return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * closeDBConnection goes into the accessor section rather than the operation section, and gets
	 * a command class of its own built from a synthetic operation that declares SQLException.
	 */
	private void writeConnectionCloseMethod() {
		this.featureAccessSection.writeln_r("public void closeDBConnection() throws java.sql.SQLException{");
		this.featureAccessSection.writeln("PersistenceExecuterFactory.getConfiguredFactory().getDBDDLExecuter().closeConnection();");
		this.featureAccessSection.writeln_l("}");
		
		try {
			new CommandGeneratorStructuredNonStaticMethod(new JOperation("closeDBConnection", "closeDBConnection", "", false, null, new JException("SQLException", "SQLException")), this.jService, Optional.empty()).createCommandClassFile(this.targetDirectory.toString());
		} catch (IOException e) {
			// the command class is simply not generated
		}
		
	}

	/**
	 * The code block is built before the version check, so the Collection import is added even for
	 * an operation that is then skipped.
	 */
	private void generateOperation(JOperation toGenerate) {
		CodeBlockUserOperation oh = new CodeBlockUserOperation(toGenerate, this.serviceClassWriter, new CodeGenerationProxygeneratorDummy(), this.packageName);
		if (oh.addCollectionImport()) {
			StringManipulation.addImportStatement("import java.util.Collection;", this.importSection);
		}
		
		// Relies on JOperation.equals; an operation changed in any way that equals notices is
		// generated again.
		if (!this.previousVersion.isPresent() || !this.previousVersion.get().getOperations().stream().anyMatch(op -> op.equals(toGenerate))) {
			oh.generate();
			this.createCommandClassFile(new CommandGeneratorStructuredNonStaticMethod(toGenerate, this.jService, Optional.empty()));
		}
	}

	/**
	 * Unlike the other command class writers here, a failure leaves a marker comment in the
	 * generated accessor section.
	 */
	private void createCommandClassFile(CommandGenerator commandGenerator) {
		
		try {
		
		commandGenerator.createCommandClassFile(this.targetDirectory.toString());
		} catch (IOException e) {
			this.featureAccessSection.writeln("// Command Class could not be generated due to IOException!!");
		}
	}

	

	/**
	 * Compares exact runtime classes, so subclasses of JClass or JAssociation and any other
	 * relation type produce no code.
	 */
	private void handleRelation(JRelationType currentRelation) {
		if (currentRelation.getClass().equals(JClass.class)) {
			this.handleClass((JClass) currentRelation);
			return;
		}

		if (currentRelation.getClass().equals(JAssociation.class)) {
			this.handleAssociation((JAssociation) currentRelation);
			return;
		}
	}

	/**
	 * For each stored pair the generated loop looks up the concrete class names in the owner and
	 * target tables. It then calls a generated add<Name>Element helper, which picks the matching
	 * proxies and registers the link with the association's supervisor.
	 */
	private void handleAssociation(JAssociation ja) {

		// Derived associations get no loading code and no helper method.
		if (ja.isDerived()) { 
			return;
		}

		JClass ownerType = ja.getOwner().getOwnerType().getReferencedJClass();
		// The cast requires the association target to be a JClassLink; any other target type
		// throws ClassCastException.
		JClass targetType = ((JClassLink) ja.getTarget().getTargetType()).getReferencedJClass();

		String tableName1 = this.orVariant.getTableName(this.jService, ownerType);
		String tableName2 = this.orVariant.getTableName(this.jService, targetType);

		this.initialLoadRelationsWriter.writeln_r("for(IntegerPair pair : new InitialRelationLoader(\"" + ja.getName() + "\").perform().values()){");

		this.initialLoadRelationsWriter.writeln("String className1 = this.dmlExecuter.getNameOfConcreteType(pair.getP1(), \"" + tableName1 + "\", \"" + this.jService.getName() + "\");");
		this.initialLoadRelationsWriter.writeln("String className2 = this.dmlExecuter.getNameOfConcreteType(pair.getP2(), \"" + tableName2 + "\", \"" + this.jService.getName() + "\");");

		this.initialLoadRelationsWriter.writeln("try{this.add" + ja.getName() + "Element(pair.getP1(), className1, pair.getP2(), className2);}catch(ConstraintViolation cv){throw new PersistenceException(cv.getMessage());}");

		this.initialLoadRelationsWriter.writeln_l("}");

		this.proxyGetterCaller.writeln_r("private void add" + ja.getName() + "Element(Integer id1, String className1, Integer id2, String className2) throws ConstraintViolation, PersistenceException{");
		this.proxyGetterCaller.writeln(Constants.interfaceExtension(ownerType.getName()) + " proxy1 = null; " + Constants.interfaceExtension(targetType.getName()) + " proxy2 = null; ");

		// Emits one branch per concrete class whose superclasses include the owner or the target
		// type, so a proxy of any such class can fill that side of the link.
		for (JRelationType current : this.jService.getRelationTypes()) {
			if (current instanceof JClass && !this.jService.isAbstractClass((JClass) current)) {
				JClass concreteClass = ((JClass) current);
				String concreteClassName = concreteClass.getName();
				try {

					if (this.jService.getSuperclassesOf(concreteClass).contains(ownerType)) {
						this.proxyGetterCaller.writeln("if(className1.equals(\"" + concreteClassName + "\")) " + this.proxyAssignment(concreteClass, 1));
					}

					if (this.jService.getSuperclassesOf(concreteClass).contains(targetType)) {
						this.proxyGetterCaller.writeln("if(className2.equals(\"" + concreteClassName + "\")) " + this.proxyAssignment(concreteClass, 2));
					}

				} catch (MDEException mde) {
					// A hierarchy error for one class leaves this comment in the generated helper,
					// and the loop continues with the next class.
					this.proxyGetterCaller.writeln("//Could not be generated due to structure error in class hierarchy.");

				}

			}
		}

		String supervisor = ja.getName() + "Supervisor" + "." + "getInstance" + "()";
		// Example: a many-valued target on association Owns yields
		// OwnsSupervisor.getInstance().addAlreadyPersistent(proxy1, proxy2); a single-valued
		// target uses setAlreadyPersistent.
		String updateMethodName = (ja.getTarget().getConstraint().isMany() ? "add" : "set") + "AlreadyPersistent";
		this.proxyGetterCaller.writeln(supervisor + "." + updateMethodName + "(proxy1, proxy2);");
		this.proxyGetterCaller.writeln_l("}");
	}

	/**
	 * Returns the right-hand side of a generated statement. Example: for a singleton Config and
	 * proxyNumber 1 it gives " proxy1 = Config.getInstance();". For other classes it gives "
	 * proxy1 = this.<cache>.get(id1);", which reads the cache filled by loadProxies.
	 */
	private String proxyAssignment(JClass concreteClass, Integer  proxyNumber)  {
		
		String value;
		if (concreteClass.isSingleton()) {
			value = concreteClass.getName() + "." + "getInstance" + "();";
		} else {
			value = "this." + this.cfp.getCacheFor(concreteClass) + ".get(id" + proxyNumber + ");";
		}
		
		return (" proxy" + proxyNumber + " = " + value);
	}

	/**
	 * Abstract and singleton classes get no cache, since only concrete non-singleton classes have
	 * proxies loaded by id. Each other class gets a cache field, a loader line, a getter by id, an
	 * add method, a cache getter, and a command class for that cache getter.
	 */
	private void handleClass(JClass jClass) {
		if (this.jService.isAbstractClass(jClass) || jClass.isSingleton()) {
			return;
		}

		String proxyName = Constants.proxyExtension(jClass.getName());
		String featureName = this.cfp.getCacheFor(jClass);

		StringManipulation.addImportStatement("import java.util.Map;", this.importSection);

		this.attributeSection.writeln("private Map<Integer," + proxyName + "> " + featureName + ";");

		this.initialLoadProxiesWriter.writeln("this." + this.cfp.getCacheFor(jClass) + " = new " + "InitialProxyLoader" + "<" + jClass.getName() + "Proxy" + ">(" + "\"" + "generated" + "\", " + "\"" + this.jService.getName() + "\", " + "\"" + StringManipulation.firstCharacterToLowerCase(this.jService.getName())  + "\", " + "\"" + jClass.getName() + "\", " + "\"" + this.orVariant.getTableName(this.jService, jClass) + "\"" + ").perform();");

		this.featureAccessSection.writeln_r("public " + jClass.getName() + " get" + jClass.getName() + "(Integer id){");
		
		// Returns the proxy's getTheObject() result, so an id missing from the cache makes the
		// generated call throw NullPointerException.
		this.featureAccessSection.writeln("return this." + featureName + ".get(id)." + "getTheObject()" + ";");
	
		this.featureAccessSection.writeln_l("}");
		
		
		this.featureAccessSection.writeln_r("public void add" + proxyName + "(" + proxyName + " p) throws PersistenceException{");
		
		this.featureAccessSection.writeln("this." + featureName + ".put(p.getId(), p);");
		this.featureAccessSection.writeln_l("}");
		
		
		String methodName = "get" + jClass.getName() + "Cache";		
		this.featureAccessSection.writeln_r("public Map<Integer," + proxyName + "> " + methodName + "()" + "{");
		this.featureAccessSection.writeln("return this." + featureName + ";");
		this.featureAccessSection.writeln_l("}");
		
		
		
		// This synthetic operation only describes the cache getter, with its full generic Map
		// return type, so that a command class can be generated for it.
		JOperation jo = new JOperation(methodName, methodName, "", false, new JTypeAdapter(new JClass("java.util.Map<Integer, generated." + StringManipulation.firstCharacterToLowerCase(this.jService.getName()) + "." + "proxies" + "." +  Constants.proxyExtension(jClass.getName()) + ">", false), false), null);	
		
		try {
			new CommandGeneratorStructuredNonStaticMethod(jo, this.jService, Optional.empty()).createCommandClassFile(this.targetDirectory.toString());
		} catch (IOException e) {
			// the command class is simply not generated
		}
	}



	/**
	 * Each call moves to the next section and returns its writer.
	 */
	private PicoWriter startNextSection() {
		return this.classSectionStarter.startNextSection();
	}

	/**
	 * The indentLeft and indentRight pair places the comment line one level left of the method
	 * declaration written after it.
	 */
	private void initialLoadMethodHandling() {

		this.initialLoadProxiesWriter.writeln("");
		this.initialLoadProxiesWriter.indentLeft();
		this.initialLoadProxiesWriter.writeln("// The methods loadProxies/Relations will be replaced by more intelligent lazy-load-strategies!");
		this.initialLoadProxiesWriter.indentRight();
		this.initialLoadProxiesWriter.writeln_r("private void loadProxies() throws PersistenceException{");

		this.initialLoadRelationsWriter.writeln_r("private void loadRelations() throws PersistenceException{");
	}

	private void importHandling() {

		StringManipulation.addImportStatement("import db.executer.PersistenceException;", this.importSection);
		
		if (this.jService.hasAssociations()) {
			// The relationControl wildcard is imported only when the service has associations,
			// since only association code refers to the supervisors.
			StringManipulation.addImportStatement("import generated." + StringManipulation.firstCharacterToLowerCase(this.jService.getName()) + "." + "relationControl" + ".*;", this.importSection);
		}
		StringManipulation.addImportStatement("import utilities.InitialProxyLoader;", this.importSection);
		StringManipulation.addImportStatement("import utilities.InitialRelationLoader;",this.importSection);
		StringManipulation.addImportStatement("import utilities.InitialRelationLoader.IntegerPair;", this.importSection);
		StringManipulation.addImportStatement("import exceptions.ConstraintViolation;", this.importSection);

		// Without relation types no proxy class is referenced, so the proxies wildcard import is
		// left out.
		if (this.jService.getRelationTypes().isEmpty()) {
			return;
		}

		StringManipulation.addImportStatement("import generated." + StringManipulation.firstCharacterToLowerCase(this.jService.getName()) + "." + "proxies" + ".*;", this.importSection);
	}
	
}
