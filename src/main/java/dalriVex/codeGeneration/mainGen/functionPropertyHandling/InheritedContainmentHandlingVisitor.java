package dalriVex.codeGeneration.mainGen.functionPropertyHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.JAssociation;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JFunctionProperty;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JSurjective;

public class InheritedContainmentHandlingVisitor extends AbstractFunctionPropertyVisitor {

	/**
	 * For containment and surjectivity the constructor is handled to ensure
	 * that the container is provided at instance creation time; a
	 * ConstraintViolation exception is then needed at the constructor if the
	 * target is single-valued.
	 */
	
	private boolean haveToAddConstraintViolationExceptionAtConstructor = false;
	private final ConstructorManager constructorManager;
	
	public InheritedContainmentHandlingVisitor(JAssociation ja, WorkerCohort wc, ConstructorManager constructorManager) {
		super(ja, wc);
		this.constructorManager = constructorManager;
	}

	/**
	 * Registers the inherited container with the constructor; a single-valued target makes the
	 * generated constructor throw ConstraintViolation.
	 */
	private void doHandling(JFunctionProperty jf) {
		constructorManager.inheritedContainmentHandling(this.ja, jf);
		if(!this.ja.getTarget().getConstraint().isMany())
			haveToAddConstraintViolationExceptionAtConstructor = true;
	}	

	@Override
	public void handle(JContainment jc) {
		doHandling(jc);
	}

	@Override
	public void handle(JSurjective js) {
		doHandling(js);
	}

	/**
	 * Injective and default ends put no container into the constructor, so the flag stays
	 * unchanged.
	 */
	@Override
	public void handle(JInjective ji) {
		// nothing to do
	}

	@Override
	public void handle(JDefault jd) {
		// nothing to do
	}

	/**
	 * Meaningful only after this visitor has been accepted; before that it is always false.
	 */
	public boolean getHaveToAddConstraintViolationExceptionAtConstructor() {
		return haveToAddConstraintViolationExceptionAtConstructor;
	}

}
