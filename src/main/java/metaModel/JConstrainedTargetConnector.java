/*
 * Target connector carrying a multiplicity constraint that is fixed at construction. Its accept
 * reaches the visitor's JConstrainedTargetConnector handler, while JAttributeConnector overrides
 * accept to reach its own handler.
 */
package metaModel;

import metaModel.enumerations.JMultiplicity;
import metaModel.visitorEnabling.JavaASTVisitor;

public class JConstrainedTargetConnector extends JTargetConnector {

	private final JMultiplicity constraint;

	
	public JConstrainedTargetConnector(final String role, final JRelationType targetType, final JMultiplicity constraint) {
		super(role, targetType);
		this.constraint = constraint;
	}
	
	@Override
	public JMultiplicity getConstraint() {
		return this.constraint;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

}
