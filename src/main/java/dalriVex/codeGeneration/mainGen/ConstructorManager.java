/*
 * Generates the Java source text for one class's persistent constructor and two static factories:
 * one creates and inserts a fresh object, the other rebuilds an already persisted one. It also
 * generates the proxy's loader call. Each parameter fragment is written in step to several writers
 * held in the shared WorkerCohort and to the proxy generator. Callers first open the sections
 * (freshConstructorStart, superCallStart, staticBodiesStart, constructorHeaderSectionIdParameter)
 * and then add fragments per attribute or association. They finish with
 * constructorFeatureHandlingClose, which trims the trailing ", " of each list, closes parentheses,
 * writes the throws clauses gathered in an ExceptionCollector, flushes the writers and completes
 * the insert statement.
 */
package dalriVex.codeGeneration.mainGen;

import dalriVex.MDEException;
import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.auxiliary.ExceptionCollector;
import dalriVex.codeGeneration.auxiliary.PicoWriterProxy;
import dalriVex.codeGeneration.commandGen.CommandGeneratorForConstructor;
import dalriVex.codeGeneration.oRVariants.ORVariant;

import metaModel.JAssociation;
import metaModel.JClass;
import metaModel.JService;
import metaModel.enumerations.JFunctionProperty;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JPrimitiveType;

import utilities.Constants;
import utilities.StringManipulation;

public class ConstructorManager {
    private final WorkerCohort workers;
    private final ORVariant oRVariant;
    private final JService jService;
    private final JClass jClass;
    /**
     * Receives the retrieval code and imports for the proxy's loader, plus the loader's
     * constructor call, which is written only for non-abstract classes.
     */
    public final CodeGenerationVisitorProxyGenerator proxyGenerator;
    /**
     * Gets every constructor parameter's type and name in parallel with the header writers, so its
     * parameter list matches theirs.
     */
    private final CommandGeneratorForConstructor commandGenerator;


    public ConstructorManager(WorkerCohort workers, ORVariant oRVariant, JService jService, JClass jClass, CodeGenerationVisitorProxyGenerator proxyGenerator, CommandGeneratorForConstructor commandGenerator) {
        this.workers = workers;
        this.oRVariant = oRVariant;
        this.jService = jService;
        this.jClass = jClass;
        this.proxyGenerator = proxyGenerator;
        this.commandGenerator = commandGenerator;
    }

    /**
     * Opens the fresh-object factory body: it fetches an executer, draws the next id and opens a
     * try block. The insert call's column and value lists are built in two deferred writers, and
     * the deferred writers are created before the catch line is written.
     */
    void freshConstructorStart(){
        this.workerCohort().staticCreateFreshBody.theWriter().indentRight();
        this.workerCohort().staticCreateFreshBody.theWriter().writeln("db.executer.PersistenceDMLExecuter dmlExecuter = PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter();");
        this.workerCohort().staticCreateFreshBody.theWriter().writeln("Integer id = dmlExecuter.getNextId();");
        this.workerCohort().staticCreateFreshBody.theWriter().writeln_r("try{");
        this.workerCohort().insertStatementParameterList = new PicoWriterProxy(this.workerCohort().staticCreateFreshBodyMain.createDeferredWriter());
        final String tableName = this.oRVariant.getTableName(this.jService, this.jClass);
        // Starts the column list as a string literal with "id, typeKey, ". Each attribute appends
        // "name, ", and insertStatementClose trims the last separator and closes the literal.
        this.workerCohort().insertStatementParameterList.write(new StringBuilder("dmlExecuter.insertInto(\"").append(tableName).append("\", ").append("\"id, typeKey, ").toString());
        this.workerCohort().insertStatementValueList = new PicoWriterProxy(this.workerCohort().staticCreateFreshBodyMain.createDeferredWriter());
        // Starts the value list with the id and the type key, both followed by the separator + ",
        // " +, to match the first two columns.
        this.workerCohort().insertStatementValueList.write("id.toString() + \", \" + ");
        this.workerCohort().insertStatementValueList.write(new StringBuilder("PersistenceExecuterFactory.getConfiguredFactory().getTypeKeyManager().getTypeKey(").append("\"").append(this.jService.getName()).append("\"").append(", \"").append(this.jClass.getName()).append("\"").append(").toString() + \", \" + ").toString());
        this.workerCohort().staticCreateFreshBodyMain.writeln_l("}catch(SQLException|NoConnectionException e){throw new PersistenceException(e.getMessage());}");
        // Opens the new-object call whose arguments are added later. For a class Person with one
        // attribute name, it ends up as Person me = new Person(id, name, false);
        this.workerCohort().staticCreateFreshBody.write(this.jClass.getName() + " me = new " + this.jClass.getName() + "(");
        StringManipulation.addImportStatement("import java.sql.SQLException;", this.workerCohort().importSection);
        StringManipulation.addImportStatement("import db.connection.NoConnectionException;", this.workerCohort().importSection);
        StringManipulation.addImportStatement("import db.executer.PersistenceExecuterFactory;", this.workerCohort().importSection);

    }

    /**
     * With a generalisation, the id is forwarded to the superclass constructor; otherwise the
     * super call starts with no id argument.
     */
    void superCallStart() {
        if (this.jService.hasGeneralisation(this.jClass))
            this.workerCohort().constructorSuperCall.write("super(id, ");
        else
            this.workerCohort().constructorSuperCall.write("super(");
    }

    /**
     * The id is the constructor's first parameter; all later parameters are appended after it.
     */
    void constructorHeaderSectionIdParameter() {
        this.workerCohort().constructorHeaderSection.write("Integer id, ");
    }

    /**
     * Non-singleton classes import their proxy class. Their rebuild factory first returns the
     * object a proxy already holds and only otherwise constructs a new one. Singletons pass the id
     * directly, and others pass proxy.getId().
     */
    void staticBodiesStart() {
        this.workerCohort().importSection.writeln("import db.executer.PersistenceExecuterFactory;");
        if (!this.jClass.isSingleton())
            StringManipulation.addImportStatement(new StringBuilder("import generated.")
                            .append(StringManipulation.firstCharacterToLowerCase(this.jService.getName())).append(".").append("proxies").append(".")
                            .append(Constants.proxyExtension(this.jClass.getName()))
                            .append(";").toString()
                    , this.workerCohort().importSection);
        this.workerCohort().staticCreateFreshBody.write("id, ");
        if (!this.jClass.isSingleton()) {
            this.workerCohort().staticCreateAlreadyPersBody.theWriter().writeln("if(proxy.isObjectPresent()) return proxy.getTheObject();");
        }
        this.workerCohort().staticCreateAlreadyPersBody.write(new StringBuilder("return new ").append(this.jClass.getName()).append("(").toString());
        if (this.jClass.isSingleton())
            this.workerCohort().staticCreateAlreadyPersBody.write("id, ");
        else
            this.workerCohort().staticCreateAlreadyPersBody.write("proxy.getId(), ");
        // The loader's constructor call passes the calling object as its first argument.
        this.loadWriterConstructorCallerWrite("this, ");
    }

    void constructorBodyWriteSetId() {
        this.workerCohort().constructorBodySection.writeln("this.setId(id);");
    }

    /**
     * Adds the target role to the super call and always registers ConstraintViolation for the
     * throws clause. Its import is added here only when the owner may violate its constraint.
     */
    public void handleTotalMapAssociationSuperCall(JAssociation ja) {
        this.workerCohort().constructorSuperCall.write(ja.getTarget().getRole() + ", ");
        if (ja.getOwner().mayViolateConstraint())
            StringManipulation.addImportStatement("import exceptions.ConstraintViolation;", this.workers.importSection);
        registerConstraintViolation();
    }

    /**
     * Writes the supervisor call that links the new object to its target; such calls can fail with
     * a PersistenceException, so that exception is registered.
     */
    public void associationValueSettingForTotalMap(String supervisor, String targetRole) {
        this.workerCohort().constructorBodySection.writeln(supervisor + ".set(this, " + targetRole + ");");
        registerPersistenceException();
    }

    /**
     * Adds the target as a parameter to the constructor header and both factory headers, and
     * passes it by name in both factory bodies and the loader call. Unlike
     * inheritedContainmentHandling, it writes nothing to the super call. The map is consulted only
     * for isMany, which picks the retrieval form.
     */
    public void generalTotalMapHandling(JAssociation ja, JTotalMap jt, String targetTypeName, String targetRole) {
        final String role = targetRole + ", ";
        final String typeAndRole = targetTypeName + " " + role;
        this.workerCohort().constructorHeaderSection.write(typeAndRole);
        this.workerCohort().staticCreateAlreadyPersHeader.write(typeAndRole);
        this.createTargetRetrievalInAlreadyPersConstructor(ja, jt.isMany());
        this.workerCohort().staticCreateFreshHeader.write(typeAndRole);
        this.workerCohort().staticCreateAlreadyPersBody.write(role);
        this.loadWriterConstructorCallerWrite(role);
        this.workerCohort().staticCreateFreshBody.write(role);
        commandGenerator.addParameterTextFragment(targetTypeName, targetRole);
    }


    /**
     * Makes the owner a constructor parameter and links the new object into it. A many-valued
     * target side uses add and a single-valued one uses set. For an association Contains with
     * owner role parent and a single target, the body line is
     * try{ContainsSupervisor.getInstance().set(parent,this);}catch(ConstraintViolation cv){}
     */
    void constructorContainmentHandling(JAssociation ja, JFunctionProperty jf) {
        final CodeFragmentProvider cfp = new CodeFragmentProvider();
        final String opName = ja.getTarget().getConstraint().isMany() ? "add" : "set";
        this.simultaneousConstructorParameterTypeWriting(ja.getOwner().getOwnerType().getName());
        this.simultaneousConstructorParameterRoleWriting(ja.getOwner().getRole());
        // The abort check is written before the supervisor call, so the generated constructor
        // throws before any linking happens.
        this.addPossibleConstructorAbortion(ja, cfp);
        this.workerCohort().constructorBodySection.writeln(new StringBuilder("try{").append(ja.getName()).append("Supervisor").append(".").append("getInstance").append("().").append(opName).append("(").append(ja.getOwner().getRole()).append(",this);}catch(").append("ConstraintViolation").append(" cv){}// Ok, because consistency is guaranteed with this statement").toString());
        this.createOwnerRetrievalInAlreadyPersConstructor(ja, jf.isMany());
        this.registerPersistenceException();
        StringManipulation.addImportStatement("import db.executer.PersistenceException;", this.workerCohort().importSection);
        StringManipulation.addImportStatement("import exceptions.ConstraintViolation;", this.workerCohort().importSection);
    }



    /**
     * The text is written verbatim as one line of the constructor body.
     */
    void writeAttributeInitialisation(String text) {
        this.workerCohort().constructorBodySection.writeln(text);

    }

    /**
     * Does the same as generalTotalMapHandling but for the owner side, and also forwards the role
     * to the super call because the superclass constructor expects it.
     */
    public void inheritedContainmentHandling(JAssociation ja, JFunctionProperty jf) {
        final String role = ja.getOwner().getRole() + ", ";
        final String typeAndRole = ja.getOwner().getOwnerType().getName() + " " + role;
        this.workerCohort().constructorHeaderSection.write(typeAndRole);
        this.workerCohort().staticCreateAlreadyPersHeader.write(typeAndRole);
        this.createOwnerRetrievalInAlreadyPersConstructor(ja, jf.isMany());
        this.workerCohort().staticCreateFreshHeader.write(typeAndRole);
        this.workerCohort().staticCreateAlreadyPersBody.write(role);
        this.loadWriterConstructorCallerWrite(role);
        this.workerCohort().staticCreateFreshBody.write(role);
        this.workerCohort().constructorSuperCall.write(role);
        commandGenerator.addParameterTextFragment(ja.getOwner().getOwnerType().getName(), ja.getOwner().getRole());
    }

    /**
     * The collected names become the throws clause that is appended to the headers in
     * constructorFeatureHandlingClose.
     */
    void registerConstraintViolation() {
        this.workerCohort().constructorHeaderSectionClose.collect("ConstraintViolation");
    }

    void registerPersistenceException() {
        this.workerCohort().constructorHeaderSectionClose.collect("PersistenceException");
    }

    /**
     * The type is written with no separator to the three headers only, since the bodies pass
     * values by name. A call to simultaneousConstructorParameterRoleWriting must follow, because
     * it names the type just handed to commandGenerator.
     */
    public void writeTypeInHeaderParameter(String type) {
        this.workerCohort().constructorHeaderSection.write(type);
        this.workerCohort().staticCreateAlreadyPersHeader.write(type);
        this.workerCohort().staticCreateFreshHeader.write(type);
        commandGenerator.addTypeOnly(type);
    }

    void simultaneousConstructorParameterTypeWriting(String type) {
         this.writeTypeInHeaderParameter(type + " ");
    }

    /**
     * The role goes to every header, body and loader call, but not to the super call;
     * superCallRoleWriting handles that separately.
     */
    void simultaneousConstructorParameterRoleWriting(String role) {
        final WorkerCohort wc = this.workerCohort();
        final String localRole = role + ", ";
        wc.constructorHeaderSection.write(localRole);
        wc.staticCreateAlreadyPersHeader.write(localRole);
        wc.staticCreateAlreadyPersBody.write(localRole);
        this.loadWriterConstructorCallerWrite(localRole);
        wc.staticCreateFreshHeader.write(localRole);
        wc.staticCreateFreshBody.write(localRole);
        commandGenerator.addNametoLastAddedType(role);
    }


    /**
     * Forwards one constructor argument to the superclass constructor.
     */
    void superCallRoleWriting(String role) {
        this.workerCohort().constructorSuperCall.write(role + ", ");
    }

    /**
     * The order matters. Trailing separators are removed before the closing parentheses are
     * written. Superclass exceptions are registered before the collector is read into throwz. The
     * ";" terminators are written before the writers are flushed. The insert statement is
     * completed last.
     */
    void constructorFeatureHandlingClose() throws MDEException {
        this.simultaneousRemoveSpaceComma();
        this.simultaneousConstructorClosingParenthesisWriting();
        StringManipulation.addImportStatement("import db.executer.PersistenceException;", this.workerCohort().importSection);
        StringManipulation.addImportStatement("import exceptions.ConstraintViolation;", this.workerCohort().importSection);
        this.addthrowsStatementAccordingToSuperclasses();
        // One snapshot of the throws clause is shared by the rebuild factory header and the
        // constructor header end.
        final String throwz = this.workerCohort().constructorHeaderSectionClose.toString() + "{";
        this.workerCohort().staticCreateAlreadyPersHeader.write(throwz);
        this.completeFreshHeader();
        this.workerCohort().staticCreateAlreadyPersBody.write(";");
        this.loadWriterConstructorCallerWrite(";");
        this.workerCohort().staticCreateFreshBody.write(";");
        this.simultaneousFlush();
        this.workerCohort().constructorHeaderSectionEnd.write(throwz);
        this.completeStaticConstructors();
        this.insertStatementClose();
    }

    /**
     * The constructor gains a trailing boolean objectOnly. The rebuild factory passes true and the
     * fresh factory passes false. The flag is forwarded to super only when the class has a
     * generalisation.
     */
    void simultaneousConstructorClosingParenthesisWriting() {
        final WorkerCohort wc = this.workerCohort();
        wc.constructorHeaderSection.write(", boolean objectOnly)");
        wc.staticCreateAlreadyPersHeader.write(")");
        wc.staticCreateAlreadyPersBody.write(", true)");
        this.loadWriterConstructorCallerWrite(")");
        wc.staticCreateFreshHeader.write(")");
        wc.staticCreateFreshBody.write(", false)");
        if (this.jService.hasGeneralisation(this.jClass)) {
            wc.constructorSuperCall.write(", objectOnly);");
        } else {
            wc.constructorSuperCall.write(");");
        }
    }


    /**
     * Every parameter list was built with a trailing ", ", and this removes it from each list at
     * once. For example, "new Person(id, name, " becomes "new Person(id, name", and with no
     * attributes, "new Person(id, " becomes "new Person(id".
     */
    void simultaneousRemoveSpaceComma() {
        final WorkerCohort wc = this.workerCohort();
        wc.constructorHeaderSection.removeSpaceComma();
        wc.staticCreateAlreadyPersHeader.removeSpaceComma();
        wc.staticCreateAlreadyPersBody.removeSpaceComma();
        this.loadWriterConstructorCallerRemoveSpaceComma();
        wc.staticCreateFreshHeader.removeSpaceComma();
        wc.staticCreateFreshBody.removeSpaceComma();
        wc.constructorSuperCall.removeSpaceComma();
    }

    void simultaneousFlush() {
        final WorkerCohort wc = this.workerCohort();
        wc.constructorHeaderSection.flush();
        wc.staticCreateAlreadyPersHeader.flush();
        wc.staticCreateAlreadyPersBody.flush();
        this.loadWriterConstructorCallerFlush();
        wc.staticCreateFreshHeader.flush();
        wc.staticCreateFreshBody.flush();
        wc.constructorSuperCall.flush();
    }

    /**
     * Writes the same throws clause and opening brace to the constructor end and both factory
     * headers. Unlike constructorFeatureHandlingClose, the fresh header gets no extra
     * PersistenceException here.
     */
    void simultaneousConstructorHeaderSectionClose() {
        final WorkerCohort wc = this.workerCohort();
        final String throwz = this.workerCohort().constructorHeaderSectionClose.toString() + "{";
        wc.constructorHeaderSectionEnd.write(throwz);
        wc.staticCreateAlreadyPersHeader.write(throwz);
        wc.staticCreateFreshHeader.write(throwz);
    }

    /**
     * Adds one column and its value expression to the insert call. The conversion code comes from
     * the primitive type, and optionalityExtension is passed through to it. For the role age, the
     * column list gains "age, " and the value list gains the conversion code followed by + ", " +.
     */
    void simultaneousInsertStatementFieldValueWriting(String role, JPrimitiveType type, boolean optionalityExtension) {
        this.workerCohort().insertStatementParameterList.write(role + ", ");
        final String valueAccessCode = type.getDataBaseValueConversionCode(role, optionalityExtension);
        this.workerCohort().insertStatementValueList.write(valueAccessCode + " + \", \" + ");
    }

    /**
     * The column list loses its last ", " and then gets the closing quote of the column literal
     * plus a comma before the value argument.
     */
    public void insertStatementClose() {
        this.workerCohort().insertStatementParameterList.removeSpaceComma();
        this.workerCohort().insertStatementParameterList.write("\", ");
        this.workerCohort().insertStatementParameterList.flush();
        // The value list ends with the separator + ", " + after its last expression. These trims
        // and the four single-character removals cut back that tail before ");" is appended, so
        // their count is tied to that separator's exact text.
        this.workerCohort().insertStatementValueList.removeSpacePlus();
        this.workerCohort().insertStatementValueList.removeSpace2();
        this.workerCohort().insertStatementValueList.removeSpaceComma();
        for (int i = 0; i < 4; ++i) {
            this.workerCohort().insertStatementValueList.removeLastChar();
        }
        this.workerCohort().insertStatementValueList.write(");");
        this.workerCohort().insertStatementValueList.flush();
    }

    /**
     * Abstract classes have no loader constructor call. Every write, trim and flush of that writer
     * is guarded by the same check so that the calls stay consistent.
     */
    public void loadWriterConstructorCallerWrite(String s) {
        if (!this.jService.isAbstractClass(this.jClass))
            this.proxyGenerator.loadWriterConstructorCaller.write(s);
    }

    /**
     * Rebuild code for the association target is generated only for concrete classes.
     */
    public void createTargetRetrievalInAlreadyPersConstructor(JAssociation ja, boolean isMany) {
        if (this.jService.isAbstractClass(this.jClass))
            return;
        this.doCreateRetrieval(ja, ja.getTarget().getTargetType().getName(), ja.getTarget().getRole(), isMany);
    }

    /**
     * Rebuild code for the association owner is generated only for concrete classes.
     */
    public void createOwnerRetrievalInAlreadyPersConstructor(JAssociation ja, boolean isMany) {
        if (this.jService.isAbstractClass(this.jClass))
            return;
        this.doCreateRetrieval(ja, ja.getOwner().getOwnerType().getName(), ja.getOwner().getRole(), isMany);
    }

    private WorkerCohort workerCohort() {
        return this.workers;
    }

    /**
     * Writes a line to the proxy loader that fetches the linked object through the association's
     * supervisor. For type Person, role owner and isMany true, the result is Person owner =
     * <supervisor>.<getter>(this).get(0).getTheObject(); so a many-valued link yields its first
     * element. The type and its supervisor are imported into the proxy's import section.
     */
    private void doCreateRetrieval(JAssociation ja, String type, String role, boolean isMany) {
        this.proxyGenerator.loadWriterDataCollector.write(type + " " + role + " = ");
        final CodeFragmentProvider cfp = new CodeFragmentProvider();
        final String supervisorName = cfp.getSupervisor(ja);
        final String inverseGettername = cfp.createGetForRole(role);
        final String get0Extension = isMany ? "get(0)." : "";
        this.proxyGenerator.loadWriterDataCollector.writeln(supervisorName + "." + inverseGettername + "(this)." + get0Extension + "getTheObject();");
        StringManipulation.addImportStatement(new StringBuilder("import generated.")
                .append(StringManipulation.firstCharacterToLowerCase(this.jService.getName())).append(".").append(type).append(";").toString(), this.proxyGenerator.importSectionProxy);
        StringManipulation.addImportStatement(new StringBuilder("import generated.")
                .append(StringManipulation.firstCharacterToLowerCase(this.jService.getName())).append(".").append("relationControl").append(".").append(ja.getName()).append("Supervisor").append(";").toString(), this.proxyGenerator.importSectionProxy);
    }

    private void loadWriterConstructorCallerFlush() {
        if (!this.jService.isAbstractClass(this.jClass))
            this.proxyGenerator.loadWriterConstructorCaller.flush();
    }

    private void loadWriterConstructorCallerRemoveSpaceComma() {
        if (!this.jService.isAbstractClass(this.jClass))
            this.proxyGenerator.loadWriterConstructorCaller.removeSpaceComma();
    }

    /**
     * A class without a generalisation adds nothing. Otherwise each superclass may add exceptions
     * that its own constructor declares.
     */
    private void addthrowsStatementAccordingToSuperclasses() throws MDEException {
        if (!this.jService.hasGeneralisation(this.jClass)) {
            return;
        }
        for (final JClass currentSuper : this.jService.getSuperclassesOf(this.jClass)) {
            this.addThrowsStatementAccordingToSuperclass(currentSuper);
        }
    }

    /**
     * Any association declared with this superclass as owner makes the inherited constructor throw
     * PersistenceException. The first association targeting the superclass whose owner may violate
     * its constraint registers both exceptions, and the loop stops because one hit is enough.
     */
    private void addThrowsStatementAccordingToSuperclass(JClass superr){
        if (!this.jService.getDeclaredAssociationsOfOwner(superr).isEmpty()) {
            this.registerPersistenceException();
        }
        for (final JAssociation ja : this.jService.getAssociationsToTarget(superr)) {
            if (ja.getOwner().mayViolateConstraint()) {
                this.registerConstraintViolation();
                this.registerPersistenceException();
                break;
            }
        }
    }


    /**
     * A clone is used so that PersistenceException is added to the fresh factory's throws clause
     * without changing the shared collector.
     */
    private void completeFreshHeader() {
        final ExceptionCollector freshHeaderPart = this.workerCohort().constructorHeaderSectionClose.clone();
        freshHeaderPart.collect("PersistenceException");
        this.workerCohort().staticCreateFreshHeader.write(freshHeaderPart.toString() + "{");
    }

    /**
     * Closes the rebuild factory. The fresh factory registers a new proxy for me with the service
     * singleton and returns it; the proxy class name comes from Constants.proxyExtension.
     */
    private void completeStaticConstructors(){
        this.workerCohort().staticCreateAlreadyPersBodyMain.writeln("");
        this.workerCohort().staticCreateAlreadyPersBodyMain.writeln_l("}");
        this.workerCohort().staticCreateFreshBodyMain.writeln("");

        final String proxyClassPath = Constants.proxyExtension(this.jClass.getName());
        this.workerCohort().staticCreateFreshBodyMain.writeln(this.jService.getName() + ".getInstance().add" + proxyClassPath + "(new " + proxyClassPath + "(me));");
        this.workerCohort().staticCreateFreshBodyMain.writeln("return me;");
        this.workerCohort().staticCreateFreshBodyMain.writeln_l("}");
    }


    /**
     * A partial-map target aborts only if the owner already has a value for the target role. A
     * total-map target gets the throw statement written unconditionally. Both cases register
     * ConstraintViolation.
     */
    private void addPossibleConstructorAbortion(JAssociation ja, CodeFragmentProvider cfp) {
        final String ownerRole = ja.getOwner().getRole();

            if (ja.getTarget().getConstraint() instanceof JPartialMap) {
                final String getterCall = cfp.generateGetterCall(ja.getTarget().getRole());
                this.workerCohort().constructorBodySection.writeln(new StringBuilder("if(").append(ownerRole).append(".").append(getterCall).append(".isPresent()) ").append(this.constructorAbortion(ownerRole)).toString());
                this.registerConstraintViolation();
            }
            if (ja.getTarget().getConstraint() instanceof JTotalMap) {
                this.workerCohort().constructorBodySection.writeln(this.constructorAbortion(ownerRole));
                this.registerConstraintViolation();
            }
    }

    /**
     * The owner role is concatenated into the generated message, so the exception text contains
     * the value of that parameter when the generated code runs.
     */
    private String constructorAbortion(final String ownerRole) {
        return new StringBuilder("throw new ConstraintViolation(\"Object cannot be instantiated, because \" + ").append(ownerRole).append("+ \" is full\");").toString();
    }


}
