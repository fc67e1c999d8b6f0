/*
 * Base for connectors that hold a role name and a fixed target relation type; each subclass
 * supplies the multiplicity constraint that applies to that target.
 */
package metaModel;

import metaModel.enumerations.JMultiplicity;

public abstract class JTargetConnector extends JConnector {

	private final JRelationType targetType;

	public JTargetConnector(String role, JRelationType targetType) {
		super(role);
		this.targetType = targetType;
	}

	public JRelationType getTargetType() {
		return this.targetType;
	}

	/**
	 * The constraint on targetType.
	 */
	public abstract JMultiplicity getConstraint();


}
