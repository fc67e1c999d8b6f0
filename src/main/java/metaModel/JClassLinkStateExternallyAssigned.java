/*
 * Resolved state for a class found in another service, which it remembers. getClassName builds the
 * name from generated., the service name passed through firstCharacterToLowerCase, a dot, and the
 * class name.
 */
package metaModel;

import utilities.StringManipulation;

public class JClassLinkStateExternallyAssigned extends JClassLinkStateAssigned {

	private final JService externalJService;
	
	public JClassLinkStateExternallyAssigned(final JService externalJService, final JClass target) {
		super(target);
		this.externalJService = externalJService;
	}

	@Override
	public JService getJServiceOfAssignedClass() {
		return this.externalJService;
	}
	
	@Override
	public String getClassName() {
		return new StringBuilder("generated.").append(StringManipulation.firstCharacterToLowerCase(externalJService.getName()))
				.append(".").append(getTarget().getName()).toString();
	}
	
}
