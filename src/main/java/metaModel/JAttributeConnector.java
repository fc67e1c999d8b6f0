/*
 * A target connector whose target is a primitive type under a multiplicity constraint. The type is
 * also kept in its own field, so getTargetType can return the narrower JPrimitiveType. toString
 * renders the connector as (role:type).
 */
package metaModel;

import metaModel.enumerations.JMultiplicity;
import metaModel.primitives.JPrimitiveType;
import metaModel.visitorEnabling.JavaASTVisitor;

public class JAttributeConnector extends JConstrainedTargetConnector {

	private final JPrimitiveType targetType;
	
	public JAttributeConnector(final String role, final JPrimitiveType targetType, final JMultiplicity constraint) {
		super(role, targetType, constraint);
		this.targetType = targetType;
	}
	
	@Override
	public JPrimitiveType getTargetType() {
		return this.targetType;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public String toString() {
		return new StringBuilder("(").append(getRole()).append(":").append(targetType).append(")").toString();
	}
}
