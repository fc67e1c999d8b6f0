/*
 * Generates Java source files, proxy and interface files, command classes and the database schema
 * for a service model by visiting its elements. handle(JService) is the entry point: it sets the
 * package name and target directory, prepares the service database and its type key table, writes
 * the service class, and then visits classes, associations and exceptions, each time setting the
 * current element in the shared GenerationContext. For each class, a WorkerCohort found by
 * workerCohort() collects the class's code sections, a CodeGenerationVisitorProxyGenerator
 * collects proxy and interface sections, and a ConstructorManager builds the constructor. The
 * handlers write to these three in step, and handle(JClass) writes the files once all steps are
 * done. Most failures are appended to the protocol list instead of being thrown, so generation
 * moves on to the next element, and a previous service version read from XML decides which modeler
 * operations are generated again.
 */
package dalriVex.codeGeneration.mainGen;

import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import db.connection.NoConnectionException;
import db.executer.PersistenceDDLExecuter;
import db.executer.PersistenceDMLExecuter;
import db.executer.PersistenceException;
import db.executer.PersistenceExecuterFactory;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import dalriVex.MDEException;
import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.auxiliary.ClassFileUpdater;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.auxiliary.GenerationContext;
import dalriVex.codeGeneration.commandGen.CommandGenerator;
import dalriVex.codeGeneration.commandGen.CommandGeneratorForConstructor;
import dalriVex.codeGeneration.commandGen.CommandGeneratorStructuredNonStaticMethod;
import dalriVex.codeGeneration.commandGen.CommandGeneratorStructuredStaticMethod;
import dalriVex.codeGeneration.mainGen.codeBlocks.CodeBlockDeleteMethod;
import dalriVex.codeGeneration.mainGen.codeBlocks.CodeBlockSingletonLoadMethod;
import dalriVex.codeGeneration.mainGen.codeBlocks.CodeBlockUserOperation;
import dalriVex.codeGeneration.mainGen.functionPropertyHandling.InheritedContainmentHandlingVisitor;
import dalriVex.codeGeneration.mainGen.multiplicityHandling.DeclaredAssociationAccessVisitor;
import dalriVex.codeGeneration.mainGen.multiplicityHandling.DeclaredAttributeMultiplicityVisitor;
import dalriVex.codeGeneration.mainGen.multiplicityHandling.InheritedAssociationAccessVisitor;
import dalriVex.codeGeneration.mainGen.multiplicityHandling.InheritedAttributeMultiplicityVisitor;
import dalriVex.codeGeneration.oRVariants.ORVariant;
import dalriVex.codeGeneration.oRVariants.ORVariantTG;
import dalriVex.codeGeneration.sectionStructure.AbstractSectionStructure;
import dalriVex.codeGeneration.sectionStructure.ClassSectionStructure;
import dalriVex.codeGeneration.sectionStructure.SectionReplacer;
import dalriVex.codeGeneration.sectionStructure.ServiceClassSectionStructure;
import dalriVex.codeGeneration.serviceClassGen.ServiceClassGenerator;
import dalriVex.codeGeneration.supervisorClassGen.RelationSupervisorGenerator;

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
import metaModel.JRelationType;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.JUnidirectional;
import metaModel.additionalToMPSMetaModel.JClassWrappedIntoOptional;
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
import metaModel.visitorEnabling.JavaASTVisitor;

import org.ainslec.picocog.PicoWriter;

import utilities.CollectionUtilities;
import utilities.Constants;
import utilities.DirectoryManager;
import utilities.FileCreator;
import utilities.FileReader;
import utilities.JServiceXMLReader;
import utilities.StringManipulation;
import utilities.ThrowsStatementManager;

public class CodeGenerationVisitor implements JavaASTVisitor{
	private final String eclipseProjectPath;
	private String packageName;
	private File targetDirectory;
	private final CodeFragmentProvider cfp;
	/**
	 * One cohort of section writers per relation type, keyed by the relation that was current in
	 * the context when workerCohort() was first called for it; entries are created lazily and
	 * never removed.
	 */
	private Map<JRelationType, WorkerCohort> workerCohorts;
	private GenerationContext context;
	/**
	 * The protocol returned by getProtocol(): database, file and model errors are appended here so
	 * that one failing element does not stop the rest of the generation.
	 */
	private List<Exception> exceptions;
	/**
	 * Read once in the constructor; empty when the XML cannot be read or yields no service, in
	 * which case mustBeGenerated generates every operation that is not an accessor.
	 */
	private final Optional<JService> previousVersion;
	private final String xmlFilePathPreviousVersion;
	private final PersistenceDDLExecuter ddlExecuter;
	private final ORVariant orVariant;
	/**
	 * Replaced by handle(JClass) for every class; the attribute, association and operation
	 * handlers write through whichever generator belongs to the class being visited, so they only
	 * make sense inside that call.
	 */
	private CodeGenerationVisitorProxyGenerator proxyGenerator;
	/**
	 * Also rebuilt for each class in handle(JClass); it shares that class's cohort and proxy
	 * generator and collects constructor parameters, insert values and super-call arguments.
	 */
	private ConstructorManager constructorManager;
	
	
	public CodeGenerationVisitor(String eclipseProjectPath, String xmlFilePathPreviousVersion){
		this.eclipseProjectPath = eclipseProjectPath;
		this.cfp = new CodeFragmentProvider();
		this.packageName = "noServiceName";
		this.targetDirectory = null;
		this.workerCohorts = new HashMap<JRelationType, WorkerCohort>();
		this.context = new GenerationContext();
		this.exceptions = new ArrayList<Exception>();
		this.xmlFilePathPreviousVersion = xmlFilePathPreviousVersion;
		// This must run after exceptions is created, because determinePreviousVersion may append a
		// CannotResolveClassException to that list.
		this.previousVersion = determinePreviousVersion();
		// A single DDL executer is taken from the configured factory and reused for the service
		// database, the type key table and every class and relation table.
		this.ddlExecuter = PersistenceExecuterFactory.getConfiguredFactory().getDBDDLExecuter();
		this.orVariant = new ORVariantTG();
	}
	
	public File getTargetDirectory(){
		return this.targetDirectory;
	}
	
	public Map<JRelationType, WorkerCohort> getWorkerCohorts(){
		return workerCohorts;
	}
	
	@Override
	public GenerationContext getContext(){
		return this.context;
	}
	
	public CodeGenerationVisitorProxyGenerator getProxyGenerator(){
		return this.proxyGenerator;
	}
	
	public ConstructorManager getConstructorManager(){
		return this.constructorManager;
	}
	
	@Override
	public List<Exception> getProtocol(){
		return exceptions;
	}
	
	
	@Override
	public void handle(JService js){
		// The package name is the service name with its first character lowered, e.g. service Shop
		// gives shop, which is used in every generated.shop package and import below.
		this.packageName = StringManipulation.firstCharacterToLowerCase(js.getName());
		// The directory has to exist before the first createClassFile call below writes into it.
		initializeTargetDirectory(js);
		this.context.setCurrentJService(js);
		// If creating the database or the type key table fails, the error is recorded and the
		// whole service is abandoned: no service class and no class files are written.
		try{
			createServicePersistence(js);
		} catch (Exception e){
			this.exceptions.add(e);
			return;
		}
		createClassFile(js.getName(), new ServiceClassGenerator(js, 
				this.targetDirectory,
				this.packageName,
				previousVersion,
				orVariant).getFileContents(),
				ServiceClassSectionStructure.getTheInstance());
		// Each class is made the current relation before it is visited, because workerCohort() and
		// every handler find their target through the context, not through a parameter.
		List<JClass> classes = CollectionUtilities.moveSingletonClassesToEndOfList(js.getClasses());
		for (JClass currentClass : classes){
			this.context.setCurrentJRelation(currentClass);
			currentClass.accept(this);
		}
		// Associations are visited only after every class has been generated; handle(JAssociation)
		// only builds relation tables and supervisor classes.
		for (JAssociation currentAssociation : js.getAssociations()){
			this.context.setCurrentJRelation(currentAssociation);
			currentAssociation.accept(this);
		}
		// No current relation is set here, because handle(JException) makes its own pseudo class
		// current.
		for (JException exception : js.getExceptions()){
			exception.accept(this);
		}
	}

	@Override
	public void handle(JClassLink jcl){
		// Visiting a link runs the full class generation for the class the link refers to.
		jcl.getReferencedJClass().accept(this);
	}
	
	@Override
	public void handle(JClass jClass){
		// The class table and, for singletons, the single row must be in place before any code is
		// generated; if either step fails, the class gets no files at all.
		try{
			//create the table in the db that represents these elements
			createDatabaseTable(jClass);
			if (jClass.isSingleton()){
				createSingleEntrance(jClass);
			}
		} catch (PersistenceException | SQLException | NoConnectionException e){
			this.exceptions.add(e);
			return;
		}
		// A fresh proxy generator for this class, placed in package generated.<packageName> and
		// given the table name that the OR variant picks for the class.
		this.proxyGenerator = new CodeGenerationVisitorProxyGenerator(new StringBuilder("generated.").append(packageName).toString(), 
				jClass, 
				this.context.getCurrentJService(),
				this.orVariant.getTableName(this.context.getCurrentJService(), jClass));
		try{
			proxyGenerator.createProxyCodeSkeleton();
		} catch (NoConnectionException | SQLException e) {
			this.exceptions.add(e);
			return;
		}
		// The command is named after the class, e.g. class Person gives Person_constructor, and it
		// is only written to disk at the end for concrete non-singleton classes.
		CommandGeneratorForConstructor commandGeneratorForConstructor = new CommandGeneratorForConstructor(this.context.getCurrentJService(),
				new StringBuilder(jClass.getName()).append("_").append("constructor").toString(),
				jClass.getName());
		this.constructorManager = new ConstructorManager(
				workerCohort(),
				this.orVariant,
				this.context.getCurrentJService(),
				jClass,
				this.proxyGenerator,
				commandGeneratorForConstructor);
		//create the skeleton of all the features of the class
		workerCohort().createRelationCodeSkeleton(new StringBuilder("generated.").append(packageName).toString(),
				!this.context.getCurrentJService().isAbstractClass(jClass));
		// The constructor is only started after the skeleton exists; the steps below (delete
		// method, features, modeler operations, inherited abstract operations) all append to
		// sections of the same cohort, and the class file is built from those sections afterwards.
		this.constructorManager.freshConstructorStart();
		//delete method generation
		deleteMethodHandling(jClass);
		//handling the classes' features
		featureHandling(jClass);
		//handling its operations
		for (JOperation currentOperation : jClass.getOperations()){
			// Each operation dispatches to handle(JOperation), which writes it as the modeler's
			// own operation and also creates its command class.
			currentOperation.accept(this);
		}
		//implementation of inherited abstract operations
		implementationOfInheritedAbstractOperations(jClass);
		//finally, write the class code to file
		createClassFile(jClass.getName(),
				workerCohort().getFileContents(),
				ClassSectionStructure.getTheInstance());
		// Proxy and interface files are written from the sections that the feature handlers filled
		// in step with the class code.
		createProxyClassFiles(jClass,proxyGenerator.getProxyContents(), proxyGenerator.getInterfaceContents());
		try{
			// The constructor command follows the same rule as the delete method: abstract classes
			// and singletons get none.
			if (!this.context.getCurrentJService().isAbstractClass(jClass)
					&& !jClass.isSingleton()){
				commandGeneratorForConstructor.createCommandClassFile(this.targetDirectory.toString());
			}
		}catch(IOException e){
			this.exceptions.add(e);
		}
	}

	@Override
	public void handle(JAssociation ja){
		// Derived associations get neither a relation table nor supervisor classes.
		if (!ja.isDerived()){
			createAssociationSchemes(ja);
		}
	}
	
	@Override
	public void handle(JAttributeConnector jac){
		// The cast to JClass assumes that attribute connectors are only visited while a class is
		// current, as handleDeclaredAttributes ensures.
		boolean handlingAbstractClass = this.context.getCurrentJService().isAbstractClass((JClass)this.context.getCurrentJRelation());
		// Visiting the target type stores its Java type name in the context (see the primitive
		// handlers); the multiplicity visitor below and writeAttributeSetter read that name
		// afterwards.
		jac.getTargetType().accept(this);
		//now, we know the type name for the attribute, we generate the rest
		jac.getConstraint().accept(new DeclaredAttributeMultiplicityVisitor(
				this.context.getTemporaryTypeName(),
				workerCohort(),
				this.constructorManager,
				this.proxyGenerator,
				this.context.getCurrentJService().isAbstractClass((JClass)this.context.getCurrentJRelation())));
		//declare the attribute in the class
		workerCohort().attributeSection.writeln(new StringBuilder(jac.getRole()).append(";").toString());
		//modify the constructor headers parameter list
		this.constructorManager.simultaneousConstructorParameterRoleWriting(jac.getRole());
		//this registers the value that is to be loaded from the DB
		if (!handlingAbstractClass){
			// Only concrete classes load attribute values; each load line has the form role =
			// <result set call>;, and zero-to-one attributes pass true to getResultSetCall.
			this.proxyGenerator.loadWriterDataCollector.writeln(new StringBuilder(jac.getRole())
				.append(" = ")
				.append(jac.getTargetType().getResultSetCall(jac.getRole(), jac.getConstraint().isZeroToOne()))
				.append(";").toString());
		}
		// The constraint is also dispatched to this visitor itself, so whichever handler it
		// selects here runs in addition to the multiplicity visitor above.
		jac.getConstraint().accept(this);
		//grab the value of the attribute
		this.constructorManager.simultaneousInsertStatementFieldValueWriting(jac.getRole(), 
				jac.getTargetType(),
				jac.getConstraint().isZeroToOne());
		//initialise it
		this.constructorManager.writeAttributeInitialisation(cfp.generateAttributeInitialisation(jac.getRole()));
		//writing the getter
		writeAttributeGetter(jac);
		//writing the setter
		writeAttributeSetter(jac);
	}
	
	@Override
	public void handle(JOperation jo){
		// true marks this as the class's own operation, so a command class is created too;
		// inherited abstract implementations pass false.
		operationHandling(jo, workerCohort().modelersOperations, workerCohort().importSection, true);
	}
	
	/**
	 * Unidirectional relations produce no code from this visitor.
	 */
	@Override
	public void handle(JUnidirectional ju){
	}
	
	@Override
	public void handle(JBidirectional jm){
		//import the relationControl package that contains the relation classes
		StringManipulation.addImportStatement(new StringBuilder("import generated.").append(packageName).append(".").append("relationControl").append(".").append("*;").toString(), workerCohort().importSection);
		//import the owner referenced object
		String impForOwnerType = new StringBuilder("import generated.").append(packageName)
				.append(".").append(jm.getConnector().getOwnerType().getName()).append(";").toString();
		// The owner type is imported into both the proxy and the interface, e.g. package shop and
		// owner Person give import generated.shop.Person;.
		StringManipulation.addImportStatement(impForOwnerType, proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(impForOwnerType, proxyGenerator.importSectionInterface);
		// The domain end is visited with this visitor, so its own handler writes the access code.
		jm.getDomainEndSpecification().accept(this);
	}

	@Override
	public void handle(JOwnerConnector joc){
	}

	@Override
	public void handle(JInjective ji){
		// Reads the association that handleDeclaredInverseAssociation set; this handler and the
		// three after it write, into the class on the target side, a getter for the owner role,
		// its proxy delegation, an interface declaration and a command class.
		JAssociation ja = this.context.getCurrentJAssociation();
		//imports for the object and its proxies
		simultaneousImport("import java.util.Optional;");
		// The persistence exception import is added to the class, the proxy and the interface,
		// because the getter declares it in all three.
		simultaneousImport("import db.executer.PersistenceException;");
		// The owner's interface type is needed because the generated supervisor call yields an
		// Optional of that interface.
		StringManipulation.addImportStatement(new StringBuilder("import generated.").append(packageName).append(".").append("proxies").append(".").append(Constants.interfaceExtension(ja.getOwner().getOwnerType().getName())).append(";").toString(), workerCohort().importSection);
		// The owner role names the getter, e.g. role owner leads to a supervisor call
		// getOwner(this).
		String role = ja.getOwner().getRole();
		//generate getter intro (and body bracket open) for proxy and object
		simultaneousGetterIntro(new StringBuilder("public Optional<")
				.append(ja.getOwner().getOwnerType().getName())
				.append("> ")
				.append(this.cfp.generateGetterIntro(role, getThrowsDeclaration(false, true)))
				.toString());
		workerCohort().featureAccessSection.writeln(new StringBuilder("Optional<").append(Constants.interfaceExtension(ja.getOwner().getOwnerType().getName())).append("> opt = ").append(cfp.getSupervisor(ja)).append(".get").append(StringManipulation.firstCharacterToUpperCase(ja.getOwner().getRole())).append("(this);").toString());
		// When an owner is present, the supervisor is asked again and the result unwrapped through
		// getTheObject(), so the getter returns the owner class instead of its interface.
		workerCohort().featureAccessSection.writeln(new StringBuilder("return opt.isPresent() ? Optional.of(").append(cfp.getSupervisor(ja)).append(".get").append(StringManipulation.firstCharacterToUpperCase(ja.getOwner().getRole())).append("(this).get().").append("getTheObject()").append(") : Optional.empty();").toString());
		//setting the proxy up to the corresponding interfaces instance and method
		this.proxyGenerator.featureAccessProxy.writeln(new StringBuilder(this.cfp.theObjectDelegation(true))
				.append(this.cfp.generateGetterCall(role)).append(";")
				.toString());
		//closing the getter definition
		bracketClose();
		//create a command for this getter operation
		doGenerateCommand(new JOperation(cfp.createGetForRole(role), 
				cfp.createGetForRole(role), 
				"", 
				false,
				new JTypeAdapter(new JClassWrappedIntoOptional(ja.getOwner().getOwnerType().getName()),false),
				new JException("PersistenceException", "PersistenceException")));
	}
	
	@Override
	public void handle(JSurjective js){
		// define import statements
		simultaneousImport("import java.util.List;");
		// ArrayList is only imported into the class, because only the class body creates the list;
		// proxy and interface only declare List.
		StringManipulation.addImportStatement("import java.util.ArrayList;", workerCohort().importSection);
		// The current association was set by handleDeclaredInverseAssociation before the owner end
		// was visited.
		JAssociation ja = this.context.getCurrentJAssociation();
		// The constructor manager is told about this association and its surjective constraint
		// before the getter is written.
		constructorManager.constructorContainmentHandling(ja, js);
		// The owner role names both the generated getter and the supervisor call inside it.
		String role = ja.getOwner().getRole();
		//generate getter intro (and body bracket open) for proxy and object
		simultaneousGetterIntro(new StringBuilder("public List<")
				.append(ja.getOwner().getOwnerType().getName())
				.append("> ")
				.append(this.cfp.generateGetterIntro(role, getThrowsDeclaration(false, true)))
				.toString());
		//generate the getter's internal method body
		generateInverseMultiGetterMethod(ja, "List", "ArrayList");
		//setting the proxy up to the corresponding interface' instance and method
		this.proxyGenerator.featureAccessProxy.writeln(new StringBuilder(this.cfp.theObjectDelegation(true))
				.append(this.cfp.generateGetterCall(role)).append(";")
				.toString());
		//closing the getter definition
		bracketClose();
		//create a command for this getter operation
		doGenerateCommand(new JOperation(this.cfp.createGetForRole(role), 
				cfp.createGetForRole(role), 
				"", 
				false,
				new JTypeAdapter(ja.getOwner().getOwnerType(), true),
				new JException("PersistenceException", "PersistenceException")));
		
	}
	
	@Override
	public void handle(JContainment jc){
		// Unlike the collection cases, containment yields exactly one owner, so the getter returns
		// it without a collection.
		JAssociation ja = this.context.getCurrentJAssociation();
		// As for the surjective case, the constructor manager reacts to the containment before the
		// getter is written.
		constructorManager.constructorContainmentHandling(ja, jc);
		// The same role names the getter, the supervisor call and the command.
		String role = ja.getOwner().getRole();
		//generate getter intro (and body bracket open) for proxy and object
		simultaneousGetterIntro(new StringBuilder("public ")
				.append(ja.getOwner().getOwnerType().getName())
				.append(" ")
				.append(this.cfp.generateGetterIntro(role, getThrowsDeclaration(false, true)))
				.toString());
		//return the owner via the supervisor
		workerCohort().featureAccessSection.writeln(
				new StringBuilder("return ").append(cfp.getSupervisor(ja)).append(".").append("get")
				.append(StringManipulation.firstCharacterToUpperCase(ja.getOwner().getRole()))
				.append("(this).")
				.append("getTheObject()").append(";").toString());
		//setting the proxy up to the corresponding interfaces instance and method
		this.proxyGenerator.featureAccessProxy.writeln(new StringBuilder(this.cfp.theObjectDelegation(true))
				.append(this.cfp.generateGetterCall(role)).append(";")
				.toString());
		//closing the getter definition
		bracketClose();
		//create a command for this getter operation
		doGenerateCommand(new JOperation(this.cfp.createGetForRole(role), 
				cfp.createGetForRole(role), 
				"", 
				false,
				new JTypeAdapter(ja.getOwner().getOwnerType(), false),
				new JException("PersistenceException", "PersistenceException")));
	}
	
	@Override
	public void handle(JDefault jd){
		// define import statements
		simultaneousImport("import java.util.Set;");
		// HashSet is only needed in the class body, where generateInverseMultiGetterMethod creates
		// the set.
		StringManipulation.addImportStatement("import java.util.HashSet;", workerCohort().importSection);
		// No constructor handling is done here, unlike the surjective and containment cases.
		JAssociation ja = this.context.getCurrentJAssociation();
		// The role is used the same way as in the other owner-side handlers.
		String role = ja.getOwner().getRole();
		//generate getter intro (and body bracket open) for proxy and object
		simultaneousGetterIntro(new StringBuilder("public Set<")
				.append(ja.getOwner().getOwnerType().getName())
				.append("> ")
				.append(this.cfp.generateGetterIntro(role, getThrowsDeclaration(false, true)))
				.toString());
		//generate the getter's internal method body
		generateInverseMultiGetterMethod(ja, "Set", "HashSet");
		//setting the proxy up to the corresponding interfaces instance and method
		this.proxyGenerator.featureAccessProxy.writeln(new StringBuilder(this.cfp.theObjectDelegation(true))
				.append(this.cfp.generateGetterCall(role)).append(";")
				.toString());
		//closing the getter definition
		bracketClose();		
		//create a command for this getter operation
		doGenerateCommand(new JOperation(this.cfp.createGetForRole(role), 
				cfp.createGetForRole(role), 
				"", 
				false,
				new JTypeAdapter(ja.getOwner().getOwnerType(), true),
				new JException("PersistenceException", "PersistenceException")));
		
	}	
	
	@Override
	public void handle(JInteger ji){
		// The primitive handlers only record the Java type name for the attribute being generated;
		// they write no code themselves.
		this.context.setTemporaryTypeName(ji.getName());
	}

	@Override
	public void handle(JBoolean jb){
		this.context.setTemporaryTypeName(jb.getName());
	}
	
	@Override
	public void handle(JRational jr){
		// Rational is the only primitive whose name is qualified with the baseTypes package.
		this.context.setTemporaryTypeName(new StringBuilder("baseTypes.").append(jr.getName()).toString());
	}

	@Override
	public void handle(JString jss){
		this.context.setTemporaryTypeName(jss.getName());
	}

	@Override
	public void handle(JMapConnector jmc){
	}
	
	@Override
	public void handle(JException je){
		//create a new pseudo class with the exception's name
		JClass theExceptionClass = new JClass(je.getName(), false);
		//create the compilation unit for this exception class
		this.context.setCurrentJRelation(theExceptionClass);
		// Making the pseudo class current lets workerCohort() create a fresh cohort for it; the
		// second argument is false, the value handle(JClass) passes for abstract classes.
		workerCohort().createRelationCodeSkeleton(new StringBuilder("generated.").append(this.packageName).toString(), false);
		//write the class extends section declaration
		this.workerCohort().extendsSection.write(" extends Exception");
		//create the constructor bodie's opening parenthesis
		workerCohort().constructorHeaderSection.flush();
		// Flushing the header and writing ){ ends the constructor header, so the super call below
		// becomes the constructor body.
		workerCohort().constructorHeaderSection.theWriter().writeln_r("){");
		//write the class body
		workerCohort().constructorBodySection.writeln(new StringBuilder("super(\"").append(je.getErrorText()).append("\");").toString());
		//write the file
		createClassFile(je.getName(),
				workerCohort().getFileContents(),
				ClassSectionStructure.getTheInstance());
	}
	
	//non-Visitor code
	
	

	
	private void deleteMethodHandling(JClass jClass) {
		// Only concrete classes that are not singletons get a static delete method and a delete
		// command.
		if (!jClass.isSingleton()
				&& !this.context.getCurrentJService().isAbstractClass(jClass)){
			new CodeBlockDeleteMethod(workerCohort().staticDeleteSection,
			workerCohort().importSection,
			this.context.getCurrentJService(),
			this.packageName,
			jClass,
			this.orVariant.getTableName(getContext().getCurrentJService(), jClass)).generate();
			// The command is generated right after the code block, in the same class's target
			// directory.
			this.generateDeleteCommand(jClass);
		}
		
		
	}

	private void generateDeleteCommand(JClass jClass) {
		// A synthetic operation with no return type (null) that declares PersistenceException,
		// used only to drive the static-method command generator.
		JOperation jo = new JOperation("delete","delete","",false,null,new JException("PersistenceException","PersistenceException"));
		try {
			// The static command generator is used because delete is written as a static method of
			// the class.
			new CommandGeneratorStructuredStaticMethod(jo, getContext().getCurrentJService(), jClass)
			.createCommandClassFile(getTargetDirectory().toString());
		} catch (IOException e) {
			// A failure to write the command file is recorded without affecting the class code.
			this.getProtocol().add(e);
		}
		
	}

	/**
	 * Order matters: inherited attributes are handled before declared ones, so constructor
	 * parameters and insert values list inherited roles first, and inverse associations come last,
	 * after the objectOnly guard.
	 */
	private void featureHandling(JClass jClass){
		//singleton specifics, if the class is a singleton
		singletonSpecials(jClass);
		//deploy the getTheObject() Method access
		writeGetTheObject(jClass);
		//handleEvlaNix
		handleEvlaNix(jClass);
		//handle inheritance aspects
		handleInheritanceAspectsStart(jClass);
		//handle associations that belong to the superclass
		handleInheritanceOfAssociations(jClass);
		//handle declared associations
		handleDeclaredAssociations(jClass);
		//handle attributes
		//handle inherited attributes
		handleInheritanceOfAttributes(jClass);
		// Declared attributes each dispatch to handle(JAttributeConnector), which, unlike the
		// inherited case, also declares the field and writes getter and setter.
		handleDeclaredAttributes(jClass);
		//inverse associations are only read from the DB if not working with an objectOnly construction
		this.workerCohort().constructorBodySection.writeln("if(objectOnly) return;");
		//handle inverse associations
		//inherited first, then declared ones
		handleInheritedInverseAssociations(jClass);
		// Declared inverse associations follow the inherited ones, both after the guard, so
		// objectOnly construction skips all of them.
		handleDeclaredInverseAssociations(jClass);
		//finalize the constructor
		try{
		// A failure while closing the constructor is recorded; the class file is still written
		// afterwards.
		this.constructorManager.constructorFeatureHandlingClose();
		} catch (MDEException e){
			this.exceptions.add(e);
		}
	}
	
	/*
	 * Determines if the given Operation o must be generated for the @see context.getCurrentJRelation()
	 * consults the previous version of the service, if available
	 */
	private boolean mustBeGenerated(JOperation jo) throws MDEException{
		// Accessors derived from attributes and associations are never generated as modeler
		// operations, whatever the previous version says.
		if (isAccessorOperation(jo, this.context.getCurrentJRelation()))
			return false;
		// With no previous version, a non-class relation, or a class that is new in this version,
		// every remaining operation is generated.
		if (!this.previousVersion.isPresent())
			return true;
		if (!this.context.getCurrentJRelation().isClass())
			return true;
		if (!this.previousVersion.get().relationTypeIsPresent(this.context.getCurrentJRelation().getName()))
			return true;
		// An operation that the previous class declared, or had to implement for an abstract
		// superclass, is left alone (false); any other operation is generated (true). A failing
		// lookup throws MDEException to operationHandling.
		JClass currentPreviousJClass = getCurrentClassInPreviousVersion();
		if (!currentPreviousJClass.containsOperation(jo)
			&& !getOperationsToImplementFor(currentPreviousJClass, this.previousVersion.get()).stream().anyMatch(op -> op.equals(jo)))
			return true;
		return false;
	}
	
	private boolean isAccessorOperation(JOperation jo, JRelationType inRelType){
		// Only classes have attribute and association accessors, so every other relation type
		// yields false.
		if (!(inRelType instanceof JClass))
			return false;
		JClass inClass = (JClass)inRelType;
		//if directly get a declared attribute
		List<String> attributeRoleNames = inClass.getDeclaredAttributes()
				.stream()
				.map(ac -> ac.getRole())
				.collect(Collectors.toList());
		// Matches getter names of declared attributes only; inherited attributes are not checked
		// here.
		for (String attributeRoleName : attributeRoleNames){
			if (jo.getTechName().equals(cfp.createGetForRole(attributeRoleName))){
				return true;
			}
		}
		//if directly set/get/insert/remove on the target end of an association
		List<String> associationRoleNames = this.context.getCurrentJService().getDeclaredAssociationsOfOwner(inClass)
				.stream()
				.map(ass -> ass.getTarget().getRole())
				.collect(Collectors.toList());
		// For the target role of each association this class owns, the get, set, add and remove
		// names all count as accessors.
		for (String associationRoleName : associationRoleNames){
			if (jo.getTechName().equals(cfp.createGetForRole(associationRoleName))
					|| jo.getTechName().equals(cfp.createSetForRole(associationRoleName))
					|| jo.getTechName().equals(cfp.createAddForRole(associationRoleName))
					|| jo.getTechName().equals(cfp.createRemoveForRole(associationRoleName))){
				return true;
			}
		}
		return false;
	}
	
	private JClass getCurrentClassInPreviousVersion() throws MDEException {
		// The cast holds because mustBeGenerated only calls this after checking that the current
		// relation is a class present in the previous version.
		return (JClass)this.previousVersion.get().getRelationType(this.context.getCurrentJRelation().getName());
	}

	private void operationHandling(JOperation jo, PicoWriter modelersOperations, PicoWriter importSection, boolean ownOperation){
		// The code block writes into the given operation and import sections and into the current
		// proxy generator.
		CodeBlockUserOperation oh = new CodeBlockUserOperation(jo, modelersOperations, this.proxyGenerator, this.packageName);
		try{
			if (mustBeGenerated(jo)){
				importsForOperationGeneration(oh, importSection);
				oh.generate();
				// Only the class's own operations get a command class; implementations of
				// inherited abstract operations do not.
				if(ownOperation){
					this.createCommandClassFile(new CommandGeneratorStructuredNonStaticMethod(jo, this.context.getCurrentJService(), Optional.of((JClass)this.context.getCurrentJRelation())));
				}
			}	
		} catch (MDEException e){
			// When the previous version is inconsistent, the generated class gets a marker comment
			// instead of the operation and generation continues.
			modelersOperations.writeln("// Could not generate Code, because of previous service version inconsistency");
		}
	}

	private void importsForOperationGeneration(CodeBlockUserOperation oh, PicoWriter importSection) {
		// The Collection import is only added when the operation's code block reports that it
		// needs it, and then to the class, proxy and interface alike.
		if (!oh.addCollectionImport()){
			return;
		}
		String i = "import java.util.Collection;";
		StringManipulation.addImportStatement(i, importSection);
		StringManipulation.addImportStatement(i, this.proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(i, this.proxyGenerator.importSectionInterface);
	}
	
	private Set<JOperation> getOperationsToImplementFor(JClass jClass, JService inService) {
		Set<JOperation> result = new HashSet<JOperation>();
		// Abstract classes implement nothing, so they get an empty set and no inherited operations
		// are generated for them.
		if (inService.isAbstractClass(jClass)) 
			return result;
		result = inService.getOperationsToImplementIn(jClass);
		return result;
	}

	private void implementationOfInheritedAbstractOperations(JClass jClass) {
		for (JOperation operationToImplement : getOperationsToImplementFor(jClass, this.context.getCurrentJService())){
			implementationOfInheritedAbstractOperation(operationToImplement);
		}
	}



	private void implementationOfInheritedAbstractOperation(JOperation operationToImplement) {
		JTypeAdapter returnType;
		try{
			// Absent return types and exceptions become null, the same convention
			// generateDeleteCommand uses for an operation without a return type.
			returnType = operationToImplement.getReturnType().get();
		} catch (NoSuchElementException nsee){
			returnType = null;
		}
		JException exception;
		try{
			exception = operationToImplement.getException().get();
		} catch (NoSuchElementException nsee){
			exception = null;
		}
		// A copy with the same names, documentation and signature, its fourth argument false like
		// the other synthetic operations in this class.
		JOperation implementation = new JOperation(operationToImplement.getTechName(), 
				operationToImplement.getReadableName(), 
				operationToImplement.getDocumentation(),
				false,
				returnType,
				exception);
		// Parameters are copied one by one, keeping their order.
		for (JParameter parameter : operationToImplement.getFormalParameters()){
			implementation.addFormalParameter(parameter);
		}
		// false means no command class is generated for the implementation.
		operationHandling(implementation, workerCohort().modelersOperations, workerCohort().importSection, false);
	}

	private void handleInheritedInverseAssociations(JClass jClass) {
		for (JAssociation currentJassociation : this.context.getCurrentJService().getInheritedAssociationsToTarget(jClass)){
			handleInheritedInverseAssociation(currentJassociation);
		}
		
	}
	
	private void handleInheritedInverseAssociation(JAssociation ja){
		InheritedContainmentHandlingVisitor ichv = 
				new InheritedContainmentHandlingVisitor(ja, workerCohort(), constructorManager);
		// The owner end is visited with a containment visitor that writes into this class's cohort
		// and constructor manager.
		ja.getOwner().accept(ichv);
		// If that visitor reports the need, the constructor is made to declare the constraint
		// violation exception.
		if (ichv.getHaveToAddConstraintViolationExceptionAtConstructor()){
			this.constructorManager.registerConstraintViolation();
		}
	}
	
	private void handleDeclaredInverseAssociations(JClass jClass){
		// Declared associations whose target is this class; each one generates an owner-role
		// getter through handleDeclaredInverseAssociation.
		for (JAssociation currentJAssociation : this.context.getCurrentJService().getAssociationsToTarget(jClass)){
			handleDeclaredInverseAssociation(currentJAssociation);
		}
	}

	private void handleDeclaredAssociations(JClass jClass) {
		// Associations this class owns directly; inherited ones were handled before by
		// handleInheritanceOfAssociations.
		Iterator<JAssociation> associationIterator = this.context.getCurrentJService().getDeclaredAssociationsOfOwner(jClass).iterator();
		while(associationIterator.hasNext()){
			handleDeclaredAssociation(associationIterator.next(), jClass);
		}
		
	}
	
	private void handleDeclaredAssociation(JAssociation ja, JClass jClass){
		//import the relationControl package that contains the relation classes
		StringManipulation.addImportStatement(new StringBuilder("import generated.").append(packageName).append(".").append("relationControl").append(".").append("*;").toString(), workerCohort().importSection);
		//import the proxies package
		StringManipulation.addImportStatement(new StringBuilder("import generated.").append(packageName).append(".").append("proxies").append(".").append("*;").toString(), workerCohort().importSection);
		// The target type is imported into both proxy and interface, e.g. package shop and target
		// Order give import generated.shop.Order;.
		String importStmt = new StringBuilder("import generated.").append(packageName).append(".").append(ja.getTarget().getTargetType().getName()).append(";").toString();
		StringManipulation.addImportStatement(importStmt, this.proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(importStmt, this.proxyGenerator.importSectionInterface);
		// The access methods are written by a visitor that picks the code by the target constraint
		// and is given this visitor to reach the current cohort and proxy generator.
		ja.getTarget().getConstraint().accept(new DeclaredAssociationAccessVisitor(this, ja, jClass));
	}
	
	private void handleInheritanceOfAssociations(JClass jClass){
		for (JAssociation inheritedAssociation : 
			this.context.getCurrentJService().getInheritedAssociationsOfOwner(jClass)){
			// Inherited associations are handled by the inherited access visitor and without the
			// imports that declared associations add.
			inheritedAssociation.getTarget().getConstraint().accept(new InheritedAssociationAccessVisitor(this, inheritedAssociation, jClass));
		}
	}
	
	private void handleDeclaredInverseAssociation(JAssociation ja){
		// The association must be set before the owner end is visited, because the owner-side
		// handlers read it from the context.
		this.context.setCurrentJAssociation(ja);
		ja.getOwner().accept(this);
	}
	
	private void createAssociationSchemes(JAssociation ja){
		// A failure to create the relation table is only recorded; the supervisor classes below
		// are generated anyway.
		try{
			//create the association table in the DB (if neccessary)
			createDatabaseTable(ja);
		} catch (Exception e){
			this.exceptions.add(e);
		}
		//create the supervisor classes that will handle relation management
		this.context.getCurrentJService().accept(new RelationSupervisorGenerator(this.targetDirectory, this.packageName, ja));
	}
	
	
	
	/**
	 * Inherited attributes get no field, getter or setter here, but they still add constructor
	 * parameters, insert values, super-call arguments and, for concrete classes, load lines.
	 */
	private void handleInheritanceOfAttributes(JClass jClass){
		for (JAttributeConnector jAttributeConnector : 
			this.context.getCurrentJService().getInheritedAttributes(jClass)){
			//get the type of the inherited attribute that will ultimately be used elsewhere
			jAttributeConnector.getTargetType().accept(this);
			//trigger cardinality checks
			jAttributeConnector.getConstraint().accept(new InheritedAttributeMultiplicityVisitor(
					this.context.getTemporaryTypeName(),
					workerCohort(),
					this.constructorManager,
					this.proxyGenerator,
					this.context.getCurrentJService().isAbstractClass((JClass)this.context.getCurrentJRelation())));
			//modify the constructor headers parameter list
			this.constructorManager.simultaneousConstructorParameterRoleWriting(jAttributeConnector.getRole());
			//modify the constructors insert statement
			this.constructorManager.simultaneousInsertStatementFieldValueWriting(jAttributeConnector.getRole(), 
					jAttributeConnector.getTargetType(),
					jAttributeConnector.getConstraint().isZeroToOne());
			//call of super constructors for Generalised Classes
			this.constructorManager.superCallRoleWriting(jAttributeConnector.getRole());
			//load statements for all the items of the object from the database
			String role = jAttributeConnector.getRole();
			// Only concrete classes load values, as in handle(JAttributeConnector).
			if (!this.context.getCurrentJService().isAbstractClass(jClass)){
				this.proxyGenerator.loadWriterDataCollector.writeln(new StringBuilder(role)
						.append(" = ")
						.append(jAttributeConnector.getTargetType().getResultSetCall(role, jAttributeConnector.getConstraint().isZeroToOne()))
						.append(";").toString());
			}
		}
	}
	
	private void handleDeclaredAttributes(JClass jClass){
		// Each declared attribute dispatches to handle(JAttributeConnector).
		Iterator<JAttributeConnector> attributeIterator = jClass.getDeclaredAttributes().iterator();
		while (attributeIterator.hasNext()){
			attributeIterator.next().accept(this);
		}
	}
	
	private void writeAttributeGetter(JAttributeConnector jac){
		// The getter intro gets an empty throws clause, unlike the association getters, which
		// declare PersistenceException.
		String getterIntro = this.cfp.generateGetterIntro(jac.getRole(), "");
		//write getter method
		workerCohort().featureAccessSection.writeln_r(getterIntro+"{");
		//write according proxy code
		this.proxyGenerator.synchronousFeatureWrite(getterIntro);
		//continue writing getters
		this.proxyGenerator.featureAccessProxy.writeln_r("{");
		// The interface gets the same intro ended with a semicolon, making it a method
		// declaration, while class and proxy open a body.
		this.proxyGenerator.featureAccessInterface.writeln(";");
		// The class getter returns the field itself; the proxy getter below delegates to the
		// object.
		workerCohort().featureAccessSection.writeln(this.cfp.generateSimpleReturnStatement(jac.getRole()));
		//finish writing the proxy
		this.proxyGenerator.featureAccessProxy.writeln(new StringBuilder(this.cfp.theObjectDelegation(true))
				.append(this.cfp.generateGetterCall(jac.getRole()))
				.append(";").toString());
		// The closing braces use PicoWriter's left-indent write to match the writeln_r that opened
		// the body.
		this.proxyGenerator.featureAccessProxy.writeln_l("}");
		//finish writing the true object
		workerCohort().featureAccessSection.writeln_l("}");
	}
	
	
	private void writeAttributeSetter(JAttributeConnector jac){
		//create setter parameter name and intro with this parameter name
		String newParameterName = cfp.newParameterNameInSetter(jac.getRole());
		String setterIntro = cfp.generateSetterIntro(jac.getRole());
		setterIntro = setterIntro + this.context.getTemporaryTypeName() + " " + newParameterName + ") throws PersistenceException";
		//write the setter code
		workerCohort().featureAccessSection.writeln_r(setterIntro+"{");
		//write according proxy code
		this.proxyGenerator.synchronousFeatureWrite(setterIntro);
		//continue writing setters
		this.proxyGenerator.featureAccessProxy.writeln_r("{");
		// As with the getter, the interface only declares the setter.
		this.proxyGenerator.featureAccessInterface.writeln(";");
		//we need to distinguish wether we write an optional wrapper or not..
		workerCohort().featureAccessSection.writeln(jac.getConstraint().isZeroToOne() ? 
				new StringBuilder("this.").append(jac.getRole()).append(" = Optional.of(").append(newParameterName).append(");").toString() :
					new StringBuilder("this.").append(jac.getRole()).append(" = ").append(newParameterName).append(";").toString());
		// The table is the one the OR variant chooses for the current class, which may differ from
		// the class name.
		String tableName = this.orVariant.getTableName(this.context.getCurrentJService(), (JClass) this.context.getCurrentJRelation());
		//String tableName, String column, String value, String id
		String value = jac.getTargetType().getDataBaseValueConversionCode(newParameterName, false);
		// For role age in table Person this writes
		// try{PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter().update("Person",
		// "age", <value>, this.getId()); and the next line closes the try.
		workerCohort().featureAccessSection.writeln(new StringBuilder("try{")
				.append("PersistenceExecuterFactory.getConfiguredFactory()")
				.append(".getDBDMLExecuter().update(\"")
				.append(tableName)
				.append("\"")
				.append(", \"")
				.append(jac.getRole())
				.append("\", ")
				.append(value)
				.append(", this.getId());").toString());
		// Database errors in the generated setter are rethrown as PersistenceException, matching
		// the setter's throws clause.
		workerCohort().featureAccessSection.writeln("}catch(SQLException|NoConnectionException e){throw new PersistenceException(e.getMessage());}");
		// The imports for the generated update call are added after writing it; their order in the
		// file is decided by the import section.
		this.setterImports();
		//write according proxy code
		this.proxyGenerator.featureAccessProxy.writeln(new StringBuilder(this.cfp.theObjectDelegation(false))
				.append(this.cfp.generateSetterCall(jac.getRole()))
				.toString());
		//finish writing the proxy
		this.proxyGenerator.featureAccessProxy.writeln_l("}");
		//close setter
		workerCohort().featureAccessSection.writeln_l("}");	
	}

	private void setterImports() {
		// These four imports back the generated try block and throws clause of the setter in the
		// class.
		String impString = "import db.executer.PersistenceExecuterFactory;";
		StringManipulation.addImportStatement(impString, workerCohort().importSection);
		impString = "import java.sql.SQLException;";
		StringManipulation.addImportStatement(impString, workerCohort().importSection);
		impString = "import db.connection.NoConnectionException;";
		StringManipulation.addImportStatement(impString, workerCohort().importSection);
		impString = "import db.executer.PersistenceException;";
		StringManipulation.addImportStatement(impString, workerCohort().importSection);
		//proxy imports....
		impString = "import db.executer.PersistenceException;";
		// Proxy and interface only need PersistenceException, for the setter's throws clause.
		StringManipulation.addImportStatement(impString, this.proxyGenerator.importSectionInterface);
		StringManipulation.addImportStatement(impString, this.proxyGenerator.importSectionProxy);
	}	


	/**
	 * The top class part runs first, because only a class without a generalisation declares the id
	 * field and its accessors.
	 */
	private void handleEvlaNix(JClass jClass){
		//handle the id fetch of arbitrary classes
		handleEvlaNixTopClass(jClass);
		//handle the id fetch of the classes with no specializations
		handleEvlaNixConcreteClass(jClass);
	}
	
	/**
	 * Every class takes an id constructor parameter, but only classes without specialisations get
	 * the static bodies started below.
	 */
	private void handleEvlaNixConcreteClass(JClass jClass) {
		//id parameter in the constructor header
		this.constructorManager.constructorHeaderSectionIdParameter();
		//classes with specialisations are done here
		if (this.context.getCurrentJService().hasSpecialisations(jClass)) return;
		//else Constructor call from id and object gets generated
		this.constructorManager.staticBodiesStart();
	}
	
	private void handleEvlaNixTopClass(JClass jClass){
		//only a TopClass holds the id
		if (this.context.getCurrentJService().hasGeneralisation(jClass)) return;
		//create id fetch
		workerCohort().attributeSection.writeln("private Integer id;");

		//create id constructor assignment
		constructorManager.constructorBodyWriteSetId();
		//create getId()
		workerCohort().featureAccessSection.writeln_r("public Integer getId(){");
		// The generated getId() and setId() read and write the id field declared just above.
		workerCohort().featureAccessSection.writeln("return this.id;");
		workerCohort().featureAccessSection.writeln_l("}");
		//protected void setId(Integer id)
		workerCohort().featureAccessSection.writeln_r("protected void setId(Integer id){");
		workerCohort().featureAccessSection.writeln("this.id = id;");
		workerCohort().featureAccessSection.writeln_l("}");
		
		//get an interface name handy for further modifications
		String ifExt = Constants.interfaceExtension(jClass.getName());
		//create a comparison statement, comparing entries by their ID attribute
		workerCohort().featureAccessSection.writeln_r("public boolean equals(Object o) {");
		// Equality is tested through the class's interface type, so any object implementing that
		// interface, a proxy included, equals this one when their ids match.
		workerCohort().featureAccessSection.writeln(new StringBuilder("if(!(o instanceof ")
				.append(ifExt)
				.append(")) return false;").toString());
		// getId().equals is called without a null check, so the generated equals expects ids to be
		// set.
		workerCohort().featureAccessSection.writeln(new StringBuilder("return ((")
				.append(ifExt)
				.append(")o).getId().equals(this.getId());").toString());
		// hashCode, written next, is also taken from the id, keeping it consistent with equals.
		workerCohort().featureAccessSection.writeln_l("}");
		//create a quickfix hashcode based on the ID attribute
		workerCohort().featureAccessSection.writeln("public int hashCode() {return this.getId().hashCode();}");
	}
	
	
	/**
	 * Every generated class returns itself from getTheObject(), which the generated getters call
	 * on supervisor results.
	 */
	private void writeGetTheObject(JClass jClass){
		//create the getTheObject() method returning the object itself
		workerCohort().featureAccessSection.writeln_r(new StringBuilder("public ")
				.append(jClass.getName()).append(" ")
				.append("getTheObject()")
				.append("{").toString());
		// The body is exactly return this;.
		workerCohort().featureAccessSection.writeln("return this;");
		workerCohort().featureAccessSection.writeln_l("}");
	}
	
	private void handleInheritanceAspectsStart(JClass jClass) {
		//if inherited from something, we extend it
		//else we extend from Observable
		if (this.context.getCurrentJService().getDirectGeneralisationsOf(jClass).size() > 0){
			// With a generalisation, only the first direct superclass is extended.
			extendSuperClass(jClass);
		}
		else{
			// Top classes extend observation.Observable instead.
			extendObservable();
		}
		// The implements clause follows whichever extends clause was written above, e.g. extends
		// Observable implements java.io.Serializable, <interface>.
		handleExtendsSection(jClass);
		// The proxy implements the same interface, and this write also opens the proxy's class
		// body.
		this.proxyGenerator.extendsSectionProxy.write(new StringBuilder(" implements ").append(Constants.interfaceExtension(jClass.getName())).append("{").toString());
		if(this.context.getCurrentJService().getDirectGeneralisationsOf(jClass).size() > 1){
			// When there is more than one direct superclass, a note is written into the extends
			// section instead of more superclasses.
			this.workerCohort().extendsSection.write("// Ignored additional superclasses!!!");
		}
		// The super call is started only after the inheritance decision is made, so it can use the
		// chosen superclass.
		constructorManager.superCallStart();
	}
	
	private String getThrowsDeclaration(boolean constraintViolation, boolean persistenceException){
		// The two flags choose whether the throws clause includes constraint and persistence
		// exceptions; every call in this class passes false and true.
		return ThrowsStatementManager.addThrowsPostfixConstraints_Persistence(constraintViolation, persistenceException);
	}
	
	private void handleExtendsSection(JClass jClass){
		// Produces implements java.io.Serializable, <interface>, appended after the extends
		// clause.
		String text = new StringBuilder(" implements java.io.Serializable, ").append(Constants.interfaceExtension(jClass.getName())).toString();
		// The lowered service name matches packageName, because handle(JService) derives both from
		// the same service.
		String importStatement = new StringBuilder("import generated.").append(StringManipulation.firstCharacterToLowerCase(this.context.getCurrentJService().getName())).append(".").append("proxies").append(".").append(Constants.interfaceExtension(jClass.getName())).append(";").toString();
		StringManipulation.addImportStatement(importStatement, workerCohort().importSection);
		this.workerCohort().extendsSection.write(text);
	}
	
	
	private void generateInverseMultiGetterMethod(JAssociation ja, String collection, String collectionImplementation) {
		// e.g. Set with HashSet and owner Person writes Set<Person> result = new HashSet<>();.
		workerCohort().featureAccessSection.writeln(new StringBuilder(collection).append("<").append(ja.getOwner().getOwnerType().getName()).append("> result = new ").append(collectionImplementation).append("<>();").toString());
		// Each element the supervisor returns for this object is unwrapped through getTheObject()
		// into the result, so the collection holds owner classes rather than interfaces.
		workerCohort().featureAccessSection.writeln(new StringBuilder("for (")
				.append(Constants.interfaceExtension(ja.getOwner().getOwnerType().getName()))
				.append(" i : ")
				.append(cfp.getSupervisor(ja)).append(".get")
				.append(StringManipulation.firstCharacterToUpperCase(ja.getOwner().getRole()))
				.append("(this)) result.add(i.")
				.append("getTheObject()").append(");")
				.toString());
		// The owner interface imported below is the loop variable's type in the generated loop.
		workerCohort().featureAccessSection.writeln("return result;");
		String stmt = new StringBuilder("import generated.").append(packageName).append(".").append("proxies").append(".").append(Constants.interfaceExtension(ja.getOwner().getOwnerType().getName())).append(";").toString();
		StringManipulation.addImportStatement(stmt, workerCohort().importSection);
	}

	private void simultaneousImport(String imp){
		// The same import goes into class, proxy and interface so that all three compile with the
		// shared signature.
		StringManipulation.addImportStatement(imp, workerCohort().importSection);
		StringManipulation.addImportStatement(imp, this.proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(imp, this.proxyGenerator.importSectionInterface);
	}
	
	private void extendObservable() {
		// The import is added together with the extends clause that needs it.
		this.workerCohort().extendsSection.write(" extends Observable");
		StringManipulation.addImportStatement("import observation.Observable;", workerCohort().importSection);
	}

	private void extendSuperClass(JClass jClass) {
		// get(0) is safe here, because handleInheritanceAspectsStart only calls this when the list
		// is non-empty.
		this.workerCohort().extendsSection.write(new StringBuilder(" extends ").append(this.context.getCurrentJService().getDirectGeneralisationsOf(jClass).get(0).getGeneral().getName()).toString());
	}

	
	private void simultaneousGetterIntro(String intro){
		// The class body is opened on the same line as the intro, while writeForProxies writes the
		// proxy's brace on a separate line.
		workerCohort().featureAccessSection.writeln_r(new StringBuilder(intro).append("{").toString());
		writeForProxies(intro);
	}
	
	private void writeForProxies(String s){
		this.proxyGenerator.synchronousFeatureWrite(s);
		//continue writing getters
		this.proxyGenerator.featureAccessProxy.writeln_r("{");
		// The interface only gets a semicolon, so bracketClose() has nothing to close there.
		this.proxyGenerator.featureAccessInterface.writeln(";");
	}

	private void bracketClose(){
		// Only class and proxy are closed; the interface declaration already ended with a
		// semicolon.
		workerCohort().featureAccessSection.writeln_l("}");		
		this.proxyGenerator.featureAccessProxy.writeln_l("}");
	}
	
	private void singletonSpecials(JClass jClass){
		//if the jClass is no singleton, this is a no op
		if (!jClass.isSingleton()) return;
		//add the necessary import statement
		StringManipulation.addImportStatement("import java.util.Optional;", workerCohort().importSection);
		//create the static singleton attribute
		workerCohort().attributeSection.writeln(cfp.singletonOptionalInstanceAttribute(jClass.getName()));
		//create the feature to access the singular instance
		workerCohort().featureAccessSection.writeln_r(new StringBuilder("public static ")
				.append(jClass.getName()).append(" ")
				.append("getInstance")
				.append("() throws ")
				.append("PersistenceException")
				.append("{").toString());
		// The generated getInstance() loads the single instance on its first call and keeps it in
		// the static Optional for every later call.
		workerCohort().featureAccessSection.writeln("if(!theInstance.isPresent())theInstance = Optional.of(load());");
		// The instance is always present at this point of the generated method.
		workerCohort().featureAccessSection.writeln("return theInstance.get();");
		workerCohort().featureAccessSection.writeln_l("}");
		//create the code block for a load method
		CodeBlockSingletonLoadMethod slmw = new CodeBlockSingletonLoadMethod(workerCohort().featureAccessSection,
				workerCohort().importSection,
				this.context.getCurrentJService(),
				jClass,
				this.orVariant.getTableName(this.context.getCurrentJService(), jClass));
		//and generate that block
		slmw.generate();
	}
	
	private void doGenerateCommand(JOperation jo){
		try {
			// Getter commands always belong to the current class, which must be a JClass when this
			// runs.
			new CommandGeneratorStructuredNonStaticMethod(jo, this.context.getCurrentJService(), Optional.of((JClass)this.context.getCurrentJRelation()))
		.createCommandClassFile(this.targetDirectory.toString());
		} catch (IOException e) {
			this.getProtocol().add(e);
		}
	}
	
	//helper
	
	/**
	 *  If the context contains a JRelation not yet encountered, a new one will be created here
	 */
	public WorkerCohort workerCohort(){
		// A relation seen for the first time gets a new cohort; later calls with the same relation
		// return that cohort.
		if (!workerCohorts.containsKey(this.context.getCurrentJRelation())){
			this.workerCohorts.put(this.context.getCurrentJRelation(), new WorkerCohort(this.context.getCurrentJRelation(), this));
		}
		// Callers must set the current relation in the context before calling this, or they get
		// another relation's cohort.
		return this.workerCohorts.get(this.context.getCurrentJRelation());
	}
	
	
	
	private void createClassFile(String fileName, String contents, AbstractSectionStructure sectionStructure){
		// The updater reports its own failures into the same protocol list.
		ClassFileUpdater cfu = new ClassFileUpdater(this.targetDirectory, this.exceptions); 
		cfu.createClassFile(fileName, contents, sectionStructure);
	}
	
	private void createProxyClassFiles(JClass jClass, String contentsProxy, String interfaze){
		// Proxies and interfaces are written to a proxies subdirectory of the target directory.
		File proxyDirectory = new File(new StringBuilder().append(this.targetDirectory).append(Constants.fileSep).append("proxies").toString());
		// mkdir creates only the last directory level, so the target directory must already exist,
		// as initializeTargetDirectory ensures.
		if(!proxyDirectory.exists())
			proxyDirectory.mkdir();
		FileCreator fc = new FileCreator();
		try{
			fc.createFile(new File(new StringBuilder().append(proxyDirectory).append(Constants.fileSep).append(Constants.interfaceExtension(jClass.getName())).append(".java").toString()), interfaze);
			// Singletons only get the interface file; their proxy contents are not written.
			if (!jClass.isSingleton())
				fc.createFile(new File(new StringBuilder().append(proxyDirectory).append(Constants.fileSep).append(Constants.proxyExtension(jClass.getName())).append(".java").toString()), contentsProxy);
		} catch(IOException e){
			this.exceptions.add(e);
		}
	}
	
	
	private void createCommandClassFile(CommandGenerator commandGenerator){
		try{
			// The generator writes into the service's target directory; an IOException is
			// recorded.
			commandGenerator.createCommandClassFile(this.targetDirectory.toString());
		} catch(IOException e) {
			this.exceptions.add(e);
		}
	}
	 
	
	@SuppressWarnings("unused")
	private String replaceSectionsInFile(String absoluteFileName, String newGeneration, AbstractSectionStructure sectionStructure) throws IOException, MDEException{
		SectionReplacer sr = new SectionReplacer(new StringBuffer(FileReader.readAsString(absoluteFileName)), newGeneration, sectionStructure);
		return sr.updatedCode();
	}
	
	private void initializeTargetDirectory(JService js) {
		// The target directory comes from the project path and the service name.
		this.targetDirectory = DirectoryManager.determineTargetDirectory(this.eclipseProjectPath, js.getName());
		FileCreator.createDirectory(this.targetDirectory);
	}
	
	private Optional<JService> determinePreviousVersion(){
		try{
			// A missing or unreadable file is not an error: an IOException simply yields no
			// previous version.
			JService js = new JServiceXMLReader().read(xmlFilePathPreviousVersion);
			// A null result from the reader also becomes an empty Optional.
			return Optional.ofNullable(js);
		} catch (IOException e){
			return Optional.empty();
		}catch (CannotResolveClassException crce){
			// An unknown class in the XML is recorded in the protocol but still yields no previous
			// version.
			this.exceptions.add(crce);
			return Optional.empty();
		}
		
	}
	
	
	private void createServicePersistence(JService js)
			throws NoConnectionException, SQLException, ClassNotFoundException {
		// The database named after the service is created first, then the connection is closed and
		// reopened against that database before the type key table is checked.
		this.ddlExecuter.createDatabase(js.getName());
		this.ddlExecuter.closeConnection();
		this.ddlExecuter.establishConnectionToDatabase(js.getName());
		// The type key table and its entries are only created once, so relation types added to a
		// service that already has the table get no new entries here.
		if (!this.ddlExecuter.typeKeyTableExists(js.getName())){
			this.ddlExecuter.createTypeKeyTable(js.getName());
			for (JRelationType relType : js.getRelationTypes()){
				// One entry per relation type of the service, identified by its name.
				this.ddlExecuter.createTypeKeyTableEntry(js.getName(), relType.getName());
			}
		}
	}
	
	
	private void createDatabaseTable(JClass jClass) throws SQLException, NoConnectionException {
		// Only hierarchy tops get a table; subclasses store their objects in the top class's
		// table.
		if (this.context.getCurrentJService().hasGeneralisation(jClass)){
			return;
		}
		// An existing table is kept as it is, even if the attributes changed.
		if (this.ddlExecuter.tableExists(jClass.getName())){
			return;
		}
		
		// The columns cover the attributes declared anywhere in the class hierarchy, because all
		// of them share this table.
		this.ddlExecuter.createClassTable(this.context.getCurrentJService().getName(), jClass.getName(), toColumnList(this.context.getCurrentJService().getDeclaredAttributesInClassHierarchy(jClass)));
	}

	private void createSingleEntrance(JClass singleton) throws SQLException, NoConnectionException, PersistenceException{
		PersistenceDMLExecuter dml = PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter();
		// The row goes into the hierarchy top's table, where createDatabaseTable(JClass) puts the
		// columns of the whole hierarchy.
		String tableName = this.context.getCurrentJService().getHierarchyTop(singleton).getName();
		//create a single entry in the table for the singleton
		Optional<ResultSet> rs = dml.selectAllEntriesOfTypeKeyTable(this.context.getCurrentJService().getName());
		// With no result set at all, nothing is inserted and no error is raised.
		if (rs.isEmpty()) return;
		Optional<Integer> typeKey = Optional.empty();
		while(rs.get().next()){
			// Column 2 holds the relation type's name and column 1 its key; the first row matching
			// the singleton's name gives the key.
			if (rs.get().getString(2).equals(singleton.getName())){
				typeKey = Optional.of(rs.get().getInt(1));
				break;
			}
		}
		// The result set is closed before the next query runs.
		rs.get().close();
		// A singleton without a type key entry is an error, which handle(JClass) records before
		// skipping the class.
		if (!typeKey.isPresent()){
			throw new PersistenceException(new StringBuilder("Could not find TypeKey for Singleton Class ").append(singleton.getName()).toString());
		}
		// If any row with this type key exists, the singleton is already stored and nothing is
		// inserted.
		try (ResultSet ids = dml.selectIdsOfEntriesOfTable(tableName, typeKey.get()).get()){
			if (ids.next()){
				//There is a singleton of class singleton in the DB already, abort
				return;
			}
		}
		// Otherwise one row is inserted with the next id and the type key, e.g. id 7 and key 3
		// give values 7, 3.
		dml.insertInto(tableName, "id, typeKey", new StringBuilder(dml.getNextId().toString()).append(", ").append(typeKey.get().toString()).toString());
	}
	
	
	/**
	 * Creates a Relationship Table, if no suited one exists
	 */
	private void createDatabaseTable(JAssociation ja) throws MDEException, SQLException, NoConnectionException{
		// An existing relation table is reused as it is.
		if (this.ddlExecuter.tableExists(ja.getName())){
			return;
		}
		// The owner end is always a class link; the target end is checked below, because it may be
		// a different type.
		JClass p1Sub = ja.getOwner().getOwnerType().getReferencedJClass();
		// A target that is not a class link throws MDEException, which createAssociationSchemes
		// records.
		if (!(ja.getTarget().getTargetType() instanceof JClassLink)){
			throw new MDEException(new StringBuilder("Misstructured Association ")
					.append(ja.getName()).append(": Target Type is not a class!").toString());
		}
		JClass p2Sub = ((JClassLink)ja.getTarget().getTargetType()).getReferencedJClass();
		// Both ends use the hierarchy top's table name, since objects of subclasses live in that
		// table.
		String p1Type = getDBTableNameForObjectsOfType(p1Sub);
		String p2Type = getDBTableNameForObjectsOfType(p2Sub);
		// The relation table is named after the association.
		this.ddlExecuter.createRelationTable(ja.getName(), p1Type, p2Type);
	}
	
	/**
	 * returns the name of the table that shall hold OR elements of the given class
	 */
	private String getDBTableNameForObjectsOfType(JClass jClass){
		// Walks up to the top of the generalisation hierarchy; a class without a superclass is its
		// own top.
		return this.context.getCurrentJService().getHierarchyTop(jClass).getName(); 
	}
	
	

	private String toColumnList(List<JAttributeConnector> attributes){
		// An empty list ends the recursion; otherwise the first column is followed by a comma and
		// the columns of the rest of the list.
		if (attributes.isEmpty()) return "";
		return new StringBuilder().append(toColumn(attributes.get(0))).append(", ").append(toColumnList(attributes.subList(1, attributes.size()))).toString();
	}
	
	private String toColumn(JAttributeConnector attribute){
		// Each column is the role and the target type's database type separated by a space, e.g.
		// age with an integer type.
		return new StringBuilder().append(attribute.getRole()).append(" ").append(attribute.getTargetType().getDatabaseType()).toString();
	}

	/**
	 * This handler and the ones after it write no code; these elements are handled in
	 * handle(JAttributeConnector), handle(JClass) and the database methods.
	 */
	@Override
	public void handle(JConstrainedTargetConnector jctc) {
		
	}

	@Override
	public void handle(JPartialMap jp) {
		
	}

	@Override
	public void handle(JTotalMap jt) {
		
	}

	@Override
	public void handle(JList jl) {
		
	}

	@Override
	public void handle(JSet js) {
		
	}

	@Override
	public void handle(JTypeAdapter jta) {
		
	}

	@Override
	public void handle(JParameter jp) {
		
	}

	@Override
	public void handle(JGeneralisation jg) {
		
	}

}
