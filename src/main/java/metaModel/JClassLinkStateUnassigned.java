package metaModel;

import java.util.ArrayList;
import java.util.List;

import dalriVex.MDEException;

public class JClassLinkStateUnassigned implements JClassLinkState {

	@Override
	public JClass getTarget() {
		return null;
	}

	@Override
	public boolean isAssigned() {
		return false;
	}
	
	@Override
	public boolean assign(final JClassLink theLink, final JService theService, final List<JService> externalServices)
			throws MDEException {
		// The cast assumes any relation type found under this name is a class; an association with
		// the same name makes it fail.
		JClass theAssignedClass = (JClass) theService.getRelationType(theLink.getName());
		if (theAssignedClass != null) {
			theLink.setState(new JClassLinkStateLocallyAssigned(theAssignedClass));
		} else {
			tryInOtherServices(externalServices, theLink);
		}

		// Returns true on success; a failed lookup throws instead of returning false.
		return true;
	}

	// The class has to be defined in exactly one of the other services.
	private void tryInOtherServices(final List<JService> externalServices, final JClassLink theLink) throws MDEException {
		// Errors from a single service are ignored so the search continues; the state keeps the
		// last match found.
		// The name is taken before the first match, since an assigned link reports its
		// package-prefixed name.
		final String className = theLink.getName();
		List<JClass> result = new ArrayList<JClass>();
		for(JService current: externalServices) {
			try {
				JClass theAssignedClass = (JClass) current.getRelationType(className);
				if (theAssignedClass != null) {
					result.add(theAssignedClass);
					theLink.setState(new JClassLinkStateExternallyAssigned(current, theAssignedClass));
				}
			} catch (MDEException e) {}
		}
		
		// Zero matches or several matches both throw, even though the message only mentions a
		// missing class; with several, the link is left unassigned.
		if (result.size() != 1) {
			theLink.setState(this);
			throw new MDEException(errorMessage(className));
		}
	}
	
	private String errorMessage(final String className) {
		return new StringBuilder("Assignment to JClass Instance ").append(className)
				.append(" failed: No such class defined in any of the known services").toString();
	}
	

}
