/*
 * Generates the Java source of a proxy class and a matching interface for one model class, writing
 * both texts side by side into two PicoWriters. createProxyCodeSkeleton lays out the package line,
 * deferred import and header sections, the fields, constructors, accessors, equals/hashCode and a
 * load method, then the deferred feature and modeler-operation sections and the closing brace.
 * Those deferred sections are exposed as fields so other code can fill them after the skeleton
 * exists, so the skeleton must be built before they are used. When the model class is abstract,
 * the id field, the constructors, the accessor bodies and load are left out of the proxy.
 * getProxyContents and getInterfaceContents render the texts.
 */
package dalriVex.codeGeneration.mainGen;

import db.connection.NoConnectionException;
import db.executer.PersistenceDMLExecuter;
import db.executer.PersistenceExecuterFactory;

import java.sql.SQLException;
import java.util.Date;

import dalriVex.codeGeneration.auxiliary.PicoWriterProxy;

import metaModel.JClass;
import metaModel.JService;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * Each writer receives the same header and package line, but class-specific members go mostly to
 * the proxy writer.
 */
public class CodeGenerationVisitorProxyGenerator{

  // these are the writers to which generated code associated with the corresponding section is written
  // the content are added to the entire class code only in the final class generation move

  protected PicoWriter mainWriterProxy;
  protected PicoWriter mainWriterInterface;

// ----------------------------------------------
  private String packageNameOfBaseClass;
  private JService jService;
  private JClass jClass;
  private boolean abstractClass;
  private String tableName;
  private PersistenceDMLExecuter dmlExecuter;

  public PicoWriter importSectionProxy;
  public PicoWriter importSectionInterface;

  public PicoWriter extendsSectionProxy;
  public PicoWriter extendsSectionInterface;

  public PicoWriter loadWriterDataCollector;
  PicoWriterProxy loadWriterConstructorCaller;

  public PicoWriter featureAccessProxy;
  public PicoWriter featureAccessInterface;

  public PicoWriter modelersOperationsProxy;
  public PicoWriter modelersOperationsInterface;


  // -----------------------------------------------
  protected CodeGenerationVisitorProxyGenerator(){

  }

  // -----------------------------------------------
  public CodeGenerationVisitorProxyGenerator(
      String packageNameOfBaseClass,
      JClass jClass,
      JService jService,
      String tableName){

    this.packageNameOfBaseClass = packageNameOfBaseClass;
    this.jService               = jService;
    this.jClass                 = jClass;
    // Decides which members are generated; abstract proxies carry only declarations that
    // subclasses fill.
    this.abstractClass          = jService.isAbstractClass(jClass);
    // this is the table for which we have to write the query in the load method
    this.tableName              = tableName;
    this.mainWriterProxy        = new PicoWriter();
    this.mainWriterInterface    = new PicoWriter();
    this.dmlExecuter            = PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter();
  }

  // -----------------------------------------------
  public void createProxyCodeSkeleton() throws NoConnectionException, SQLException{
    // The warning text is stamped with the current time and goes into both outputs.
    synchronousMainWriteln(Constants.generatorIntroStrictWarning(new Date().toString()));
    synchronousMainWriteln(new StringBuilder().append("package ").append(packageNameOfBaseClass).append(".").append("proxies").append(";").toString());

    // Created right after the package line so every import written later, from anywhere, is
    // rendered at this position.
    synchronousImportSections();
    // The class header is written into a deferred writer, which stays reachable through the public
    // field after the skeleton is done.
    this.extendsSectionProxy = mainWriterProxy.createDeferredWriter();
    this.writeClassHeader();
    this.extendsSectionInterface = mainWriterInterface.createDeferredWriter();
    this.writeInterfaceHeader();
    this.writeImports();
    // Members written between these indentRight and indentLeft calls sit one level inside the type
    // body.
    mainWriterProxy.indentRight();
    mainWriterInterface.indentRight();
    this.writeAttributes();
    this.writeConstructors();
    this.writeIsObjectPresent();
    this.writeGetTheObject();
    this.writeGetId();
    this.writeEqualsAndHashcode();

    this.writeLoad();
    mainWriterProxy.indentLeft();
    mainWriterInterface.indentLeft();
    // Created after indentLeft; featureHandling indents the new writers itself.
    this.featureHandling();

    this.modelersOperations();
    // Written last, so text added later into the feature or modeler-operation writers still
    // renders before this brace.
    this.synchronousMainWriteln("}");
  }

  // -----------------------------------------------
  private void writeImports(){
    this.synchronousImportStatement("import db.executer.PersistenceException;");
    // Abstract proxies get no theObject field, so they need no Optional import.
    if(abstractClass) return;
    this.importSectionProxy.writeln("import java.util.Optional;");
  }

  // -----------------------------------------------
  private void writeAttributes(){
    if(abstractClass) return;
    this.mainWriterProxy.writeln(            "private Integer id;");
    // For a model class named Order this yields "private Optional<Order> theObject;".
    this.mainWriterProxy.writeln(
        new StringBuilder().append("private Optional<").append(jClass.getName()).append("> ").append("theObject").append(";").toString());
    this.mainWriterProxy.writeln(
        "private PersistenceDMLExecuter dmlExecuter = PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter();");
  }

  // -----------------------------------------------
  private void writeClassHeader(){
    extendsSectionProxy.write(
      new StringBuilder().append("public ").
      append((abstractClass?"abstract ":"")).
      append("class ").
      append(Constants.proxyExtension(jClass.getName())).toString());
    // Only the first direct generalisation is used as the superclass of the proxy.
    if(jService.hasGeneralisation(jClass)) extendsSectionProxy.write(new StringBuilder().append(" extends ").
      append(Constants.proxyExtension(jService.getDirectGeneralisationsOf(jClass).get(0).getGeneral().getName())).toString());
  }

  // -----------------------------------------------
  private void writeInterfaceHeader(){
    extendsSectionInterface.write(
      new StringBuilder().append("public interface ").
      append(Constants.interfaceExtension(jClass.getName())).toString());
    // The interface extends the parent's interface when there is one, otherwise Identifiable and
    // the opening brace; the Identifiable import is added in both cases.
    if(jService.hasGeneralisation(jClass)) extendsSectionInterface.write(new StringBuilder().append(" extends ").
      append(Constants.interfaceExtension(jService.getDirectGeneralisationsOf(jClass).get(0).getGeneral().getName())).append("{").toString());
    else extendsSectionInterface.write(" extends Identifiable{");
    StringManipulation.addImportStatement("import evlaNix.Identifiable;", importSectionInterface);

  }

  // -----------------------------------------------
  public String getProxyContents(){
    // PicoWriter renders its deferred writers in place, so the result reflects what has been
    // written into every section up to this call.
    return this.mainWriterProxy.toString();
  }

  // -----------------------------------------------
  public String getInterfaceContents(){
    return this.mainWriterInterface.toString();
  }

  // -----------------------------------------------
  private void writeConstructors() throws NoConnectionException, SQLException{
    // The id constructor leaves theObject empty so the object is only loaded from the database
    // when it is first requested.
    if(abstractClass) return;
    this.importSectionProxy.writeln("import db.executer.*;");

    mainWriterProxy.writeln_r(new StringBuilder().append("public ").append(Constants.proxyExtension(jClass.getName())).append("(Integer ").append("id").append("){").toString());
    mainWriterProxy.writeln(new StringBuilder().append("this.").append("id = id;").toString());
    mainWriterProxy.writeln(new StringBuilder().append("this.").append("theObject").append(" = Optional.empty();").toString());
    mainWriterProxy.writeln_l("}");

    mainWriterProxy.writeln_r(new StringBuilder().append("public ").append(Constants.proxyExtension(jClass.getName())).append("(").append(jClass.getName()).append(" ").append(
        "theObject").append(") throws PersistenceException{").toString());
    // Reuses the id constructor and then replaces the empty Optional, so a proxy built from an
    // existing object never triggers a load.
    mainWriterProxy.writeln("this(theObject.getId());");
    mainWriterProxy.writeln(new StringBuilder().append("this.").append("theObject").append(" = Optional.of(").
        append("theObject").append(");").toString());
    mainWriterProxy.writeln_l("}");

  }

  // -----------------------------------------------
  private void writeIsObjectPresent(){
    if(abstractClass) return;
    mainWriterProxy.writeln_r("public boolean isObjectPresent() {");
    mainWriterProxy.writeln("return this.theObject.isPresent();");
    mainWriterProxy.writeln_l("}");
  }

  // -----------------------------------------------
  private void writeGetTheObject(){
    this.synchronousImportStatement(new StringBuilder().append("import ").append(packageNameOfBaseClass).append(".").append(jClass.getName()).append(";").toString());
    // Abstract classes get "public abstract Order getTheObject();"; concrete ones get only the
    // signature here, with the body written below.
    mainWriterProxy.writeln(new StringBuilder().append("public ").
        append((abstractClass?"abstract ":"")).append(jClass.getName()).append(" getTheObject()").append((abstractClass?";":"")).toString());
    // The interface always declares getTheObject, also for abstract classes.
    mainWriterInterface.writeln(new StringBuilder().append("public ").append(jClass.getName()).append(" getTheObject();").toString());
    if(abstractClass) return;
    mainWriterProxy.writeln_r("{");
    // A load failure is thrown on with its cause.
    mainWriterProxy.writeln("try{if(!this.isObjectPresent()) this.theObject = Optional.of(this.load());}"+
        "catch(PersistenceException pe){"+
        "throw new IllegalStateException(\"Fatal Error Occured when loading an existing object from DB: \" + \""+jClass.getName()+"\", pe);}");
    mainWriterProxy.writeln("return this.theObject.get();");
    mainWriterProxy.writeln_l("}");
  }

  // -----------------------------------------------
  private void writeLoad(){
    if(abstractClass) return;
    mainWriterProxy.writeln_r(new StringBuilder().append("private ").append(jClass.getName()).append(" load() throws PersistenceException {").toString());
    // The data collector is created before the constructor caller, so the statements written into
    // it are rendered ahead of the return statement.
    loadWriterDataCollector = mainWriterProxy.createDeferredWriter();

    this.importSectionProxy.writeln("import java.sql.ResultSet;");
    this.importSectionProxy.writeln("import java.util.Optional;");
    loadWriterDataCollector.writeln("Optional<ResultSet> rs = Optional.empty();");
    loadWriterDataCollector.writeln_r("try {");
    // The generated query selects the row of tableName whose id equals the proxy's id.
    loadWriterDataCollector.writeln(new StringBuilder().
      append("rs = PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter().").
      append("selectIdSpecifiedCursorAleadyAtFirstRow(\"").append(tableName).append("\", this.id").append(");").toString());
    // Only "return Order.instantiateRuntimeCopy(" is written here; the arguments and the rest of
    // the statement are left for other code to add through this writer.
    loadWriterConstructorCaller = new PicoWriterProxy(mainWriterProxy.createDeferredWriter());
    loadWriterConstructorCaller.theWriter().indentRight();
    loadWriterConstructorCaller.write(new StringBuilder().append("return ").append(jClass.getName()).append(".").append("instantiateRuntimeCopy").append("(").toString());
    // Any exception inside the generated load is rethrown as a PersistenceException carrying the
    // same message.
    mainWriterProxy.writeln("} catch (Exception e) {throw new PersistenceException(e.getMessage());}");
    mainWriterProxy.writeln_l("}");

  }

  // -----------------------------------------------
  private void synchronousMainWriteln(String text){
    mainWriterProxy.writeln(text);
    mainWriterInterface.writeln(text);
  }

  // -----------------------------------------------
  protected void synchronousImportSections(){
    // Protected so a subclass can create the import sections without building the whole skeleton.
    importSectionProxy     = mainWriterProxy.createDeferredWriter();
    importSectionInterface = mainWriterInterface.createDeferredWriter();
  }

  // -----------------------------------------------
  private void synchronousImportStatement(String theStatement){
    // The same import goes into both outputs, since both refer to the model class and
    // PersistenceException.
    importSectionInterface.writeln(theStatement);
    importSectionProxy.    writeln(theStatement);
  }

  // -----------------------------------------------
  private void writeGetId(){
    // Abstract classes emit no getId here, neither in the proxy nor in the interface.
    if(this.abstractClass) return;
    this.mainWriterProxy.writeln_r("public Integer getId(){");
    this.mainWriterProxy.writeln("return this.id;");
    this.mainWriterProxy.writeln_l("}");
    this.mainWriterInterface.writeln("public Integer getId();");
  }

  // -----------------------------------------------
  private void writeEqualsAndHashcode(){
    // Generated equals treats any object implementing the interface with an equal id as equal, and
    // hashCode uses the same id, so the two stay consistent.
    String ifExt = Constants.interfaceExtension(jClass.getName());
    mainWriterProxy.writeln_r("public boolean equals(Object o) {");
    // Emitted also for abstract classes, where getId is not generated here.
    mainWriterProxy.writeln(new StringBuilder().append("if(!(o instanceof ").append(ifExt).append(")) return false;").toString());
    mainWriterProxy.writeln(new StringBuilder().append("return ((").append(ifExt).append(")o).getId().equals(this.getId());").toString());
    mainWriterProxy.writeln_l("}");
    mainWriterProxy.writeln("public int hashCode() {return this.getId().hashCode();}");
  }

  // -----------------------------------------------
  private void featureHandling(){
    // The main writers are already back at class level, so the feature writers are indented
    // themselves to place their members inside the body.
    this.featureAccessProxy     = mainWriterProxy.createDeferredWriter();
    this.featureAccessProxy.indentRight();
    this.featureAccessInterface = mainWriterInterface.createDeferredWriter();
    this.featureAccessInterface.indentRight();
  }

  // -----------------------------------------------
  protected void modelersOperations(){
    // These sections are left unindented and sit just before the closing brace.
    this.modelersOperationsProxy     = mainWriterProxy.createDeferredWriter();
    this.modelersOperationsInterface = mainWriterInterface.createDeferredWriter();
  }

  // -----------------------------------------------
  public void synchronousFeatureWrite(String text){
    // Writes without a line break into both feature sections, so callers supply their own
    // newlines.
    this.featureAccessProxy.write(text);
    this.featureAccessInterface.write(text);
  }

}
