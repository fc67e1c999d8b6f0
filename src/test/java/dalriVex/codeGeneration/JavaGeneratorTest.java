/*
 * Runs JavaGenerator on variants of the Shop model in a temporary project folder and inspects the
 * sources under src/generated/shop. No connection data is given, so generation happens in the
 * transient mode, and the previous-version file is Shop.xml in the same folder. Tests check the
 * file set and key contents, that edits in editable sections survive a second run, the order of
 * checks in delete code, that a duplicated operation is written once, and that each modelling
 * error aborts with one MDEException and writes nothing.
 */
package dalriVex.codeGeneration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import dalriVex.MDEException;
import dalriVex.ShopModel;

import metaModel.JAssociation;
import metaModel.JAttributeConnector;
import metaModel.JBidirectional;
import metaModel.JClass;
import metaModel.JConstrainedTargetConnector;
import metaModel.JGeneralisation;
import metaModel.JOperation;
import metaModel.JOwnerConnector;
import metaModel.JService;
import metaModel.JUnidirectional;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JSurjective;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JString;

import utilities.JServiceXMLWriter;

class JavaGeneratorTest {

	@TempDir
	Path project;

	/**
	 * Path of a generated file below the package folder src/generated/shop.
	 */
	private Path generated(String file) {
		return project.resolve("src/generated/shop").resolve(file);
	}

	private List<Exception> generate(JService shop) {
		// Shop.xml serves as the previous version; it exists only after a test saves it, as the
		// regeneration test does.
		return new JavaGenerator(project.toString(), null).executeFor(shop, project.resolve("Shop.xml").toString());
	}

	@Test
	void generatesTheServiceWithoutDatabase() throws IOException {
		assertEquals(List.of(), generate(ShopModel.completed(ShopModel.build())));

		for (String file : List.of("Shop.java", "Customer.java", "Book.java", "Catalog.java", "OutOfStock.java",
				"relationControl/placesSupervisor.java")) {
			// Each listed file must carry the line from PersistenceExecuterFactory.getModeText,
			// which is the transient text here.
			assertTrue(Files.readString(generated(file)).contains("Persistence: transient, without database"), file);
		}
		assertTrue(Files.exists(generated("proxies/ICustomer.java")));
		assertTrue(Files.exists(generated("proxies/CustomerProxy.java")));
		assertTrue(Files.exists(generated("commands/Customer_constructor_Command.java")));
		// The JException error text becomes the message passed to super in the generated
		// constructor.
		assertTrue(Files.readString(generated("OutOfStock.java")).contains("super(\"The book is out of stock\");"));
	}

	@Test
	void regenerationKeepsEditsAndWritesNoOperationTwice() throws IOException {
		JService shop = ShopModel.completed(ShopModel.build());
		assertEquals(List.of(), generate(shop));
		// Saving the model gives the second run a previous version to work from.
		new JServiceXMLWriter(shop).save(project.resolve("Shop.xml").toString());
		Path book = generated("Book.java");
		// Marker of the editable import section as it appears in the generated Book.java; text
		// placed right after it must survive regeneration.
		String importTag = "//20 ===== Editable : Your Import Section =========";
		Files.writeString(book, Files.readString(book)
				.replace(importTag, importTag + "\nimport java.util.UUID;")
				.replace("// TODO: Implement Operation describe", "String mine = \"typed by the user\";"));

		assertEquals(List.of(), generate(shop));

		String regenerated = Files.readString(book);
		assertTrue(regenerated.contains("import java.util.UUID;"));
		assertTrue(regenerated.contains("String mine = \"typed by the user\";"));
		// Splitting yields one more piece than there are matches, so one declaration gives 2
		// pieces and a count of 1, meaning the kept edit added no second copy.
		assertEquals(1, regenerated.split("public String describe\\(\\)").length - 1);
		// Counted the same way, orderBook( must appear once in Shop.java.
		assertEquals(1, Files.readString(generated("Shop.java")).split("orderBook\\(").length - 1);
	}

	@Test
	void theDeleteMethodChecksEveryConstraintBeforeItRemovesRelationData() throws IOException {
		JService shop = ShopModel.build();
		// Author owns a surjective association to Book and is the target of Customer's follows
		// set, so deleting an Author has a constraint to check and pairs to remove.
		shop.addRelationType(new JClass("Author", false));
		shop.addRelationType(new JAssociation("follows", false, new JUnidirectional(ShopModel.link("Customer")),
				new JConstrainedTargetConnector("authors", ShopModel.link("Author"), JSet.instance())));
		shop.addRelationType(new JAssociation("writes", false,
				new JBidirectional(new JOwnerConnector("author", ShopModel.link("Author")), JSurjective.instance()),
				new JConstrainedTargetConnector("books", ShopModel.link("Book"), JSet.instance())));

		assertEquals(List.of(), generate(ShopModel.completed(shop)));

		String author = Files.readString(generated("Author.java"));
		// Position in the file stands for order in the delete method: the check for writes must
		// come before the removal of pairs that target the deleted object.
		assertTrue(author.indexOf("in surjective Association writes") < author.indexOf("removeAllPairsWithTarget(toBeDeleted)"));
		assertTrue(author.contains("import java.util.List;"));
		// Book is referenced through its proxy interface, so that import must be generated.
		assertTrue(author.contains("import generated.shop.proxies.IBook;"));
	}

	@Test
	void anOperationModelledTwiceIsWrittenOnce() throws IOException {
		JService shop = ShopModel.build();
		// Adds the same greet operation to Customer twice.
		for (int i = 0; i < 2; i++) {
			classNamed(shop, "Customer").addOperation(new JOperation("greet", "greet", "Greets", false, null, null));
		}

		assertEquals(List.of(), generate(ShopModel.completed(shop)));

		assertEquals(1, Files.readString(generated("Customer.java")).split("public void greet\\(\\)").length - 1);
	}

	/**
	 * Each entry pairs a change that breaks the otherwise valid Shop model with the exact message
	 * the generator must report.
	 */
	static Stream<Arguments> modellingErrors() {
		// The cases are an SQL keyword as class name, a second Customer, a Product-Book cycle, a
		// second superclass for Book, a total map attribute on Catalog, a total map containment, a
		// primitive association target, and a derived association whose target is a total map.
		return Stream.of(
				error(shop -> shop.addRelationType(new JClass("Select", false)),
						"Use of SQL Keywords is forbidden: Class Select"),
				error(shop -> shop.addRelationType(new JClass("Customer", false)), "Avoid Duplicate Relation Names!"),
				error(shop -> shop.addGeneralisation(new JGeneralisation(ShopModel.link("Book"), ShopModel.link("Product"))),
						"Cycle or non sub-super-containment detected for class Product"),
				error(shop -> shop.addGeneralisation(new JGeneralisation(ShopModel.link("Customer"), ShopModel.link("Book"))),
						"Book has two or more superclasses!"),
				error(shop -> classNamed(shop, "Catalog").addAttribute(
						new JAttributeConnector("motto", JString.instance(), JTotalMap.instance())),
						"Singleton Class Catalog can not have total map attribute: motto"),
				error(shop -> shop.addRelationType(new JAssociation("holds", false,
						new JBidirectional(new JOwnerConnector("holder", ShopModel.link("Customer")), JContainment.instance()),
						new JConstrainedTargetConnector("favourite", ShopModel.link("Book"), JTotalMap.instance()))),
						"Total Map Containments cannot be instantiated: holds"),
				error(shop -> shop.addRelationType(new JAssociation("tags", false, new JUnidirectional(ShopModel.link("Book")),
						new JConstrainedTargetConnector("tags", JString.instance(), JSet.instance()))),
						"Target in association tags is not a class. Code generation aborted"),
				error(shop -> shop.addRelationType(new JAssociation("likes", true, new JUnidirectional(ShopModel.link("Customer")),
						new JConstrainedTargetConnector("favourite", ShopModel.link("Book"), JTotalMap.instance()))),
						"Derived only allowed in unidirectional multiple associations (List/Set). Class Customer"));
	}

	private static Arguments error(Consumer<JService> fault, String message) {
		return Arguments.of(fault, message);
	}

	/**
	 * Takes the first class of that name; get throws when there is none, so only names that
	 * ShopModel builds can be used.
	 */
	private static JClass classNamed(JService shop, String name) {
		return shop.getClasses().stream().filter(c -> c.getName().equals(name)).findFirst().get();
	}

	@ParameterizedTest
	@MethodSource("modellingErrors")
	void aModellingErrorAbortsWithItsMessage(Consumer<JService> fault, String message) {
		JService shop = ShopModel.build();
		// The fault is applied before completion, so completion sees the broken parts too.
		fault.accept(shop);

		List<Exception> protocol = generate(ShopModel.completed(shop));

		// Each single fault must yield exactly one protocol entry, an MDEException with the
		// message word for word.
		assertEquals(1, protocol.size());
		assertInstanceOf(MDEException.class, protocol.get(0));
		assertEquals(message, protocol.get(0).getMessage());
		// The src folder must not exist afterwards, so a modelling error has to abort before any
		// file is written.
		assertFalse(Files.exists(project.resolve("src")));
	}

}
