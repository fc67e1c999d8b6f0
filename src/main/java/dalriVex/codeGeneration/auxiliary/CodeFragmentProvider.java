/*
 * Builds short strings of Java source for generated classes: accessor names, method headers,
 * calls, singleton members and calls on an "elements" field. Accessor names come from a role by
 * prefixing get, set, addTo or removeFrom to the role with its first letter upper-cased. The
 * generate methods then wrap those names in headers or calls. No method keeps state, so one
 * instance can be shared.
 */
package dalriVex.codeGeneration.auxiliary;

import metaModel.JAssociation;
import metaModel.JRelationType;

import utilities.StringManipulation;

/**
 * This class provides java code fragments or variations of them in a centric
 * location, so that should they have to be changed, it's done in one place only
 */
public class CodeFragmentProvider {

	/**
	 * For role "name" this gives "this.name = name;", so the generated parameter must have the
	 * same name as the role.
	 */
	public String generateAttributeInitialisation(String role) {
		
		return "this." + role + " = " + role + ";";
	}

	public String createGetForRole(String role) {
		
		return "get" + StringManipulation.firstCharacterToUpperCase(role);
	}
	
	/**
	 * The throws text is appended after "() " unchanged, so role "name" with "throws X" gives
	 * "getName() throws X".
	 */
	public String generateGetterIntro(String role, String throwsDeclaration) {
		
		return createGetForRole(role) + "() " + throwsDeclaration;
	}

	public String generateGetterCall(String role) {
		
		return createGetForRole(role) + "()";
	}
	
	/**
	 * The flag only decides whether "return " is prepended; the result ends with a dot so that the
	 * caller can append the member call.
	 */
	public String theObjectDelegation(boolean retorn) {
		return (retorn ? "return " : "") + "this." + "getTheObject()" + ".";
	}

	public String createSetForRole(String role) {
		
		return "set" + StringManipulation.firstCharacterToUpperCase(role);
	}
	
	public String generateSetterIntro(String role) {
		
		return "public void " + createSetForRole(role) + "(";
	}

	/**
	 * For example, role "age" gives "setAge(newAge);", which matches the parameter name from
	 * newParameterNameInSetter.
	 */
	public String generateSetterCall(String role) {
		
		return createSetForRole(role) + "(" + this.newParameterNameInSetter(role) + ");";
	}
	
	public String newParameterNameInSetter(String targetRole) {
		
		return "new" + StringManipulation.firstCharacterToUpperCase(targetRole);
	}

	public String createAddForRole(String role) {
		
		return "addTo" + StringManipulation.firstCharacterToUpperCase(role);
	}

	public String generateAddMethodIntro(String role) {
		
		return "public void " + createAddForRole(role) + "(";
	}
	
	public String generateAddCall(String role, String argumentName) {
		
		return createAddForRole(role) + "(" + argumentName + ")";
	}

	public String createRemoveForRole(String role) {
		
		return "removeFrom" + StringManipulation.firstCharacterToUpperCase(role);
	}

	public String generateRemoveMethodIntro(String role) {
		
		return "public boolean " + createRemoveForRole(role) + "(";
	}

	public String generateRemoveCall(String role, String argumentName) {
		
		return createRemoveForRole(role) + "(" + argumentName + ")";
	}
	
	/**
	 * Both singleton attribute forms name the static field theInstance, which is the name
	 * singletonInstanceAccess returns.
	 */
	public String singletonInstanceAttribute(String classname) {
		return "private static " + classname + " " + "theInstance" + " = new " + classname + "();";
	}

	public String singletonOptionalInstanceAttribute(String classname) {
		return "private static Optional<" + classname + "> " + "theInstance" + " = " + "Optional" + ".empty();";
	}
	
	public String singletonInstanceAccess(String classname) {
		return "public static " + classname + " " + "getInstance" + "(){return " + "theInstance" + ";}";
	}

	public String generateSimpleReturnStatement(String role) {
		
		return "return this." +  role + ";";
	}

	public String throwsStatement(String exceptionName) {
		
		return "throws " +  exceptionName;
	}

	
	
	/**
	 * The first argument is the method called on elements, so ("add", "a", "b") gives
	 * "this.elements.add(a,b);", with no space after the comma, unlike the two methods below.
	 */
	public String relationElementModification(String what, String source, String target) {

		return "this.elements." + what + "(" + source + "," + target + ");";
	}
	
	public String relationElementChange(String source, String targetOld, String targetNew) {

		return "this.elements." + "change" + "(" + source + ", " + targetOld + ", " + targetNew + ");";
	}

	public String relationElementSetAlreadyPersistent(String source, String target) {

		return "this.elements." + "setAlreadyPersistent" + "(" + source + ", " + target + ");";
	}

	/**
	 * For example, type "Person" gives "personCache".
	 */
	public String getCacheFor(JRelationType jType) {
		return StringManipulation.firstCharacterToLowerCase(jType.getName()) + "Cache";
	}

	public String getSupervisor(JAssociation ja) {
		return getSupervisorName(ja) + "." + "getInstance" + "()";
	}

	public String getSupervisorName(JAssociation ja) {
		return ja.getName() + "Supervisor"; 
	}

}
