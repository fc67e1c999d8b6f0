/*
 * Builds the Shop model used by the tests, with every class link created unassigned so that
 * ReferenceCompletionVisitor must resolve it to a class added here. build returns a fresh,
 * uncompleted model on each call, so tests can add faulty parts before completion. completed runs
 * the completion in place and returns the same object.
 */
package dalriVex;

import java.util.ArrayList;

import dalriVex.referenceCompletion.ReferenceCompletionVisitor;

import metaModel.JAssociation;
import metaModel.JAttributeConnector;
import metaModel.JBidirectional;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JClassLinkStateUnassigned;
import metaModel.JConstrainedTargetConnector;
import metaModel.JException;
import metaModel.JGeneralisation;
import metaModel.JOperation;
import metaModel.JOwnerConnector;
import metaModel.JParameter;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.JUnidirectional;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JInteger;
import metaModel.primitives.JRational;
import metaModel.primitives.JString;

/**
 * The test service Shop: Customer places Purchases, a Purchase contains Products, Book specialises the abstract
 * Product, Catalog is a singleton, and the service operation orderBook throws OutOfStock.
 */
public class ShopModel {

	/**
	 * Each call makes a new link that refers to its class only by name until completion assigns
	 * it.
	 */
	public static JClassLink link(String className) {
		return new JClassLink(className, new JClassLinkStateUnassigned());
	}

	public static JService build() {
		JService shop = new JService("Shop");
		JClass customer = new JClass("Customer", false);
		customer.addAttribute(new JAttributeConnector("name", JString.instance(), JTotalMap.instance()));
		customer.addAttribute(new JAttributeConnector("age", JInteger.instance(), JPartialMap.instance()));
		JClass product = new JClass("Product", false);
		product.addAttribute(new JAttributeConnector("title", JString.instance(), JTotalMap.instance()));
		product.addOperation(new JOperation("describe", "describe", "Describes it", true,
				new JTypeAdapter(JString.instance(), false), null));
		JClass book = new JClass("Book", false);
		book.addAttribute(new JAttributeConnector("isbn", JString.instance(), JTotalMap.instance()));
		JClass purchase = new JClass("Purchase", false);
		purchase.addAttribute(new JAttributeConnector("total", JRational.instance(), JTotalMap.instance()));
		shop.addRelationType(customer);
		shop.addRelationType(product);
		shop.addRelationType(book);
		shop.addRelationType(purchase);
		// Catalog is the singleton here; JavaGeneratorTest expects a Catalog.java and rejects a
		// total map attribute on it.
		shop.addRelationType(new JClass("Catalog", true));
		shop.addRelationType(new JAssociation("places", false,
				new JBidirectional(new JOwnerConnector("customer", link("Customer")), JInjective.instance()),
				new JConstrainedTargetConnector("orders", link("Purchase"), JList.instance())));
		shop.addRelationType(new JAssociation("contains", false, new JUnidirectional(link("Purchase")),
				new JConstrainedTargetConnector("items", link("Product"), JSet.instance())));
		// Product is the superclass of Book; a modelling-error test adds the reverse
		// generalisation to form a cycle.
		shop.addGeneralisation(new JGeneralisation(link("Product"), link("Book")));
		JException outOfStock = new JException("OutOfStock", "The book is out of stock");
		shop.addException(outOfStock);
		// orderBook takes a Book and returns a Purchase, both as links, and declares outOfStock as
		// its exception.
		JOperation orderBook = new JOperation("orderBook", "orderBook", "Orders a book", false,
				new JTypeAdapter(link("Purchase"), false), outOfStock);
		orderBook.addFormalParameter(new JParameter("book", new JTypeAdapter(link("Book"), false)));
		shop.addOperation(orderBook);
		return shop;
	}

	public static JService completed(JService service) {
		// With an empty list of other services, every link must resolve within this model.
		service.accept(new ReferenceCompletionVisitor(service, new ArrayList<JService>()));
		return service;
	}

}
