package dalriVex.codeGeneration.mainGen.codeBlocks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import metaModel.JAssociation;
import metaModel.JBidirectional;
import metaModel.JClass;
import metaModel.JService;
import metaModel.JUnidirectional;
import metaModel.enumerations.FunctionPropertyVisitor;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JSurjective;
import metaModel.enumerations.JTotalMap;
import metaModel.enumerations.MultiplicityVisitor;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * Generates the static delete method of a class. <br>
 * The generated method checks the constraints of all associations the class
 * takes part in, removes the affected relation data and deletes the object
 * both from the cache and from the database.
 */
public class CodeBlockDeleteMethod extends CodeBlockAdapter implements MultiplicityVisitor, FunctionPropertyVisitor {

	/**
	 * Within this modifiable string, the desired code is assembled.
	 */
	private final PicoWriter theWriter;
	
	/**
	 * Strings for import statements to be written into
	 */
	private final PicoWriter importWriter;
	
	private final JService js;
	
	private final String packageName;
	
	private final JClass jc;

	private final String tableNameOfStorage;
	
	/** 
	 * The currently checked association, to which the methods of this class refer.
	 */
	private JAssociation currentlyCheckedAssoc;
	
	/**
	 * The statements removing the affected relation data, written after all constraint checks.
	 */
	private final List<String> relationDataRemovals = new ArrayList<String>();
	
	private final String importStmtPackageIntro;
	
	/**
	 * Initializes a CodeBlockDeleteMethod for the given class of the given service.
	 * 
	 * @param theWriter The code string to write to.
	 * @param importWriter The code string for import statements. 
	 * @param jc 
	 * @param tableName 
	 */
	public CodeBlockDeleteMethod(PicoWriter theWriter, PicoWriter importWriter, JService js, String packageName, JClass jc, String tableName) {
		this.theWriter = theWriter;
		this.importWriter = importWriter;
		this.js = js;
		this.packageName = packageName;
		importStmtPackageIntro = "generated." + this.packageName;
		this.jc = jc;
		tableNameOfStorage = tableName;
	}
	
	@Override
	public void generate() {
		addGeneralImports();
		// The generated method opens with one right indent here and closes it with the matching
		// left indent at the end of generate.
		theWriter.writeln_r("public static void delete(Integer id) throws ConstraintViolation, SQLException, NoConnectionException {");
		
		// Order matters in the generated code: the id check must come before the lookup, and all
		// constraint checks must run before any relation data or the object itself is removed, so
		// a violation leaves everything untouched.
		checkValidId();
		retrieveObjectToBeDeleted();
		handleAllIncomingAssociations();
		handleAllOutgoingAssociations();
		deletions();
		
		theWriter.writeln_l("}");
	}
	
	
	private void addGeneralImports() {
		StringManipulation.addImportStatement("import exceptions.ConstraintViolation;", importWriter);
		StringManipulation.addImportStatement("import java.sql.SQLException;", importWriter);
		StringManipulation.addImportStatement("import db.connection.NoConnectionException;", importWriter);
	}
	
	/**
	 * Checks whether the id exists within the cache. 
	 * If not, a ConstraintViolation is thrown.
	 */
	private void checkValidId() {
		theWriter.write("if(!" + serviceReference()
				+ cfp.createGetForRole(cfp.getCacheFor(jc)) + "()" + ".containsKey(id))");
		theWriter.writeln("throw new ConstraintViolation(" + "\"Deletion not possible: \" + " + "\"id \" + id + \" does not exist!\");");
				
	}
	
	
	/**
	 * Retrieves the object to be deleted into a new variable called "toBeDeleted".
	 */
	private void retrieveObjectToBeDeleted() {
		// Every later generated statement refers to the variable name "toBeDeleted", so this name
		// must not change.
		theWriter.writeln(jc.getName() + " " + "toBeDeleted = " + serviceReference()
			+ "get" + jc.getName() + "(id);");
	}
	
	
	
	private void handleAllIncomingAssociations() {
		for (JAssociation currentAssociation : getAllAssociationsTo()) {
			handleIncomingAssociation(currentAssociation);
		}//for
	}
	
	
	private void handleAllOutgoingAssociations() {
		for (JAssociation currentAssociation : getAllAssociationsFrom()) {
			handleOutgoingAssociation(currentAssociation);
		}//for
	}
	
	
	private void handleIncomingAssociation(JAssociation ja) {
		// Derived associations get no constraint check and no relation-data cleanup.
		if (ja.isDerived()) return;
	
		// The visitor handle methods read this field, so it must be set before accept is called.
		currentlyCheckedAssoc = ja;
		//check the constraints of ja that may forbid the deletion:
		ja.getTarget().getConstraint().accept(this);	
		//remove affected relation data, once all constraints are checked:
		relationDataRemovals.add(cfp.getSupervisor(ja) + "." + cfp.generateGetterCall("relationData")
			+ ".removeAllPairsWithTarget(toBeDeleted);");
		addSupervisorImport(ja);
	}
	
	
	private void handleOutgoingAssociation(JAssociation ja) {
		if (ja.isDerived()) return;
		
		currentlyCheckedAssoc = ja;
		//check the constraints of ja that may forbid the deletion:
		ja.getOwner().accept(this);		
		//remove affected relation data, once all constraints are checked:
		relationDataRemovals.add(cfp.getSupervisor(ja) + "." + cfp.generateGetterCall("relationData")
			+ ".removeAllPairsWithSource(toBeDeleted);");	
		addSupervisorImport(ja);
	}
	
	
	/**
	 * @return All (inherited as well as locally defined) associations targeting
	 * this class.
	 */
	private Collection<JAssociation> getAllAssociationsTo() {
		// The collection returned by the service is extended in place, so the service must hand
		// out a modifiable collection.
		Collection<JAssociation> result = js.getAssociationsToTarget(jc); 
		// Duplicates are not removed; an association that is both declared and inherited would be
		// handled twice.
		result.addAll(js.getInheritedAssociationsToTarget(jc));
		return result;
	}
	
	
	/**
	 * @return All (inherited as well as locally defined) associations coming from
	 * this class.
	 */
	private Collection<JAssociation> getAllAssociationsFrom() {
		Collection<JAssociation> result = js.getDeclaredAssociationsOfOwner(jc); 
		result.addAll(js.getInheritedAssociationsOfOwner(jc));
		return result;
	}
	
	/**
	 * Writes code for removing the affected relation data and for deleting {@link #jc},
	 * both from cache and from database.
	 */
	private void deletions() {
		for (String removal : relationDataRemovals) {
			theWriter.writeln(removal);
		}
		// The generated code removes the object from the cache before deleting the database row;
		// if the database delete throws, the object is already gone from the cache.
		theWriter.writeln(serviceReference() + cfp.createGetForRole(cfp.getCacheFor(jc))
				+ "().remove(id);");
		theWriter.writeln("PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter().delete(\"" + tableNameOfStorage + "\", id);");
	}
	

	/**
	 * Returns a String containing the reference to the service
	 * of the corresponding jClass this operation is located inside.
	 * The string can safely be placed in front of any method-call
	 * that is defined on a JService object, 
	 * because a "." will be added in the end of the string.
	 *
	 * @return Reference-string to the service this operation is located in.
	 */
	private String serviceReference() {
		// Example: for a service named "Shop" this yields "Shop.getInstance().".
		return js.getName() + "." + "getInstance"
				+"()" + "." ;
	}
	
	
	
	/**
	 * Adds a corresponding import statement to the import section.
	 * Use before accessing the supervisor of the given association!
	 * 
	 * @param ja The association for which to add an import statement.
	 */
	private void addSupervisorImport(JAssociation ja) {
		StringManipulation.addImportStatement(
				"import " + importStmtPackageIntro + "." + "relationControl" + "." + cfp.getSupervisorName(ja) + ";", importWriter);
	}
	
	/**
	 * Adds general import statements which are needed in constraint checks.
	 *
	 * @param nameOfTightlyAssociatedClass The name of the class tightly associated
	 * with the currently checked association.
	 */
	private void addImportsForConstraintChecks(String nameOfTightlyAssociatedClass) {
		StringManipulation.addImportStatement(
				"import java.util.List;", importWriter);
		
		StringManipulation.addImportStatement(
				"import " + importStmtPackageIntro + "." + "proxies" + "." + Constants.interfaceExtension(nameOfTightlyAssociatedClass) + ";", importWriter);
	}
	
	
	//************** METHODS FOR VISITOR PATTERN ***************//
	
	
	@Override
	public void handle(JPartialMap jp) {}

	@Override
	public void handle(JList jl) {}

	@Override
	public void handle(JSet js) {}

	@Override
	public void handle(JTotalMap jt) {
		//TODO: Check everything!
		//Assumption: in this method, toBeDeleted will be target of an association.
		String ownerType = currentlyCheckedAssoc.getOwner().getOwnerType().getName(); //Type of owner side class
		String assocName = currentlyCheckedAssoc.getName(); //Name of the Totalmap-association
		
		// The local variable name is built from the association name, so two checks for the same
		// association in one method would declare the same variable twice.
		String owners = "ownersIn" + assocName;
		
		theWriter.writeln("List<" + Constants.interfaceExtension(ownerType) + "> " + owners + " = "
				+ cfp.getSupervisor(currentlyCheckedAssoc) + "." + cfp.createGetForRole("relationData")
				+ "().getRelatedSources(toBeDeleted);");
		// The generated message starts with a space after the opening quote.
		theWriter.writeln("if(" + owners + ".size()>0) throw new ConstraintViolation(\" "
				+ "Deletion not possible: " + "Object is still referenced within TotalMap-Association "
				+ currentlyCheckedAssoc.getName() + "\");");
		
		addImportsForConstraintChecks(ownerType);
	}

	@Override
	public void handle(JUnidirectional ju) {}

	@Override
	public void handle(JBidirectional jm) {
		// Only the domain end is visited; its handle method emits the check, and the other end is
		// not examined.
		jm.getDomainEndSpecification().accept(this);
	}

	@Override
	public void handle(JContainment jc) {
		//TODO: Check everything!
		String assocName = currentlyCheckedAssoc.getName();
		// Here toBeDeleted is treated as a source, so only its targets are looked up.
		String targetType = currentlyCheckedAssoc.getTarget().getTargetType().getName();
		
		String targets = "targetsIn" + assocName;
		
		handleContainmentSurjectiveIntro(targetType, targets);
			
		// Any remaining contained object blocks the deletion, even a single one.
		theWriter.writeln("if(" + targets + ".size()>0) throw new ConstraintViolation(\" "
				+ "Deletion not possible: " + "Object still contains other objects in Association "
				+ currentlyCheckedAssoc.getName() + "\");");
		
		addImportsForConstraintChecks(targetType);
	}

	@Override
	public void handle(JInjective ji) {}

	@Override
	public void handle(JSurjective js) {
		//TODO: Check everything!
		String assocName = currentlyCheckedAssoc.getName();
		String targetType = currentlyCheckedAssoc.getTarget().getTargetType().getName();
		
		String targets = "targetsIn" + assocName;
		
		handleContainmentSurjectiveIntro(targetType, targets);
		addImportsForConstraintChecks(targetType);
		
		// Each target that is referenced only by toBeDeleted would lose its last source, which
		// surjectivity forbids; a count of exactly 1 triggers the violation.
		theWriter.writeln("for (" + Constants.interfaceExtension(targetType) + " current : " + targets + ")");
		theWriter.indentRight();
			theWriter.writeln("if("+ cfp.getSupervisor(currentlyCheckedAssoc) + "."
				+ cfp.createGetForRole("relationData") 
				+ "().getRelatedSources(current).size()==1)");
			theWriter.indentRight();
			theWriter.writeln("throw new ConstraintViolation(\" " + "Deletion not possible: "
				+ "Object still references a one-time referenced object in surjective Association "
				+ currentlyCheckedAssoc.getName() + "\");");
		// Two left indents undo the two right indents above, so the writer's indent is unchanged
		// after this method returns.
		theWriter.indentLeft();
		theWriter.indentLeft();
	}

	@Override
	public void handle(JDefault jd) {}
	
	//************** GENERAL HELPER METHODS ***************//
	
	/**
	 * When handling Surjective or Containment,
	 * this code is identical (hence the reason for extracting this method).
	 * The only differing thing is the error message which the caller of the
	 * constraint-check can add.
	 * @param targetType
	 * @param targets
	 */
	private void handleContainmentSurjectiveIntro(String targetType, String targets) {
		theWriter.writeln("List<" + Constants.interfaceExtension(targetType) + "> " + targets + " = "
				+ cfp.getSupervisor(currentlyCheckedAssoc) + "." + cfp.createGetForRole("relationData")
				+ "().getRelatedTargets(toBeDeleted);");
	}

}
