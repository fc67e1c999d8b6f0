package dalriVex.codeGeneration.mainGen.functionPropertyHandling;

import dalriVex.codeGeneration.WorkerCohort;

import metaModel.JAssociation;
import metaModel.JBidirectional;
import metaModel.JUnidirectional;
import metaModel.enumerations.FunctionPropertyVisitor;

/**
 * <p>
 * A visitor for function property handling of the owner association
 * (containment, surjectivity, injectivity or default).
 * </p>
 * 
 *
 */

public abstract class AbstractFunctionPropertyVisitor implements FunctionPropertyVisitor {

	protected final JAssociation ja;
	protected final WorkerCohort wc;

	/**
	 * Stores the association and the worker cohort used for code generation.
	 * @param ja
	 * @param wc
	 */

	public AbstractFunctionPropertyVisitor(JAssociation ja, WorkerCohort wc) {
		this.ja = ja;
		this.wc = wc;
	}

	/**
	 * Unidirectional associations have no inverse end, so no function property is handled for
	 * them.
	 */
	@Override
	public void handle(JUnidirectional ju) {
		// nothing
	}

	/**
	 * Only bidirectional associations get function-property handling; the domain end decides which
	 * function-property handler of this visitor runs.
	 */
	@Override
	public void handle(JBidirectional jm) {
		jm.getDomainEndSpecification().accept(this);
	}

}
