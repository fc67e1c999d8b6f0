/*
 * Owner-side connector pairing a role with the class link of the owning class. The visitor
 * resolves that link when it reaches this connector.
 */
package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JOwnerConnector extends JConnector {

	private final JClassLink ownerType;
	
	public JOwnerConnector(String role, JClassLink ownerType) {
		super(role);
		this.ownerType = ownerType;
	}
	
	public JClassLink getOwnerType() {
		return this.ownerType;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

}
