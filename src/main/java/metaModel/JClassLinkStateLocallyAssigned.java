/*
 * Resolved state for a class of the own service. It reports the bare class name, and
 * getJServiceOfAssignedClass returns null.
 */
package metaModel;

public class JClassLinkStateLocallyAssigned extends JClassLinkStateAssigned {

	public JClassLinkStateLocallyAssigned(final JClass target) {
		super(target);
	}

	@Override
	public JService getJServiceOfAssignedClass() {
		return null;
	}

	@Override
	public String getClassName() {
		return getTarget().getName();
	}

	
}
