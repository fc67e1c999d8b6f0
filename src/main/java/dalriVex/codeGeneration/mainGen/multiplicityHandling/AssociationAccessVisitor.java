package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitor;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.JAssociation;
import metaModel.JClass;
import metaModel.JService;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JTotalMap;
import metaModel.enumerations.MultiplicityVisitor;

import utilities.StringManipulation;
import utilities.ThrowsStatementManager;

/**
 * <p>
 * A visitor for handling multiplicity of the target of the association.
 * </p>
 * 
 *
 */
public abstract class AssociationAccessVisitor implements MultiplicityVisitor {

	protected final CodeGenerationVisitor caller;
	protected final WorkerCohort workers;
	protected final JService jService;
	protected final ConstructorManager constructorManager;
	protected final CodeGenerationVisitorProxyGenerator proxyGenerator;
	protected final JAssociation ja;
	protected final JClass jClass;
	protected final String targetTypeName, targetRole;
	protected final CodeFragmentProvider cfp; 

	/**
	 * Instantiates a new visitor. The JAssociation in question is the one handled
	 * in the caller code generation context JClass jClass; each multiplicity
	 * generates an appropriate visitor subclass. Multiplicity governs code
	 * generation for getters, setters and additions/removes (from lists or
	 * sets). Context, including the current JService, is determined by the
	 * caller visitor.
	 * @param caller
	 * @param ja
	 * @param jClass
	 */

	public AssociationAccessVisitor(CodeGenerationVisitor caller, JAssociation ja, JClass jClass) {
		this.caller = caller;
		this.ja = ja;
		this.jClass = jClass;
		this.jService = this.caller.getContext().getCurrentJService();
		this.workers = this.caller.workerCohort();
		this.constructorManager = this.caller.getConstructorManager();
		this.proxyGenerator = this.caller.getProxyGenerator();
		this.targetTypeName = this.ja.getTarget().getTargetType().getName();
		this.targetRole = this.ja.getTarget().getRole();
		this.cfp = new CodeFragmentProvider();
		// The PersistenceException import goes into the main class, the proxy and the interface,
		// because every generated accessor may throw it.
		simultaneousImport("import db.executer.PersistenceException;");
	}


	/**
	 * Generates appropriate code for multiplicity. Getter/setter/assign 
	 */
	@Override
	public void handle (JTotalMap jt){
		// Total maps also need constructor handling so the value is set at creation time, which
		// must happen before the subclass writes its accessors.
		this.constructorManager.generalTotalMapHandling(this.ja, jt, this.targetTypeName, this.targetRole);
		doHandle(jt);
	}

	protected abstract void doHandle(JTotalMap jt);
	
	/**
	 * Generates appropriate code for multiplicity. Getter/setter/assign 
	 */
	@Override
	public void handle(JPartialMap jp) {
		doHandle(jp);
	}

	protected abstract void doHandle(JPartialMap jp);

	/**
	 * Generates appropriate code for multiplicity. Getter/setter/assign; 
	 */
	@Override
	public void handle(JList jl) {
		handleCollection(jl);
	}

	/**
	 * Generates appropriate code for multiplicity. Getter/setter/assign; 
	 */
	@Override
	public void handle(JSet js) {
		handleCollection(js);
	}
	
	protected abstract void handleCollection (JCollection jm);
	
	
	/**
	 * Generates the expression reaching the association's singleton supervisor, for example an
	 * association named "owns" gives "ownsSupervisor.getInstance()".
	 */
	protected String supervisor() {
		return this.ja.getName() + "Supervisor" + "."
				+ "getInstance" + "()";				
	}
	
	protected String getThrowsDeclaration (boolean constraintViolationNeeded, boolean persistenceExcNeeded) {
		return ThrowsStatementManager.addThrowsPostfixConstraints_Persistence(
				constraintViolationNeeded, persistenceExcNeeded);
	}
	
	/**
	 * Adds the ConstraintViolation import to all sections if the owner end may
	 * violate a constraint.
	 */
	protected void addImportForConstraintViolationException() {
		if (constraintViolationExceptionNeeded()) {
			simultaneousImport("import exceptions.ConstraintViolation;");
		}
	}

	
	public boolean constraintViolationExceptionNeeded () {
		return this.ja.getOwner().mayViolateConstraint();		
	}

	
	/**
	 * Generated imports must match across the class, proxy and interface sections, otherwise the
	 * proxy or interface would not compile.
	 */
	protected void simultaneousImport (String importStatement) {
		StringManipulation.addImportStatement(importStatement, this.workers.importSection);
		StringManipulation.addImportStatement(importStatement, this.proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(importStatement, this.proxyGenerator.importSectionInterface);
	}
	
	
	
	
}
