/*
 * Base for resolved link states that hold the target class. assign returns false without changes,
 * so a resolved link is never re-resolved and is not walked again by reference completion.
 * Subclasses supply the class name and the owning service.
 */
package metaModel;

import java.util.List;

public abstract class JClassLinkStateAssigned implements JClassLinkState {

	private final JClass target;
	
	public JClassLinkStateAssigned(final JClass target) {
		this.target = target;
	}

	@Override
	public JClass getTarget() {
		return this.target;
	}
	
	@Override
	public boolean isAssigned() {
		return true;
	}
	
	public abstract String getClassName();
	public abstract JService getJServiceOfAssignedClass();
	
	@Override
	public boolean assign(final JClassLink theLink, final JService theService, final List<JService> externalServices) {
		return false;
	}
	
}
