/*
 * Defines a visitor over the metamodel, with one handle overload per element kind: services, class
 * links, classes, type adapters, associations and their directions, connectors, multiplicity and
 * function-property enumerations, exceptions, generalisations, operations, parameters and the four
 * primitive types. Java chooses the overload from the argument's static type at compile time, so a
 * call needs a reference typed as the concrete element kind to reach its handler. Alongside the
 * handlers, a visitor exposes a list of exceptions and a generation context.
 */
package metaModel.visitorEnabling;

import java.util.List;

import metaModel.JAssociation;
import metaModel.JAttributeConnector;
import metaModel.JBidirectional;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JConstrainedTargetConnector;
import metaModel.JException;
import metaModel.JGeneralisation;
import metaModel.JMapConnector;
import metaModel.JOperation;
import metaModel.JOwnerConnector;
import metaModel.JParameter;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.JUnidirectional;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JSurjective;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JBoolean;
import metaModel.primitives.JInteger;
import metaModel.primitives.JRational;
import metaModel.primitives.JString;

public interface JavaASTVisitor {
	List<Exception> getProtocol();

	/**
	 * The context lets handlers ask for the JService currently being generated.
	 */
	GenerationContextInterface getContext();

	void handle(JService jService);

	void handle(JClassLink theLink);

	void handle(JClass jClass);

	void handle(JTypeAdapter jAdapter);

	void handle(JAssociation theAssoc);

	void handle(JUnidirectional unidirectional);

	void handle(JBidirectional bidirectional);

	/**
	 * Function properties and multiplicity kinds each get a separate handler, so generators can
	 * emit different collection code per kind.
	 */
	void handle(JDefault functionProperty);

	void handle(JInjective functionProperty);

	void handle(JSurjective functionProperty);

	void handle(JContainment functionProperty);

	void handle(JSet multiplicity);

	void handle(JOwnerConnector connector);

	void handle(JAttributeConnector connector);

	void handle(JConstrainedTargetConnector connector);

	void handle(JPartialMap multiplicity);

	void handle(JTotalMap multiplicity);

	void handle(JList multiplicity);

	void handle(JException jException);

	void handle(JGeneralisation generalisation);

	void handle(JOperation theOperation);

	void handle(JParameter theParameter);

	void handle(JMapConnector theMapConnector);

	void handle(JInteger theType);

	void handle(JBoolean theType);

	void handle(JRational theType);

	void handle(JString theType);

}
