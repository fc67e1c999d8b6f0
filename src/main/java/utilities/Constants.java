/*
 * Collects names, code fragments and message texts that the generator writes into produced Java
 * sources and file paths. As interface members, the fields are implicitly public, static and
 * final, and the static methods are called on Constants directly. Most values are plain literals;
 * fileSep and generatorIntro depend on runtime settings.
 */
package utilities;

import db.executer.PersistenceExecuterFactory;

public interface Constants {
	static final String mainPackageNameForGeneratedSources = "generated";

	static final String packageNameForRelationControl = "relationControl";
	static final String relation = "Relation";
	static final String relationElementsAttrName = "elements";
	static final String relationData = "relationData";
	static final String packageNameForProxyManagement = "proxies";
	static final String packageNameForCommands = "commands";
	static final String proxy = "Proxy";
	static final String supervisor = "Supervisor";
	static final String initialProxyLoader = "InitialProxyLoader";
	static final String initialRelationLoader = "InitialRelationLoader";

	static final String evlaNix = "evlaNix";
	static final String identifiable = "Identifiable";
	static final String theObject = "theObject";
	static final String receiver = "receiver";
	static final String getTheObject = "getTheObject()";
	static final String closeDBConn = "closeDBConnection";

	/**
	 * Both strings are source text for generated code rather than calls made here; dmlExecuterFull
	 * is a declaration that ends without a semicolon.
	 */
	static final String dmlExecuterObject = "PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter()";
	static final String dmlExecuterFull = "db.executer.PersistenceDMLExecuter dmlExecuter = "
			+ dmlExecuterObject;
	static final String id = "id";
	static final String baseTypes = "baseTypes";

	static final String basePackageName = "baseTypes";
	/**
	 * Read from the system property when the interface is initialised, so it is "/" on Unix-like
	 * systems and "\" on Windows; srcDirectory therefore starts with a separator, giving "/src" on
	 * Unix.
	 */
	static final String fileSep = System.getProperty("file.separator");

	static final String sourceFileExtension = ".java";
	static final String srcDirectory = fileSep + "src";

	static final String collection = "Collection";
	static final String list = "List";
	static final String setType = "Set";
	static final String mapType = "Map";
	static final String defaultList = "ArrayList";
	static final String defaultSet = "HashSet";
	static final String defaultMap = "TreeMap";
	static final String optional = "Optional";

	static final String add = "add";
	static final String addElement = "addElement";
	static final String remove = "remove";
	static final String removeOnce = "removeOnce";
	static final String removeElement = "removeElement";
	static final String removeAll = "removeAll";
	static final String change = "change";
	static final String get = "get";
	static final String set = "set";
	static final String addTo = "addTo";
	static final String alreadyPersistent = "AlreadyPersistent";
	static final String removeFrom = "removeFrom";
	static final String singletonInstanceName = "theInstance";
	static final String singletonInstanceAccessor = "getInstance";
	static final String constructor = "constructor";
	static final String createFresh = "createFresh";
	static final String createAlreadyPersistent = "instantiateRuntimeCopy";

	static final String constraintViolation = "ConstraintViolation";
	static final String delNotPossible = "Deletion not possible: ";

	static final String sectionCommentStart = "//";
	static final String generatedSectionIntro = "===== GENERATED";
	static final String editableSectionIntro = "===== Editable ";

	static final String dot = ".";

	/**
	 * Builds an error text; word "select" and class "Order" give "Keyword select is forbidden in
	 * class Order".
	 */
	static String forbiddenAttribute(String word, String className) {
		return "Keyword " + word + " is forbidden in class " + className;
	}

	static String docuOfOperationForDerivedAssoc(String roleName) {
		return "Calculates derived value for " + roleName;
	}

	/**
	 * Queries the configured PersistenceExecuterFactory on every call to put its mode text on the
	 * second header line, so a factory must be configured before this header is built; each line
	 * ends with a space and a newline.
	 */
	static String generatorIntro(String timeStamp) {
		return "/**--- Generated at " + timeStamp + " \n"
				+ " * --- "
				+ PersistenceExecuterFactory.getConfiguredFactory()
						.getModeText() + " \n"
				+ " * --- Change only in Editable Sections!  \n"
				+ " * --- Do NOT touch section numbering!   \n"
				+ " * --- Do NOT use automatic Eclipse Comment Formatting!   \n"
				+ " */";
	}

	/**
	 * Unlike generatorIntro, this header makes no factory call.
	 */
	static String generatorIntroStrictWarning(String timeStamp) {
		return "/**--- Generated at " + timeStamp + " \n"
				+ " * --- No Change Allowed!  \n" + " */";
	}

	/**
	 * For "Order" this gives "OrderProxy", while interfaceExtension gives "IOrder".
	 */
	static String proxyExtension(String classname) {
		return classname + proxy;
	}

	static String interfaceExtension(String classname) {
		return "I" + classname;
	}

}
