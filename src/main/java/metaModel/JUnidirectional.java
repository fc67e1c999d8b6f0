/*
 * Owner-side management for an association navigable only from its owner. It always reports not
 * bidirectional, no possible constraint violation and no container owner, so JService's
 * incoming-singleton and containment checks never reject it.
 */
package metaModel;

import metaModel.enumerations.FunctionPropertyVisitor;
import metaModel.visitorEnabling.JavaASTVisitor;

import utilities.StringManipulation;

public class JUnidirectional implements JManagement{

	private JClassLink ownerType;

	public JUnidirectional(JClassLink ownerType){
		this.ownerType = ownerType;
	}

	@Override
	public JClassLink getOwnerType() {

		return ownerType;
	}

	@Override
	public boolean isBidirectional() {

		return false;
	}

	@Override
	public boolean mayViolateConstraint() {
		
		return false;
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public String getRole() {

		// The role comes from the owner type's name passed through firstCharacterToLowerCase, so
		// renaming the owner class changes the role.
		return StringManipulation.firstCharacterToLowerCase(getOwnerType().getName());
	}

	@Override
	public void accept(FunctionPropertyVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean ownerIsContainer() {
		return false;
	}

}
