package dalriVex.codeGeneration.mainGen.codeBlocks;

import java.util.Iterator;
import java.util.Optional;

import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;

import metaModel.JException;
import metaModel.JOperation;
import metaModel.JParameter;
import metaModel.JTypeAdapter;
import metaModel.primitives.JPrimitiveType;

import org.ainslec.picocog.PicoWriter;

import utilities.StringManipulation;

/**
 * Generates the code for a user-defined operation.
 *
 */
public class CodeBlockUserOperation extends CodeBlockAdapter {

	/**
	 * The operation to be generated.
	 */
	private final JOperation forOp;
	
	/**
	 * Within this modifiable string, the desired code is written.
	 */
	private final PicoWriter modelersOperations;
	
	/**
	 * Generator for the shell for proxy-methods of this operation. 
	 */
	private final CodeGenerationVisitorProxyGenerator proxyGenerator;
	
	/**
	 * Name of the package for generated classes.
	 */
	private final String packageName;
	
	
	/**
	 * Creates a code-block for the given operation.
	 * 
	 * @param op The operation to be generated.
	 * @param theWriter The writer to write the code, into.
	 * @param proxyGenerator Generator for proxy-method-stubs corresponding to {@code op}.
	 * @param packageName Name of the package generated classes are in.
	 */
	public CodeBlockUserOperation(JOperation op, PicoWriter theWriter, CodeGenerationVisitorProxyGenerator proxyGenerator, String packageName) {
		this.forOp = op;
		this.modelersOperations = theWriter;
		this.proxyGenerator = proxyGenerator;
		this.packageName = packageName;
	}
	
	/**
	 * When Collections are included within the return type or the parameter list, this returns {@code true}.
	 * 
	 * @return Whether or not to include an import statement for java.util.Collection. 
	 */
	public boolean addCollectionImport() {
		// Only isIsMany on the return type and parameters is checked; exception types never need
		// the import.
		if(forOp.getReturnType().isPresent() && forOp.getReturnType().get().isIsMany()) return true;

		for(JParameter currentParameter : forOp.getFormalParameters()) {
			if(currentParameter.getType().isIsMany()) return true;			
		}
		
		return false;
	}
	
	@Override
	public void generate() {	
		// The Javadoc is written one level further left, then the indent is restored, so the
		// comment lines up with the method signature.
		modelersOperations.indentLeft();
		modelersOperations.writeln("/**");
		modelersOperations.writeln(" * " + forOp.getDocumentation());
		modelersOperations.writeln(" */");
		modelersOperations.indentRight();
		
		// Only the proxy and interface writers are indented here; modelersOperations keeps its
		// current indent.
		simultaneousIndentRight();
		
		addImportToProxyMgmt(forOp.getReturnType());
		
		String returnTypeName = forOp.getReturnType().isPresent() ? getTypeDeclaration(forOp.getReturnType().get()) : "void";
								
		simultaneousWrite("public " + (forOp.isAbstrakt() ? "abstract " : "") + returnTypeName + " "
				+ forOp.getTechName() + "(");
		
		// Collects the parameter names, comma separated, so the proxy body can forward the call;
		// example: parameters a and b give "a, b".
		String actualParameterListForDelegation = "";
		
		Iterator<JParameter> it = forOp.getFormalParameters().iterator();
		
		//Write parameters:
		JParameter jp = null;
		
		while(it.hasNext()) {
			jp = it.next();
			simultaneousWrite(getTypeDeclaration(jp.getType()) + " "
				+ jp.getName());
			actualParameterListForDelegation += jp.getName();
			addImportToProxyMgmt(Optional.of(jp.getType()));
			// A separator is written only when another parameter follows, so there is never a
			// trailing comma.
			if(it.hasNext()) {
				simultaneousWrite(", ");
				actualParameterListForDelegation += ", ";
			}
		}//while
		
		
		//Done writing parameters.
		
		
		
		if(forOp.isAbstrakt()) {
			// An abstract operation gets only a signature ending in a semicolon in all three
			// writers, and no body or delegation is generated.
			simultaneousWriteln(")" + addException(forOp)
					+ ";");
		} else {
			simultaneousWrite(")" + addException(forOp));
			
			modelersOperations.writeln_r("{");
			proxyGenerator.modelersOperationsProxy.writeln_r("{");
			// The interface gets only the declaration, while the other two writers receive a body.
			proxyGenerator.modelersOperationsInterface.writeln(";");
			
			modelersOperations.writeln("// TODO: Implement Operation " 
					+ forOp.getTechName());
			// A stub that has a return type returns null, otherwise a bare return; the primitive
			// types of the model are generated as classes (Integer, Boolean, String, Rational).
			modelersOperations.writeln("return"
					+ (forOp.getReturnType().isPresent() ? " null" : "") + ";");
			
			proxyGenerator.modelersOperationsProxy.writeln(
					cfp.theObjectDelegation(forOp.getReturnType().isPresent())
					+ forOp.getTechName() + "(" + actualParameterListForDelegation + ");");
			
			modelersOperations.writeln_l("}");
			proxyGenerator.modelersOperationsProxy.writeln_l("}");
		}//else
		
		simultaneousIndentLeft();
	}
	
	
	/**
	 * Adds the import for referencing objects of the given class to the 
	 * importSectionProxy and importSectionInterface of {@link #proxyGenerator}.
	 * 
	 * @param typeAdapter the type adapter, the type of whose type to import, if necessary.
	 */
	private void addImportToProxyMgmt(Optional<JTypeAdapter> typeAdapter) {
		// Nothing is imported for a missing type or a primitive type.
		if(!typeAdapter.isPresent() || typeAdapter.get().getType().isPrimitiveType()) return;
		// Types are assumed to live directly in the generated package; for a package "p" and type
		// "Order" this is "import generated.p.Order;".
		String imp = "import generated." + packageName + "." + typeAdapter.get().getType().getName() + ";" ;
		StringManipulation.addImportStatement(
				imp, proxyGenerator.importSectionProxy);
		StringManipulation.addImportStatement(
				imp, proxyGenerator.importSectionInterface);
		
	}
	
	/**
	 * Simultaneously appends to {@link #modelersOperations}, {@link CodeGenerationVisitorProxyGenerator#modelersOperationsProxy} and {@link CodeGenerationVisitorProxyGenerator#modelersOperationsInterface}.
	 * 
	 * @param text Text to append.
	 */
	private void simultaneousWrite(String text) {
		modelersOperations.write(text);
		proxyGenerator.modelersOperationsProxy.write(text);
		proxyGenerator.modelersOperationsInterface.write(text);
	}
	
	
	/**
	 * Simultaneously appends the text and a line break to {@link #modelersOperations}, {@link CodeGenerationVisitorProxyGenerator#modelersOperationsProxy} and {@link CodeGenerationVisitorProxyGenerator#modelersOperationsInterface}.
	 * 
	 * @param text Text to append.
	 */
	private void simultaneousWriteln(String text) {
		modelersOperations.writeln(text);
		proxyGenerator.modelersOperationsProxy.writeln(text);
		proxyGenerator.modelersOperationsInterface.writeln(text);
	}
	

	private void simultaneousIndentRight() {
		proxyGenerator.modelersOperationsProxy.indentRight();
		proxyGenerator.modelersOperationsInterface.indentRight();
	}
	
	private void simultaneousIndentLeft() {
		proxyGenerator.modelersOperationsProxy.indentLeft();
		proxyGenerator.modelersOperationsInterface.indentLeft();
	}
	
	/**
	 * @param jo The operation whose exception is to be thrown by the proxy.
	 * 
	 * @return The exception to be written right after the closing parenthesis - 
	 * or blank string, in case there is no exception (see also {@link JOperation}).
	 */
	private String addException(JOperation jo) {
		if (jo.getException().isPresent()) {
			// The exception import goes to the proxy and interface import sections only, not to
			// the operations writer.
			String imp = "import generated." + packageName + "." + jo.getException().get().getName() + ";" ;
			StringManipulation.addImportStatement(
					imp, proxyGenerator.importSectionProxy);
			StringManipulation.addImportStatement(
					imp, proxyGenerator.importSectionInterface);
			return cfp.throwsStatement(jo.getException().get().getName());
		} else {
			return "";
		}
	}
	
	/**
	 * Returns the code for the type wrapped by the given type adapter,
	 * taking into account whether the adapted type is "many".
	 * 
	 * @param jta The type adapter wrapping a JType-instance.
	 * 
	 * @return Code for usage of the type within a declaration-statement 
	 * (i.e. as return type or as type of a formal parameter),
	 * as to be adjusted for adapters using Collections.
	 */
	private String getTypeDeclaration(JTypeAdapter jta) {
		
		
		
		String result = jta.getType().getName();
		
		//If the type is a primitive type with a required package extension:
		//The extension is prepended to the type name.
		if(jta.getType().isPrimitiveType()
				&& ((JPrimitiveType)jta.getType()).requiredPackageExtension().isPresent()) {
			// The extension is prefixed directly to the name, so it must carry its own trailing
			// dot.
			result = 
					((JPrimitiveType)jta.getType()).requiredPackageExtension().get() + result;
		}
		
		// A many-valued type is wrapped after qualification; example: a qualified type "x.T"
		// becomes "Collection<x.T>".
		if(jta.isIsMany()) {
			//TODO: Provide a manipulation of the collection-type by meta-properties:
			//Currently it is Collection.
			result = "Collection<" + result + ">";
		}//if
		
		return result;
	}
	


}
