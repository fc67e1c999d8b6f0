/*
 * Generates the Java source of a singleton supervisor class for one association and writes it into
 * a relationControl subdirectory of the given target directory. handle(JService) records the
 * service and visits the root association. handle(JAssociation) then builds the class skeleton in
 * a WorkerCohort, adds the Relation field, imports and constructor, and visits the target
 * connector. The target's multiplicity handler (partial map, total map, list or set) writes the
 * getter and the modifier methods. Each modifier sets the context modifier, then re-visits the
 * owner connector, so the injective, surjective and containment handlers can insert the matching
 * constraint-check line. Problems with the output directory are collected in a list instead of
 * being thrown.
 */
package dalriVex.codeGeneration.supervisorClassGen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dalriVex.MDEException;
import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.auxiliary.ClassFileUpdater;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.auxiliary.GenerationContext;
import dalriVex.codeGeneration.mainGen.functionPropertyHandling.InverseGetterGenerator;
import dalriVex.codeGeneration.sectionStructure.ClassSectionStructure;
import dalriVex.codeGeneration.sectionStructure.SectionReplacer;

import metaModel.JAssociation;
import metaModel.JAttributeConnector;
import metaModel.JBidirectional;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JConstrainedTargetConnector;
import metaModel.JException;
import metaModel.JGeneralisation;
import metaModel.JMapConnector;
import metaModel.JOperation;
import metaModel.JOwnerConnector;
import metaModel.JParameter;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.JUnidirectional;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JSurjective;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JBoolean;
import metaModel.primitives.JInteger;
import metaModel.primitives.JRational;
import metaModel.primitives.JString;
import metaModel.visitorEnabling.GenerationContextInterface;
import metaModel.visitorEnabling.JavaASTVisitor;

import utilities.Constants;
import utilities.FileReader;
import utilities.StringManipulation;
import utilities.ThrowsStatementManager;

/**
 * Implements the JavaASTVisitor interface in order to traverse JAssociations.
 **/

public class RelationSupervisorGenerator implements JavaASTVisitor {

	/** the Exceptions that may occurred during execution of the algorithm and that have to be handled by the caller */
	private List<Exception> exceptions;

	/** maintains attributes that may be useful to temporarily store information useful for code generation */
	private GenerationContext context;

	/** the directory in which the supervisors will be written to */
	private final File targetDirectory;

	/** The package name in which the class will be written. */
	private final String packageName;

	/** contains useful code fragments */
	private final CodeFragmentProvider cfp;

	/** some constants frequently used in the class */
	private final String o = "owner", t = "target";

	/**
	 * Created anew for each handled association; every generator method writes into its sections,
	 * so none of them may run before handle(JAssociation) has set it.
	 */
	private WorkerCohort workers;

	/**
	 * Generates a new RelationSupervisorGenerator object.
	 */
	public RelationSupervisorGenerator(final File targetDirectory, final String packageName, final JAssociation root) {
		// Supervisors are placed in a relationControl subdirectory below the given directory,
		// matching the relationControl package used for the generated class.
		this.targetDirectory = new File(targetDirectory + Constants.fileSep + "relationControl");
		this.packageName = packageName;
		this.cfp = new CodeFragmentProvider();
		exceptions = new ArrayList<>();
		context = new GenerationContext();
		// The root association is stored here so that handle(JService) can later visit it through
		// the context.
		context.setCurrentJAssociation(root);
	}

	/**
	 * Exposes the shared context, whose current association, current service and modifier steer
	 * what the handlers write.
	 */
	public GenerationContextInterface getContext() {
		return context;
	}
	@Override
	public void handle(final JService js) {
		context.setCurrentJService(js);
		// Entry point of a generation run: the service must be recorded first, because the
		// association handler reads it to build the proxies import.
		context.getCurrentJAssociation().accept(this);
	}

	@Override
	public void handle(final JAssociation ja) {
		// The supervisor is named after the association, for example an association "Owns" yields
		// class OwnsSupervisor.
		final String classname = ja.getName() + "Supervisor";
		final JClass supervisorSingleton = new JClass(classname, true);
		
		workers = new WorkerCohort(supervisorSingleton,this);
		// For packageName "shop" the class is placed in package generated.shop.relationControl.
		workers.createRelationCodeSkeleton("generated." + packageName + "." + "relationControl",true);

		workers.attributeSection
				.writeln(cfp.singletonInstanceAttribute(classname));
		workers.featureAccessSection
				.writeln(cfp.singletonInstanceAccess(classname));

		// Adds the "elements" Relation field and its getter, which every later generated method
		// relies on.
		generateLinkToRelationClass();

		StringManipulation.addImportStatement(
				"import relationManagement.Relation;", workers.importSection);

		StringManipulation.addImportStatement(
				"import db.executer.PersistenceException;",
				workers.importSection);
		// Lower-cases only the first character of the joined string, so a service "Shop" gives
		// "import generated.shop.proxies.*;".
		StringManipulation.addImportStatement(
				"import generated."
						+ StringManipulation.firstCharacterToLowerCase(context.getCurrentJService()
								.getName()
								+ "."
								+ "proxies" + ".*;"), workers.importSection);
		addImportOfConstraintViolationException();
		
		
		// The constructor header is closed with "){" before any body statement is written.
		workers.constructorHeaderSection.flush();
		workers.constructorHeaderSection.theWriter().writeln("){");
		
		// The Relation is labelled with the association name, so each supervisor manages its own
		// named relation.
		workers.constructorBodySection
				.writeln("this.elements = new Relation<>(\"" + ja.getName() + "\");");

		// Dispatches to the multiplicity handler of the target, which writes the getter and the
		// modifiers; this needs the field and imports already in place.
		ja.getTarget().accept(this);
		
		// The inverse getter is written into the same sections, using the owner connector.
		ja.getOwner().accept(
				new InverseGetterGenerator(ja, 
			 workers));

		// Written last, once every section has been filled by the visits above.
		createClassFile(supervisorSingleton.getName(),
				workers.getFileContents());
	}

	@Override
	public void handle(final JConstrainedTargetConnector jctc) {
		// A constrained target contributes only through its constraint, which decides whether map,
		// list or set code is generated.
		jctc.getConstraint().accept(this);
	}

	@Override
	public void handle(JMapConnector jmc) {
		// No code is needed for this connector kind; the generated methods come from its
		// constraint.
		return;
	}

	@Override
	public void handle(JPartialMap jp) {
		StringManipulation.addImportStatement("import java.util.Optional;",
				workers.importSection);
		// Generates a getter returning an Optional of the target type, named after the target
		// role, for example getItem(Owner owner).
		workers.featureAccessSection.writeln_r("public Optional<"
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getTarget().getTargetType().getName()) + "> "
				+ nameOfTargetGetter() + "(" + Constants.interfaceExtension(context
						.getCurrentJAssociation().getOwner().getOwnerType().getName())
				+ " " + o + "){");
		// The generated getter yields Optional.empty() when the owner has no related target,
		// otherwise the first related target.
		workers.featureAccessSection.writeln("return (this.elements"
				+ ".getRelatedTargets(owner).size() == 0) ?"
				+ " Optional.empty()" + " : Optional.of(this.elements.getRelatedTargets(owner).get(0));"
				);
		workers.featureAccessSection.writeln_l("}");

		// Builds the right-hand side of the generated "targetOld = ..." declaration, so set() can
		// read the current target and pass null when none exists.
		final String oldTargetRetrieval = "this." + nameOfTargetGetter() + "("
				+ o + ").isPresent() ? this." + nameOfTargetGetter() + "(" + o
				+ ").get() : null; ";
		provideSetters(oldTargetRetrieval);
	}

	@Override
	public void handle(JTotalMap jt) {
		// For a total map the generated getter returns the target directly, without an Optional
		// wrapper.
		workers.featureAccessSection.writeln_r("public "
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getTarget().getTargetType().getName()) + " "
				+ nameOfTargetGetter() + "(" + Constants.interfaceExtension(context
						.getCurrentJAssociation().getOwner().getOwnerType().getName())
				+ " " + o + "){");
		// The generated getter yields null when nothing is related, otherwise the first related
		// target.
		workers.featureAccessSection.writeln("return this.elements"
				+ ".getRelatedTargets(owner).isEmpty() ?"
				+ " null" + " : this.elements.getRelatedTargets(owner).get(0);"
				);
		workers.featureAccessSection.writeln_l("}");

		// The old target is read directly, since this getter already returns null when nothing is
		// related.
		final String oldTargetRetrieval = "this." + nameOfTargetGetter() + "("
				+ o + "); ";

		provideSetters(oldTargetRetrieval);
	}

	@Override
	public void handle(final JList jl) {
		// A list yields the related targets unchanged, in the order the Relation returns them.
		generateGetterMulti("List", "return this.elements.getRelatedTargets(owner);");
		generateFeatureModificationList();
	}

	@Override
	public void handle(JSet js){
		// Only sets that are also collections get code; other JSet values produce nothing.
		if (js instanceof JCollection) {
			// Collects the related targets into a Set, which drops duplicate entries in the
			// returned view.
			generateGetterMulti("Set","return this.elements.getRelatedTargets(owner).stream().collect(Collectors.toSet());");
			StringManipulation.addImportStatement("import java.util.stream.Collectors;", workers.importSection);
			generateFeatureModificationSet();
		}
	}
	

	@Override
	public void handle(JUnidirectional ju){
		// A unidirectional owner adds no constraint checks, so the modifiers built around an owner
		// visit contain only the Relation call.
		return;
	}

	
	@Override
	public void handle(final JBidirectional jm) {
		// Passing on to the domain end specification is how the injective, surjective and
		// containment handlers are reached during an owner visit.
		jm.getDomainEndSpecification().accept(this);
	}

	/**
	 * Adds statements for checking multiplicity constraints.
	 **/
	public void handle(final JInjective ji) {
		// The check statement depends on which modifier is being generated; it names that method's
		// local variables, so it must match the parameters and locals produced by
		// generateModifierIntro and provideSetters.
		if (context.getModifier().equals("set"))
			workers.featureAccessSection.writeln("this.elements.willViolateInjectivity(owner, targetNew);");
		if (context.getModifier().equals("addElement"))
			workers.featureAccessSection.writeln("this.elements.willViolateInjectivity(owner, target);");
		if (context.getModifier().equals("removeElement"))
			workers.featureAccessSection.writeln("this.elements.willViolateInjectivity(owner, null);");
	}
	
	/**
	 * Adds statements for checking multiplicity constraints.
	 **/
	public void handle(final JSurjective js) {
		if (context.getModifier().equals("set"))
			workers.featureAccessSection.writeln("this.elements.willViolateSurjectivity(owner, targetOld);");
		if (context.getModifier().equals("addElement"))
			workers.featureAccessSection.writeln("this.elements.willViolateSurjectivity(owner, null);");
		if (context.getModifier().equals("removeElement"))
			workers.featureAccessSection.writeln("this.elements.willViolateSurjectivity(owner, target);");
	}
	
	/** Adds statements for checking containment constraint. */
	public void handle(final JContainment jc) {
		// On set, the generated containment check receives the owner together with both the old
		// and the new target.
		if (context.getModifier().equals("set"))
			workers.featureAccessSection.writeln("this.elements.willViolateContainment(owner, targetOld, targetNew);");
		if (context.getModifier().equals("addElement"))
			workers.featureAccessSection.writeln("this.elements.willViolateInjectivity(owner, target);");
		if (context.getModifier().equals("removeElement"))
			workers.featureAccessSection.writeln("this.elements.willViolateSurjectivity(owner, target);");
	}

	/**
	 * The handlers from here on contribute nothing to a supervisor and return without writing.
	 */
	@Override
	public void handle(final JDefault jd) {
		return;
	}

	@Override
	public void handle(final JOwnerConnector joc) {
		return;
	}

	@Override
	public void handle(final JInteger ji) {
		return;
	}

	@Override
	public void handle(final JBoolean jb) {
		return;
	}

	@Override
	public void handle(final JRational jr) {
		return;
	}

	@Override
	public void handle(final JString jss) {
		return;
	}

	@Override
	public void handle(final JClassLink jcl) {
		return;
	}

	@Override
	public void handle(final JClass jc) {
		return;
	}

	@Override
	public void handle(final JAttributeConnector jac) {
		return;
	}

	@Override
	public void handle(final JException je) {
		return;
	}

	@Override
	public void handle(final JGeneralisation jg) {
		return;
	}

	@Override
	public void handle(final JOperation jo) {
		return;
	}

	@Override
	public void handle(final JParameter jp) {
		return;
	}

	@Override
	public void handle(final JTypeAdapter jta) {
		return;
	}

	/**
	 * Returns the collected Exception to the invoker of the algorithm.
	 * 
	 * @return the Exceptions that may have been thrown during execution of the
	 *         algorithm.
	 **/
	public List<Exception> getProtocol() {
		// Returns the live list, which also collects what ClassFileUpdater adds during
		// createClassFile.
		return exceptions;
	}

	// private methods

	private void generateGetterMulti(final String collectionType,
			final String implementation) {
		StringManipulation.addImportStatement("import java.util."
				+ collectionType + ";", workers.importSection);
		// With collectionType "List" and target role "items" this writes a header of the form
		// "public List<...> getItems(... owner){".
		workers.featureAccessSection.writeln_r("public " + collectionType
				+ "<"
				+ Constants.interfaceExtension(context.getCurrentJAssociation()
						.getTarget().getTargetType().getName()) + "> "
				+ "get"
				+ StringManipulation.firstCharacterToUpperCase(context
						.getCurrentJAssociation().getTarget().getRole())
				+ "(" + Constants.interfaceExtension(context
						.getCurrentJAssociation().getOwner().getOwnerType().getName())
				+ " " + o + "){");
		

		workers.featureAccessSection.writeln(implementation);
		
		workers.featureAccessSection.writeln_l("}");
	}

	private void generateFeatureModificationList() {
		// Writes add and addAlreadyPersistent before the remove method.
		generateFeatureModificationMultiAdd();

		// The modifier must be set before the owner visit, so the constraint handlers emit the
		// removal variant of their checks.
		context.setModifier("removeElement");
		generateModifierIntro("public", "boolean remove", o, t);
		context.getCurrentJAssociation().getOwner().accept(this);
		// Constraint checks from the owner visit come before this call, so they run before the
		// link is removed.
		workers.featureAccessSection.writeln("return this.elements.removeElement(owner,target);");
		workers.featureAccessSection.writeln_l("}");
	}

	private void generateFeatureModificationSet() {
		generateFeatureModificationMultiAdd();

		context.setModifier("removeElement");
		generateModifierIntro("public", "boolean remove", o, t);
		// The generated remove calls removeOnce until it returns false and reports whether the
		// first call removed anything; a target linked twice needs three calls, and the result is
		// true.
		workers.featureAccessSection.writeln("boolean loop = this.removeOnce(owner, target);");
		workers.featureAccessSection.writeln("boolean result = loop;");
		workers.featureAccessSection.writeln("while(loop) loop = this.removeOnce(owner, target);");
		workers.featureAccessSection.writeln("return result;");
		workers.featureAccessSection.writeln_l("}");

		final String visibility = "private";
		// removeOnce is private because only the generated remove loop calls it; it carries the
		// constraint checks for each removal.
		generateModifierIntro(visibility, "boolean removeOnce", o, t);
		context.getCurrentJAssociation().getOwner().accept(this);
		workers.featureAccessSection.writeln("return this.elements.removeElement(owner,target);");
		workers.featureAccessSection.writeln_l("}");
	}
	
	private void generateFeatureModificationMultiAdd() {
		generateFeatureModificationMultiAdd(false);
		generateFeatureModificationMultiAdd(true);
	}

	private void generateFeatureModificationMultiAdd(boolean alreadyPersistent) {
		// The flag picks the method name, add or addAlreadyPersistent, and the Relation operation
		// called inside it.
		final String addendum = alreadyPersistent ? "AlreadyPersistent" : "";

		context.setModifier("addElement");
		if (alreadyPersistent)
			workers.featureAccessSection.writeln(commentAtMethodsUsedByServiceClassOnly());
		// Always declares the persistence exception as possible, unlike setAlreadyPersistent,
		// which leaves it out.
		generateModifierIntro("public", "void add" + addendum, o, t);
		context.getCurrentJAssociation().getOwner().accept(this);
		workers.featureAccessSection.writeln(cfp.relationElementModification("addElement" + addendum, o, t));
		workers.featureAccessSection.writeln_l("}");

	}

	private void generateModifierIntro(final String visibility,
			final String what, final String owner, final String target) {
		// Produces a header such as "public void add(OwnerType owner, TargetType target) throws
		// ... {", adding the constraint throws clause only when the owner connector may violate a
		// constraint.
		workers.featureAccessSection.writeln_r(visibility
				+ " "
				+ what
				+ "("
				+ Constants.interfaceExtension(context
						.getCurrentJAssociation().getOwner().getOwnerType()
						.getName()) + " " + owner
				+ ", "
				+ Constants.interfaceExtension(context
						.getCurrentJAssociation().getTarget().getTargetType()
						.getName()) + " " + target + ") "
				+ addThrowsPostfix(needThrowsConstraintViolation(),true) + "{");
	}

	private void generateChangeIntro(final String owner, final String target) {
		// The parameters are named targetOld and targetNew, the names that the constraint-check
		// lines and relationElementChange expect.
		workers.featureAccessSection.writeln_r("public void change("
				+ Constants.interfaceExtension(context
						.getCurrentJAssociation().getOwner().getOwnerType()
						.getName()) + " " + owner + ", "
				+ Constants.interfaceExtension(context
						.getCurrentJAssociation().getTarget().getTargetType()
						.getName()) + " " + target + "Old, "
				+ Constants.interfaceExtension(context
						.getCurrentJAssociation().getTarget().getTargetType()
						.getName()) + " " + target + "New) "
				+ addThrowsPostfix(needThrowsConstraintViolation(),true) + "{");


	}

	private void generateInitialSetterIntro(final String owner,
			final String target,boolean alreadyPersistent) {
		if (alreadyPersistent)
			workers.featureAccessSection.writeln(commentAtMethodsUsedByServiceClassOnly());
		String aP = alreadyPersistent ? "AlreadyPersistent" : "";
		String text = "public void set"+aP+"("
				+ Constants.interfaceExtension(context
						.getCurrentJAssociation().getOwner().getOwnerType()
						.getName()) + " " + owner
				+ ", "
				+ Constants.interfaceExtension(context
						.getCurrentJAssociation().getTarget().getTargetType()
						.getName()) + " " + target + ") ";
		// The persistence exception is declared only for the plain set, not for
		// setAlreadyPersistent.
		text += addThrowsPostfix(needThrowsConstraintViolation(),!alreadyPersistent);
		workers.featureAccessSection.writeln_r(text + "{");
	}

	private void provideSetters(final String oldTargetRetrieval) {
		final String targetType = Constants.interfaceExtension(context
				.getCurrentJAssociation().getTarget().getTargetType()
				.getName());
		// Set once, this modifier serves all three owner visits below, so set,
		// setAlreadyPersistent and change all receive the set variant of the checks.
		context.setModifier("set");
		
		generateInitialSetterIntro(o, t,false);
		// Written without a line break so the declaration is completed by the retrieval
		// expression; that expression ends in "; ", keeping both declarations on one line.
		workers.featureAccessSection.write(targetType + " targetOld = " + oldTargetRetrieval);
		workers.featureAccessSection.writeln(targetType
				+ " targetNew = target;");
		context.getCurrentJAssociation().getOwner().accept(this);
		workers.featureAccessSection.writeln(cfp.relationElementChange(o, "targetOld", "targetNew"));
		workers.featureAccessSection.writeln_l("}");

		generateInitialSetterIntro(o, t,true);
		// A link being set on an already persistent owner has no old target, so targetOld is fixed
		// to null before the checks run.
		workers.featureAccessSection.write(targetType + " targetOld = null; ");
		workers.featureAccessSection.writeln(targetType
				+ " targetNew = target;");
		context.getCurrentJAssociation().getOwner().accept(this);
		workers.featureAccessSection.writeln(cfp.relationElementSetAlreadyPersistent(o, "targetNew"));
		workers.featureAccessSection.writeln_l("}");

		// change receives targetOld and targetNew as parameters instead of declaring them, and
		// reuses the same checks and change call as set.
		generateChangeIntro(o, t);
		context.getCurrentJAssociation().getOwner().accept(this);
		workers.featureAccessSection.writeln(cfp.relationElementChange(o, "targetOld", "targetNew"));
		workers.featureAccessSection.writeln_l("}");
	}

	private void generateLinkToRelationClass() {
		final String ownerName = Constants.interfaceExtension(context
				.getCurrentJAssociation().getOwner().getOwnerType().getName());
		final String targetName = Constants.interfaceExtension(context
				.getCurrentJAssociation().getTarget().getTargetType().getName());
		// For owner type A and target type B this is "Relation<A', B'>", where each name has
		// passed through Constants.interfaceExtension.
		final String type = "Relation<" + ownerName + ", " + targetName + ">";

		workers.attributeSection
				.writeln("private " + type + " " + "elements"
						+ ";");

		workers.featureAccessSection.writeln_r("public " + type + " "
				+ cfp.generateGetterIntro("relationData",
						"") + "{");
		workers.featureAccessSection.writeln("return this.elements;");
		workers.featureAccessSection.writeln_l("}");
	}

	private void createClassFile(final String fileName,
			final String classCodeFragment) {
		try {
			// A failure to create the directory is recorded, and writing the class file is still
			// attempted.
			createDirectory(targetDirectory);
		} catch (final IOException e) {
			exceptions.add(e);
		}
		new ClassFileUpdater(targetDirectory, exceptions).createClassFile(
				fileName, classCodeFragment,
				ClassSectionStructure.getTheInstance());
	}

	@SuppressWarnings("unused")
	private String replaceSectionsInFile(final String absoluteFileName,
			final String newGenerat) throws MDEException, IOException {
		return new SectionReplacer(
				new StringBuffer(FileReader.readAsString(absoluteFileName)),
				newGenerat, ClassSectionStructure.getTheInstance())
				.updatedCode();
	}

	private void createDirectory(final File targetDirectory) throws IOException {
		// mkdir creates only the last path element, so the parent target directory must already
		// exist.
		if (!targetDirectory.exists())
			targetDirectory.mkdir();
	}

	private String nameOfTargetGetter() {
		// For a target role "item" the getter is named getItem.
		return "get" + StringManipulation.firstCharacterToUpperCase(context
				.getCurrentJAssociation().getTarget().getRole());
	}

	// for generation of import of ConstraintViolation

	private void addImportOfConstraintViolationException() {
		// The import is added only for bidirectional owners, the only case whose owner visit can
		// reach the constraint handlers.
		if (context.getCurrentJAssociation().getOwner().isBidirectional())
			StringManipulation.addImportStatement(
					"import exceptions.ConstraintViolation;",
					workers.importSection);
	}

	private String addThrowsPostfix(final boolean constraintViolationPossible, final boolean persistenceExcPossible) {
		// The first flag adds the constraint-violation exception and the second the persistence
		// exception to the generated throws clause.
		return ThrowsStatementManager.addThrowsPostfixConstraints_Persistence(
				constraintViolationPossible,persistenceExcPossible);
	}

	private boolean needThrowsConstraintViolation() {
		// Decided by the owner connector, so all modifier headers of one supervisor agree on
		// whether they declare the constraint exception.
		return context.getCurrentJAssociation().getOwner()
				.mayViolateConstraint();
	}
	
	
	private String commentAtMethodsUsedByServiceClassOnly(){
		return "/** Used only by service class !! **/";
	}
}
