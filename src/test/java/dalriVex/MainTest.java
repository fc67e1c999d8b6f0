/*
 * Drives Main.run end to end and checks its exit status, the files it leaves in a temporary
 * folder, and what it prints to standard error. Before each test System.err is swapped for a
 * buffer, and it is restored afterwards, so the error text can be asserted on.
 */
package dalriVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import metaModel.JAssociation;
import metaModel.JConstrainedTargetConnector;
import metaModel.JService;
import metaModel.JUnidirectional;
import metaModel.enumerations.JSet;

import utilities.JServiceXMLReader;
import utilities.JServiceXMLWriter;

class MainTest {

	@TempDir
	Path folder;

	private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
	private final PrintStream standardError = System.err;

	@BeforeEach
	void catchErrors() {
		System.setErr(new PrintStream(errors, true));
	}

	@AfterEach
	void restoreErrors() {
		System.setErr(standardError);
	}

	@Test
	void generatesTheExampleAndKeepsItAsPreviousVersion() throws Exception {
		Path project = folder.resolve("project");

		// The test sets no db.* property, so generation runs without a database. Status 0 requires
		// both link completion and the generator to report nothing.
		assertEquals(0, Main.run(new String[] { "examples/Shop.xml", project.toString() }));

		assertTrue(Files.exists(project.resolve("src/generated/shop/Shop.java")));
		assertEquals("Shop", new JServiceXMLReader().read(project.resolve("Shop.previous.xml").toString()).getName());
	}

	@Test
	void aClassThatNoServiceDefinesIsReported() throws Exception {
		JService shop = ShopModel.build();
		// No service defines Unicorn and no other model is passed, so link completion fails and
		// run returns 1 before generating; that is why no project folder appears.
		shop.addRelationType(new JAssociation("rides", false, new JUnidirectional(ShopModel.link("Customer")),
				new JConstrainedTargetConnector("unicorns", ShopModel.link("Unicorn"), JSet.instance())));
		String model = folder.resolve("Shop.xml").toString();
		new JServiceXMLWriter(shop).save(model);

		assertEquals(1, Main.run(new String[] { model, folder.resolve("project").toString() }));

		assertTrue(errors.toString().contains("Assignment to JClass Instance Unicorn failed"));
		assertFalse(Files.exists(folder.resolve("project")));
	}

	@Test
	void missingArgumentsOrAnUnreadableModelSayHowToCallIt() {
		assertEquals(2, Main.run(new String[] { "examples/Shop.xml" }));
		// A missing model file gives the same status 2 as too few arguments. Both print the usage,
		// and the first call prints first, so the buffer starts with it.
		assertEquals(2, Main.run(new String[] { folder.resolve("missing.xml").toString(), folder.toString() }));
		assertTrue(errors.toString().startsWith("Usage: java"));
	}

}
