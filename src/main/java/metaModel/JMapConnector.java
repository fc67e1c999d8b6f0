/*
 * Target connector for a keyed map, in which the superclass target type serves as the value type
 * and a separate key type is kept. The constraint is always JSet.instance() and is not supplied by
 * the caller. The visitor handler visits the key type before the value type.
 */
package metaModel;

import metaModel.enumerations.JMultiplicity;
import metaModel.enumerations.JSet;
import metaModel.visitorEnabling.JavaASTVisitor;

public class JMapConnector extends JTargetConnector {

	private final JType keyType;
	
	public JMapConnector(String role, JRelationType targetType, JType keyType) {
		super(role, targetType);
		this.keyType = keyType;
	}
	
	public JType getKeyType() {
		return this.keyType;
	}
	
	public JRelationType getValueType() {
		return this.getTargetType();
	}
	
	@Override
	public JMultiplicity getConstraint() {
		return JSet.instance();
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

}
