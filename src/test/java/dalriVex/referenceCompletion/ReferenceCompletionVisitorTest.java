/*
 * Checks that ReferenceCompletionVisitor resolves class links from a Delivery service's
 * associations, both to the service's own Parcel class and to classes of other services. Each test
 * adds associations from Parcel to named classes, then calls complete, which adds the Parcel
 * class, runs the visitor over the service and returns the messages of the protocol's exceptions.
 */
package dalriVex.referenceCompletion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import dalriVex.ShopModel;

import metaModel.JAssociation;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JConstrainedTargetConnector;
import metaModel.JService;
import metaModel.JUnidirectional;
import metaModel.enumerations.JSet;

class ReferenceCompletionVisitorTest {

	private final JService delivery = new JService("Delivery");
	private final JClass parcel = new JClass("Parcel", false);

	/**
	 * Builds a unidirectional association named "to" plus the class name, from a link to Parcel to
	 * a fresh link for the class. The target link is returned so the test can inspect what
	 * completion assigned to it.
	 */
	private JClassLink associateParcelWith(String className) {
		JClassLink target = ShopModel.link(className);
		delivery.addRelationType(new JAssociation("to" + className, false, new JUnidirectional(ShopModel.link("Parcel")),
				new JConstrainedTargetConnector(className.toLowerCase(), target, JSet.instance())));
		return target;
	}

	/**
	 * Parcel is added only here, after the associations. Each test gets new field instances under
	 * JUnit's default per-method lifecycle.
	 */
	private List<String> complete(List<JService> otherServices) {
		delivery.addRelationType(parcel);
		ReferenceCompletionVisitor completion = new ReferenceCompletionVisitor(delivery, otherServices);
		delivery.accept(completion);
		return completion.getProtocol().stream().map(Exception::getMessage).collect(Collectors.toList());
	}

	@Test
	void linksAreAssignedInTheServiceAndInOtherServices() {
		JClassLink local = associateParcelWith("Parcel");
		JClassLink external = associateParcelWith("Customer");

		assertEquals(List.of(), complete(List.of(ShopModel.build())));

		// The local link is bound to the very Parcel instance and keeps its short name, while the
		// external one gets the qualified name of the shop service.
		assertSame(parcel, local.getReferencedJClass());
		assertEquals("Parcel", local.getName());
		assertEquals("Customer", external.getReferencedJClass().getName());
		assertEquals("generated.shop.Customer", external.getName());
	}

	@Test
	void aClassThatNotExactlyOneServiceDefinesIsReported() {
		// Unicorn exists in no service and Customer exists in both copies of the shop model. Both
		// get the same message, so a duplicate is reported like a missing class.
		associateParcelWith("Unicorn");
		associateParcelWith("Customer");

		assertEquals(List.of("Assignment to JClass Instance Unicorn failed: No such class defined in any of the known services",
				"Assignment to JClass Instance Customer failed: No such class defined in any of the known services"),
				complete(List.of(ShopModel.build(), ShopModel.build())));
	}

}
