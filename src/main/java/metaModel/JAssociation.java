/*
 * Models a named relationship from an owner end, given as a JManagement, to a target end, given as
 * a JTargetConnector. isClass reports false, which tells it apart from JClass among relation
 * types. The visitor handler walks the owner end before the target.
 */
package metaModel;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JAssociation implements JRelationType {

	private final String name;
	private final JManagement owner;
	private final JTargetConnector target;
	/**
	 * This is a boxed Boolean stored as passed, so isDerived returns null if the constructor got
	 * null.
	 */
	private Boolean derived;
	
	public JAssociation(final String name, final Boolean derived, final JManagement owner, final JTargetConnector target) {
		this.name = name;
		this.owner = owner;
		this.target = target;
		this.derived = derived;
	}
	
	@Override
	public Boolean isClass() {
		return false;
	}
	
	public JManagement getOwner() {
		return owner;
	}
	
	public JTargetConnector getTarget() {
		return target;
	}

	@Override
	public String getName() {
		return name;
	}
	
	public Boolean isDerived() {
		return this.derived;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
	
	@Override
	public String toString() {
		return this.name;
	}

}
