/*
 * For a declared association, generates public accessors for the target end according to its
 * multiplicity. Total and partial maps get a getter and a setter, and lists and sets get a getter
 * with add and remove. Each accessor is written three ways: a body in the class's feature access
 * section that delegates to the association's supervisor singleton, a declaration in the proxy
 * interface, and a delegating method in the proxy. A command class is then generated for each
 * accessor.
 */
package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import java.io.IOException;
import java.util.Optional;

import dalriVex.codeGeneration.commandGen.CommandGeneratorStructuredNonStaticMethod;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitor;

import metaModel.JAssociation;
import metaModel.JClass;
import metaModel.JException;
import metaModel.JOperation;
import metaModel.JParameter;
import metaModel.JTypeAdapter;
import metaModel.additionalToMPSMetaModel.JClassWrappedIntoOptional;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JBoolean;

import utilities.Constants;
import utilities.StringManipulation;

/**
 * <p>
 * A visitor for handling multiplicity for the target of the association.
 * Associations which are declared as such; the generated accessors are public.
 * </p>
 * 
 *
 */
public class DeclaredAssociationAccessVisitor extends AssociationAccessVisitor {
	
	public DeclaredAssociationAccessVisitor (CodeGenerationVisitor caller, JAssociation ja, JClass jClass) {
		super(caller, ja, jClass);
	}

	/**
	 * Reached from the inherited handle for total maps, which has already called
	 * generalTotalMapHandling. For association Owns and role car, the getter body is return
	 * OwnsSupervisor.getInstance().getCar(this).getTheObject(); and the setter passes the getter's
	 * current value and newCar to the supervisor's change.
	 */
	@Override
	protected void doHandle(JTotalMap jt) {
		this.constructorManager.associationValueSettingForTotalMap(
				supervisor(), this.targetRole);
		simultaneousGetterIntro("public " + this.targetTypeName
				+ " ");
		this.workers.featureAccessSection
		.writeln("return " +  supervisor() + ".get" 
				+ StringManipulation.firstCharacterToUpperCase(this.targetRole) + "(this)." 
				+ "getTheObject();");
		writeProxyDelegation(this.cfp.generateGetterCall(this.targetRole), true);
		bracketClose();	
		writeGetCommandTotal(this.targetTypeName);
		simultaneousSetterIntro();
		this.workers.featureAccessSection.writeln(supervisor() 
				+ ".change(this, this." + this.cfp.generateGetterCall(this.targetRole) + ", new" + 
				StringManipulation.firstCharacterToUpperCase(this.targetRole) + ");");
		this.proxyGenerator.featureAccessProxy.writeln(this.cfp.theObjectDelegation(false)
				+ this.cfp.generateSetterCall(this.targetRole));
		bracketClose();	
		addImportForConstraintViolationException();
		writeSetCommand();
	}

	/**
	 * The setter calls change when the getter's Optional is present and set otherwise, so change
	 * is never handed a missing old value. The getter unwraps getTheObject from the supervisor's
	 * Optional into a new Optional.
	 */
	@Override
	protected void doHandle(JPartialMap jp) {
		simultaneousGetterIntro("public " + "Optional<" + this.targetTypeName
				+ "> ");
		this.workers.featureAccessSection.writeln("Optional<" + Constants
				.interfaceExtension(this.targetTypeName)+ "> opt = " 
				+ supervisor() + ".get" 
				+ StringManipulation.firstCharacterToUpperCase(this.targetRole) + "(this);");
		this.workers.featureAccessSection		
		.writeln("return opt.isPresent() ? Optional.of(" +  supervisor() + ".get" 
				+ StringManipulation.firstCharacterToUpperCase(this.targetRole) + "(this).get()." 
				+ "getTheObject()) : Optional.empty();");
		writeProxyDelegation(this.cfp.generateGetterCall(this.targetRole), true);
		bracketClose();	
		writeGetCommandPartial(this.targetTypeName);
		simultaneousSetterIntro();
		this.workers.featureAccessSection.writeln("if(this." + this.cfp.generateGetterCall(this.targetRole) + ".isPresent()) "
				+ supervisor() 
				+ ".change(this, this." + this.cfp.generateGetterCall(this.targetRole) + ".get(), new" + 
				StringManipulation.firstCharacterToUpperCase(this.targetRole)
				+ "); else " + supervisor() + ".set(this, new" + StringManipulation.firstCharacterToUpperCase(this.targetRole) + ");");
		this.proxyGenerator.featureAccessProxy.writeln(this.cfp.theObjectDelegation(false)
				+ this.cfp.generateSetterCall(this.targetRole));
		bracketClose();		
		writeSetCommand();
		addImportForConstraintViolationException();
		simultaneousImport("import java.util.Optional;");
	}

	/**
	 * getMonadName gives the declared collection type and getDefaultImplementationName the class
	 * instantiated in the getter. The getter copies each supervisor entry's getTheObject into a
	 * new collection on every call.
	 */
	@Override
	protected void handleCollection(JCollection jc) {
		String collectionType = jc.getMonadName();
		String collectionTypeImpl = jc.getDefaultImplementationName();
		String combinedReturnTypeName = collectionType + "<"
				+ this.targetTypeName + ">";
		simultaneousGetterIntro("public " + combinedReturnTypeName + " ");
		this.workers.featureAccessSection.writeln(combinedReturnTypeName
				+ " result = new " + collectionTypeImpl + "<>();");
		this.workers.featureAccessSection.writeln("for (" + Constants
				.interfaceExtension(this.targetTypeName)+ " i : " + supervisor() + ".get" 
					+ StringManipulation.firstCharacterToUpperCase(this.targetRole) + "(this)" + ") result.add(i." 
					+   "getTheObject());");
		this.workers.featureAccessSection.writeln("return result;");
		writeProxyDelegation(this.cfp.generateGetterCall(this.targetRole), 
				true);
		bracketClose();
		writeGetCommandCollection(this.targetTypeName);
		simultaneousAddIntro();
		// The add body returns nothing, so its proxy delegation is written without return, while
		// remove returns the supervisor's result, matching its boolean command.
		this.workers.featureAccessSection
		.writeln(supervisor() + ".add(this, arg);");
		writeProxyDelegation(this.cfp.generateAddCall(this.targetRole, "arg"),
				false);
		bracketClose();
		writeAddCommand();
		simultaneousRemoveIntro();
		this.workers.featureAccessSection.writeln("return " + supervisor() + ".remove(this, arg);");
		writeProxyDelegation(this.cfp.generateRemoveCall(this.targetRole, "arg"), true);
		bracketClose();
		writeRemoveCommand();
		simultaneousImport("import java.util." + collectionType + ";");
		// Only the class body instantiates the implementation class, so it is imported there
		// alone, while the collection interface goes to all three sections.
		StringManipulation.addImportStatement("import java.util."					
				+ collectionTypeImpl + ";", this.workers.importSection);
		addImportForConstraintViolationException();
	}

	private void addConstraintViolationAtConstructor() {
		this.workers.constructorHeaderSectionClose.collect("ConstraintViolation");
	}
	
	/**
	 * start carries visibility and return type, and it reaches class and proxies before the shared
	 * intro. Getters request only the persistence exception in their throws clause.
	 */
	private void simultaneousGetterIntro(String start) {
		this.workers.featureAccessSection.write(start);
		this.proxyGenerator.synchronousFeatureWrite(start);
		String getterIntro = this.cfp.generateGetterIntro(
				this.targetRole, getThrowsDeclaration(false, true));
		this.workers.featureAccessSection.writeln_r(getterIntro + "{");
		writeForProxies(getterIntro);
	}

	/**
	 * Add, remove and setter intros include ConstraintViolation exactly when the owner end may
	 * violate a constraint, the same test that decides its import.
	 */
	private void simultaneousAddIntro() {
		String addIntro = this.cfp
				.generateAddMethodIntro(this.targetRole) + this.targetTypeName + " arg) "
						+ getThrowsDeclaration(constraintViolationExceptionNeeded(), true);
		this.workers.featureAccessSection.writeln_r(addIntro + "{");
		writeForProxies(addIntro);
	}

	private void simultaneousRemoveIntro() {
		String removeIntro = this.cfp
				.generateRemoveMethodIntro(this.targetRole) + this.targetTypeName + " arg) "
					+ getThrowsDeclaration(constraintViolationExceptionNeeded(), true);
		this.workers.featureAccessSection.writeln_r(removeIntro + "{");
		writeForProxies(removeIntro);
	}

	private void simultaneousSetterIntro() {
		String setterIntro = this.cfp
				.generateSetterIntro(this.targetRole) + this.targetTypeName + " " 
						+ this.cfp.newParameterNameInSetter(this.targetRole) + ")" 
							+ getThrowsDeclaration(constraintViolationExceptionNeeded(), true);
		this.workers.featureAccessSection.writeln_r(setterIntro + "{");
		writeForProxies(setterIntro);
	}

	/**
	 * The proxy gets the header and an opening brace that bracketClose later closes. The interface
	 * gets the header ended by a semicolon as a bare declaration, so bracketClose touches only the
	 * class and the proxy.
	 */
	private void writeForProxies(String s) {
		this.proxyGenerator.synchronousFeatureWrite(s);
		this.proxyGenerator.featureAccessProxy.writeln_r("{");
		this.proxyGenerator.featureAccessInterface.writeln(";");
	}

	/**
	 * retorn selects whether the proxy's delegation to the wrapped object is emitted as a
	 * returning call; getters and remove pass true, add passes false.
	 */
	private void writeProxyDelegation(String call, boolean retorn) {
		this.proxyGenerator.featureAccessProxy.writeln(
				this.cfp.theObjectDelegation(retorn) + call + ";");
	}

	/**
	 * Every intro opened a brace in both the class section and the proxy, so each accessor must
	 * end here for the generated braces to balance.
	 */
	private void bracketClose() {
		this.workers.featureAccessSection.writeln_l("}");
		this.proxyGenerator.featureAccessProxy.writeln_l("}");
	}

	private void writeGetCommandTotal(String returnTypeName) {
		doGenerateGetCommand(returnTypeName, false);
	}

	/**
	 * Unlike doGenerateGetCommand, the partial getter command wraps its return type in
	 * JClassWrappedIntoOptional.
	 */
	private void writeGetCommandPartial(String returnTypeName) {
		doGenerateCommand(new JOperation(this.cfp.createGetForRole(this.targetRole)
				, this.cfp.createGetForRole(this.targetRole), "", false
		, new JTypeAdapter(new JClassWrappedIntoOptional(returnTypeName),
				false), new JException("PersistenceException", "PersistenceException")));				
	}

	/**
	 * Setter and add commands have a null return type and one parameter named arg of the target
	 * type; every command declares PersistenceException.
	 */
	private void writeSetCommand() {
		JOperation jo = new JOperation(this.cfp.createSetForRole(this.targetRole)
				, this.cfp.createSetForRole(this.targetRole), "", false
		, null, new JException("PersistenceException", "PersistenceException"));	
		jo.addFormalParameter(new JParameter("arg",
			new JTypeAdapter(new JClass(this.targetTypeName, false), false)));
		doGenerateCommand(jo);
	}

	private void writeGetCommandCollection(String returnTypeName) {
		doGenerateGetCommand(returnTypeName,true);
	}

	private void doGenerateGetCommand(String returnTypeName, boolean isMany) {
		doGenerateCommand(new JOperation(this.cfp.createGetForRole(this.targetRole)
				, this.cfp.createGetForRole(this.targetRole), "", false
		, new JTypeAdapter(new JClass(returnTypeName,false), 
				isMany), new JException("PersistenceException", "PersistenceException")));		
	}

	private void writeAddCommand() {
		JOperation jo = new JOperation(this.cfp.createAddForRole(this.targetRole)
					, this.cfp.createAddForRole(this.targetRole), "", false
		, null, new JException("PersistenceException", "PersistenceException"));	
		jo.addFormalParameter(new JParameter("arg",
					new JTypeAdapter(new JClass(this.targetTypeName, false), false)));
		doGenerateCommand(jo);
	}

	private void writeRemoveCommand() {
		JOperation jo = new JOperation(this.cfp.createRemoveForRole(this.targetRole)
				, this.cfp.createRemoveForRole(this.targetRole), "",  false
			, new JTypeAdapter(JBoolean.instance(), false), new JException("PersistenceException", "PersistenceException"));			
		jo.addFormalParameter(new JParameter("arg",
				new JTypeAdapter(new JClass(this.targetTypeName, false), 
						false)));
		doGenerateCommand(jo);
	}

	/**
	 * An IOException while writing the command class file is added to the caller's protocol
	 * instead of propagating, so the remaining accessors are still generated.
	 */
	private void doGenerateCommand(JOperation jo) {
		try{
			new CommandGeneratorStructuredNonStaticMethod(jo, this.jService, 
					Optional.of(this.jClass)).createCommandClassFile(
							this.caller.getTargetDirectory().toString());		
		} catch (IOException e) {
			this.caller.getProtocol().add(e);
		}
	}

}
