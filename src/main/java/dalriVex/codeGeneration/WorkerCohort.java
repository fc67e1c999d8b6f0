package dalriVex.codeGeneration;

import java.util.Date;

import dalriVex.codeGeneration.auxiliary.ExceptionCollector;
import dalriVex.codeGeneration.auxiliary.PicoWriterProxy;
import dalriVex.codeGeneration.mainGen.ClassSectionStarter;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitor;
import dalriVex.codeGeneration.sectionStructure.ClassSectionStructure;

import metaModel.JClass;
import metaModel.JRelationType;
import metaModel.visitorEnabling.JavaASTVisitor;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;

/**
 * 
 * Bundles writers for a given relation type
 * 
 *
 */
public class WorkerCohort {

	/**
	 * The relation type whose class file this cohort writes.
	 */
	private final JRelationType ourClass;
	private final JavaASTVisitor coordinator;

	///////////////////// PicoWriter Network

	final PicoWriter mainWriter;

	// Each of the following nested instances is a child of the above "start" class

	public PicoWriter importSection;
	public PicoWriter modelersImportSection;

	public PicoWriter staticCreateFreshBodyMain;
	public PicoWriter staticCreateAlreadyPersBodyMain;
	public PicoWriter staticDeleteSection;
	public PicoWriter extendsSection;
	public PicoWriter attributeSection;
	public PicoWriter modelersAttributeSection;
	public PicoWriter constructorHeaderSectionEnd;
	public PicoWriter constructorBodySection;
	public PicoWriter modelersConstructorsSection;
	public PicoWriter featureAccessSection;
	public PicoWriter modelersOperations;

	// These aux variables are proxies to the above nested instances, as the above
	// denoted instances as well as the proxy instances are needed with certain
	// coordinators

	// First, their names are the same, and second, there exist conditions,
	// under which the "outer" instances are not needed, so that they lead to errors
	// anywhere; the proxies help out

	// !!! Important: Use the below proxies in favor of the above
	// instances, and output the proxy content only in case "in doubt"

	public PicoWriterProxy constructorHeaderSection;
	public PicoWriterProxy constructorSuperCall;
	public PicoWriterProxy staticCreateAlreadyPersHeader;
	public PicoWriterProxy staticCreateAlreadyPersBody;
	public PicoWriterProxy staticCreateFreshHeader;
	public PicoWriterProxy staticCreateFreshBody;
	public PicoWriterProxy insertStatementParameterList;
	public PicoWriterProxy insertStatementValueList;
	public ExceptionCollector constructorHeaderSectionClose;
	public ExceptionCollector staticCreateAlreadyPersHeaderClose;
	public ExceptionCollector staticCreateFreshHeaderClose;

	// These are used exclusively as parameters for "section manipulation"

	private ClassSectionStarter classSectionStarter;

	///////////////////// Constructors

	public WorkerCohort(JRelationType theRelation, JavaASTVisitor coordinator) {

		// The coordinator supplies the generation context used to decide abstractness and which
		// static creators are written.
		this.ourClass = theRelation;
		this.coordinator = coordinator;

		////////////// Port "heavy" initialization of PicoWriter-relatives into this constructor

		mainWriter = new PicoWriter();

		// exception clause for the static modelers constructor

		constructorHeaderSectionClose = new ExceptionCollector();
		// Each header gets its own collector so its throws clause lists only the exceptions raised
		// in that method.
		staticCreateAlreadyPersHeaderClose = new ExceptionCollector();

		staticCreateFreshHeaderClose = new ExceptionCollector();

		// Navigation Utility Class

		classSectionStarter = new ClassSectionStarter(mainWriter, ClassSectionStructure.getTheInstance());
	}

	///////////////////// For manipulating the skeleton of the class under
	///////////////////// discussion

	public String getFileContents() {
		return mainWriter.toString();
	}

	private String getAbstractionFragment() {
		// Only classes can be abstract, so the cast happens only after isClass has confirmed the
		// type.
		return ourClass.isClass() && this.coordinator.getContext().getCurrentJService().isAbstractClass((JClass) ourClass) ? "abstract " : "";
	}

	/**
	 * Writes the skeleton of the generated class and opens the sections that are
	 * filled in later.
	 */
	public void createRelationCodeSkeleton(String packageName, boolean privateConstructor) {

		//// Intro

		mainWriter.writeln(Constants.generatorIntro(new Date().toString()));

		//// Package

		mainWriter.writeln("package " + packageName + ";");

		//// Imports

		importSection = startNextSection();

		// The order of the startNextSection calls must follow the section structure, because
		// sections are matched by position when an existing file is updated.
		modelersImportSection = startNextSection();

		//// Extends Declaration

		mainWriter.writeln("");

		extendsSection = startNextSection();

		// The header is left open so the extends clause can be appended later.
		extendsSection.write("public " + getAbstractionFragment() + "class " + ourClass.getName());

		mainWriter.writeln_r("{");

		//// Attributes

		attributeSection = startNextSection();

		modelersAttributeSection = startNextSection();

		//// Constructor

		mainWriter.writeln("");

		// The header goes through a proxy because parameters are collected before it is known
		// whether the text is needed.
		constructorHeaderSection = new PicoWriterProxy(startNextSection());

		constructorHeaderSection.write((privateConstructor ? "private " : "public ") + ourClass.getName() + "(");

		// Deferred writers hold their place in the output, so text added to them later still lands
		// between the header and the closing brace.
		constructorHeaderSectionEnd = mainWriter.createDeferredWriter();

		PicoWriter constructorSuperCallInner = mainWriter.createDeferredWriter();

		constructorSuperCallInner.indentRight();

		constructorSuperCall = new PicoWriterProxy(constructorSuperCallInner);

		constructorBodySection = mainWriter.createDeferredWriter();

		constructorBodySection.indentRight();

		mainWriter.writeln("}");

		//// Static creators

		// Static create

		staticFreshConstructorHandling();

		// The delete section sits between the fresh and the already-persistent creators in the
		// output.
		staticDeleteMethodHandling();

		// Static instantiate by id

		staticAlreadyPersistentConstructorHandling();

		modelersConstructorsSection = startNextSection();

		//// Getters/Setters and Modification Operations

		mainWriter.writeln("");

		featureAccessSection = startNextSection();

		modelersOperations = startNextSection();

		// Outdents before the class's closing brace; the trailing section keeps the section count
		// consistent with the structure.
		mainWriter.indentLeft();
		
		startNextSection();
		
		mainWriter.writeln("}");
	}

	private void staticAlreadyPersistentConstructorHandling() {

		// Abstract classes get a detached writer, so their text is collected but never appears in
		// the file.
		staticCreateAlreadyPersHeader = isConcreteClass() ? new PicoWriterProxy(mainWriter.createDeferredWriter())
				: new PicoWriterProxy(new PicoWriter());

		String visibility = isNoModeledSingletonClass() ? "public " : "private ";

		// Non-singleton classes are instantiated from a proxy; singletons receive a private method
		// taking an id.
		if (isNoModeledSingletonClass()) {

			staticCreateAlreadyPersHeader.write(
					"/** Caution: A Call to this Method Requires to add any newly instantiated Object to its Cache! */\n   "
							+ visibility + "static " + ourClass.getName() + " " + "instantiateRuntimeCopy"
							+ "(" + Constants.proxyExtension(ourClass.getName()) + " proxy, ");

		} else {

			staticCreateAlreadyPersHeader.write(
					visibility + "static " + ourClass.getName() + " " + "instantiateRuntimeCopy" + "(Integer id, ");
		}

		// Same concreteness rule as the header, so that header and body are either both emitted or
		// both dropped.
		if (isConcreteClass()) {

			staticCreateAlreadyPersBodyMain = mainWriter.createDeferredWriter();

		} else {

			staticCreateAlreadyPersBodyMain = new PicoWriter();
		}

		staticCreateAlreadyPersBody = new PicoWriterProxy(staticCreateAlreadyPersBodyMain);

		staticCreateAlreadyPersBody.theWriter().indentRight();
	}

	private void staticFreshConstructorHandling() {

		// The fresh creator appears only for concrete non-singleton classes; otherwise its writers
		// stay detached.
		staticCreateFreshHeader = isConcreteClassAndNoSingleton() ? new PicoWriterProxy(mainWriter.createDeferredWriter())
				: new PicoWriterProxy(new PicoWriter());

		staticCreateFreshHeader.write("public static " + ourClass.getName() + " " + "createFresh" + "(");

		if (isConcreteClassAndNoSingleton()) {

			staticCreateFreshBodyMain = mainWriter.createDeferredWriter();

		} else {

			staticCreateFreshBodyMain = new PicoWriter();
		}

		staticCreateFreshBody = new PicoWriterProxy(staticCreateFreshBodyMain);
	}

	private void staticDeleteMethodHandling() {
		
		staticDeleteSection = mainWriter.createDeferredWriter();
	}

	/////////////////// Aux
	private boolean isConcreteClass() {

		// Without a CodeGenerationVisitor there is no service to query, so the class counts as not
		// concrete.
		if (!(coordinator instanceof CodeGenerationVisitor)) {
			return false;
		} else {

			// Assumes ourClass is a JClass; any other relation type would fail this cast.
			if (this.coordinator.getContext().getCurrentJService().isAbstractClass((JClass) ourClass)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * True means the class is not a singleton; false also results from a coordinator other than
	 * CodeGenerationVisitor.
	 */
	private boolean isNoModeledSingletonClass() {

		if (!(coordinator instanceof CodeGenerationVisitor)) {
			return false;
		} else {

			if (ourClass.isSingleton()) {
				return false;
			} else {
				return true;
			}
		}
	}

	private boolean isConcreteClassAndNoSingleton() {

		if (isConcreteClass() && isNoModeledSingletonClass()) {

			return true;

		} else {
			return false;
		}
	}

	private PicoWriter startNextSection() {
		return classSectionStarter.startNextSection();
	}
}
