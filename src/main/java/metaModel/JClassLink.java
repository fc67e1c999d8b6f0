package metaModel;

import java.util.List;

import dalriVex.MDEException;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * Reference to a JClass. Initially, only the name of the JClass is known.
 * In the Reference Completion, the link is set to a full Object representation of the JClass.
 * @see dalriVex.referenceCompletion.ReferenceCompletionVisitor
 *
 */
public class JClassLink extends JType {

	private JClassLinkState state;

	/**
	 * The initial state decides whether assign performs a lookup or returns false at once.
	 */
	public JClassLink(final String linkedClassName, final JClassLinkState initialState) {
		super(linkedClassName);
		setState(initialState);
	}
	
	/**
	 * Package-private so only state objects in this package move the link between states.
	 */
	void setState(final JClassLinkState nextState) {
		this.state = nextState;
	}
	
	@Override
	public Boolean isClass() {
		return false;
	}
	
	/**
	 * Always true, whatever the state.
	 */
	public Boolean isAbstract() {
		return true;
	}
	
	/**
	 * Null until the link has been assigned.
	 */
	public JClass getReferencedJClass() {
		return state.getTarget();
	}
	
	private boolean isAssigned() {
		return state.isAssigned();
	}
	
	@Override
	public String getName() {
		// An assigned link reports the class name its state gives, which for an external class
		// includes a package prefix; an unassigned link keeps the name it was created with.
		if(isAssigned()) return ((JClassLinkStateAssigned)state).getClassName();
		else return super.getName();
	}
	
	public boolean assign(final JService jService, final List<JService> externalServices) throws MDEException {
		return state.assign(this, jService, externalServices);
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

}
