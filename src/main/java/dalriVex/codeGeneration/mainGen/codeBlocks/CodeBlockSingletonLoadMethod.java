/*
 * Generates the text of a private static load() method that yields the singleton object of a
 * persistent class, writing into a shared PicoWriter and registering the needed imports in a
 * separate import section. generate() emits the pieces in a fixed order: method header, try block,
 * row lookup, attribute variables, constructor call, catch block and closing brace. The
 * indentation calls must stay paired across these steps, because each step leaves the writer's
 * indent level for the next one. The row is looked up by the type key for the service and class
 * names, and an id is taken from that row.
 */
package dalriVex.codeGeneration.mainGen.codeBlocks;

import metaModel.JAttributeConnector;
import metaModel.JClass;
import metaModel.JService;
import metaModel.primitives.JRational;

import org.ainslec.picocog.PicoWriter;

import utilities.StringManipulation;

/**
 * Code block for the loading method yielding the singleton objects of persistent types.
 *
 */
public class CodeBlockSingletonLoadMethod extends CodeBlockAdapter {

	private final PicoWriter loadWriter;
	private final PicoWriter importSection;
	private final JService jService;
	private final JClass jClass;
	
	private final String tableNameOfStorage;
	
	/**
	 * @param theWriter The string where to write the code.
     * @param importSection The string where to write the imports.
	 * @param jService The coded service.
	 * @param jClass The coded class.
	 * @param tableNameOfStorage
	 */
	public CodeBlockSingletonLoadMethod(PicoWriter theWriter, PicoWriter importSection, JService jService, JClass jClass, String tableNameOfStorage) {
		this.loadWriter = theWriter;
		this.importSection = importSection;
		this.jService = jService;
		this.jClass = jClass;
		this.tableNameOfStorage = tableNameOfStorage;
	}
	
	//***** GENERATE ******//

	@Override
	public void generate() {
		header();
		tryy();
			resultSetPreparation();
			attributeValueRetrieval();
			creation();
		cattch();
		terminate();
	}
	
	//****** SOME METHODS USED BY MULTIPLE SUBROUTINES OF THIS CODE-BLOCK ********/
	
	private void addImport(String statement) {
		StringManipulation.addImportStatement(statement, importSection);
	}
	
	//************ ACTUAL CODING **************/
	
	private void header() {
		loadWriter.writeln_r("private static " + jClass.getName() + " load() throws PersistenceException {");
	}
	
	private void terminate() {
		loadWriter.writeln_l("}");
	}
	
	private void resultSetPreparation() {
		loadWriter.writeln("Integer typeKey = PersistenceExecuterFactory.getConfiguredFactory().getTypeKeyManager().getTypeKey(\""
				+ jService.getName() + "\", \"" + jClass.getName() + "\");");
		loadWriter.writeln("Optional<ResultSet> rs = PersistenceExecuterFactory.getConfiguredFactory().getDBDMLExecuter().selectEntriesOfTable(\""
				+ tableNameOfStorage + "\", typeKey);");
		// Moves the cursor onto the first row so the following getInt and attribute reads have a
		// current row; if the result set holds no rows, those reads throw SQLException, which the
		// generated catch turns into a PersistenceException.
		loadWriter.writeln("if(rs.isPresent()) rs.get().next();");
		// Without stored data a fresh transient id is used, and every attribute keeps its default,
		// so the singleton is created empty.
		loadWriter.writeln("Integer id = rs.isPresent() ? rs.get().getInt(\"id\") : IDManagerTransient.getTheInstance().getNextId();");
		
		addImport("import java.sql.ResultSet;");
		addImport("import java.util.Optional;");
		addImport("import evlaNix.IDManagerTransient;");
	}
	
	private void tryy() {
		loadWriter.writeln_r("try{");
	}
	
	private void attributeValueRetrieval() {
		for(JAttributeConnector jAttributeConnector : jClass.getDeclaredAttributes()) {
			attributeValueRetrieval(jAttributeConnector);
		}
		for(JAttributeConnector inherited : jService.getInheritedAttributes(jClass)) {
			attributeValueRetrieval(inherited);
		}
	}
	
	private void attributeValueRetrieval(JAttributeConnector jac) {
		String type = jac.getTargetType().getName();
		// Rational values are referenced through the baseTypes package, so for example a rational
		// type named R is declared as baseTypes.R.
		if(jac.getTargetType() instanceof JRational) {
			type = "baseTypes." + type;
		}
		// Zero-to-one attributes start as Optional.empty(), all others as null, and both are
		// overwritten only when a row exists; e.g. a String attribute with role name yields
		// "String name = null;" followed by "if(rs.isPresent()) name = (...);".
		loadWriter.write(jac.getConstraint().isZeroToOne() ? ("Optional<" + type + ">") : type);
		loadWriter.writeln(" " + jac.getRole() + " = " + (jac.getConstraint().isZeroToOne() ? "Optional.empty();" : "null;"));
				
		loadWriter.writeln("if(rs.isPresent()) " + jac.getRole() + " = ("
				+ jac.getTargetType().getResultSetCall(jac.getRole(), jac.getConstraint().isZeroToOne()) + ");");
	}
	
	private void creation() {
		// Arguments are passed as id, then inherited, then declared attributes; this differs from
		// the declaration order above, which only places the variables, since each one is
		// referenced by its role name.
		loadWriter.write("return " + jClass.getName() + "." + "instantiateRuntimeCopy" + "(id");
		for(JAttributeConnector jac : jService.getInheritedAttributes(jClass)) {
			loadWriter.write(", " + jac.getRole());
		}
		for(JAttributeConnector jac : jClass.getDeclaredAttributes()) {
			loadWriter.write(", " + jac.getRole());
		}
		loadWriter.writeln(");");
		// Undoes the indent opened by the try block so that the catch line lines up with it.
		loadWriter.indentLeft();
	}
	
	private void cattch() {
		addImport("import java.sql.SQLException;");
		addImport("import db.connection.NoConnectionException;");
		addImport("import db.executer.PersistenceException;");
		
		loadWriter.writeln_r("} catch (SQLException | NoConnectionException e) {");
			loadWriter.writeln("throw new PersistenceException(e.getMessage());");
		loadWriter.writeln_l("}");
	}
	
	/**
	 * Returns everything the load writer holds, which includes any code written to it before this
	 * block.
	 */
	public String getCompleteCode() {
		return loadWriter.toString();
	}
	
	
}
