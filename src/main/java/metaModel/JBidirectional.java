/*
 * Owner end of an association, reached through a JOwnerConnector and paired with a function
 * property for the domain end. Owner type and role are forwarded from the connector, while
 * mayViolateConstraint and ownerIsContainer are answered by the function property. It takes part
 * in two visitor schemes: the AST visitor used for traversal and the FunctionPropertyVisitor.
 */
package metaModel;

import metaModel.enumerations.FunctionPropertyVisitor;
import metaModel.enumerations.JFunctionProperty;
import metaModel.visitorEnabling.JavaASTVisitor;

public class JBidirectional implements JManagement {

	private final JOwnerConnector connector;

	private final JFunctionProperty domainEndSpecification;
	
	public JBidirectional(final JOwnerConnector connector, final JFunctionProperty domainEndSpecification) {
		this.connector = connector;
		this.domainEndSpecification = domainEndSpecification;
	}
	
	public JOwnerConnector getConnector() {
		return connector;
	}
	
	public JFunctionProperty getDomainEndSpecification() {
		return domainEndSpecification;
	}
	
	@Override
	public JClassLink getOwnerType() {
		return getConnector().getOwnerType();
	}

	@Override
	public String getRole() {
		return getConnector().getRole();
	}
	
	@Override
	public boolean isBidirectional() {
		return true;
	}
	
	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
	
	@Override
	public void accept(FunctionPropertyVisitor v) {
		v.handle(this);
	}
	
	@Override
	public boolean mayViolateConstraint() {
		return getDomainEndSpecification().constraintViolationPossible();
	}

	@Override
	public boolean ownerIsContainer() {
		return getDomainEndSpecification().ownerIsContainer();
	}
	
}
