/*
 * Generates, into the worker cohort's feature access section, a getter that navigates the
 * association backwards from a target object to its owner. The getter is named get plus the
 * capitalised owner role and takes the target as its parameter. The domain end's function
 * property, reached through the inherited bidirectional handle, picks the return shape: one owner,
 * an Optional, a List or a Set. Each variant adds its java.util import before writing.
 */
package dalriVex.codeGeneration.mainGen.functionPropertyHandling;

import dalriVex.codeGeneration.WorkerCohort;

import metaModel.JAssociation;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JSurjective;

import utilities.Constants;
import utilities.StringManipulation;

public class InverseGetterGenerator extends AbstractFunctionPropertyVisitor{

	public InverseGetterGenerator(JAssociation ja, WorkerCohort wc) {
		super(ja, wc);
	}

	@Override
	public void handle(JContainment jc) {
		// Containment yields a single owner, and the generated body returns the first related
		// source, so it relies on every target having one. For owner role parent and target type
		// File, the header reads getParent taking the File type, and both type names pass through
		// Constants.interfaceExtension.
		wc.featureAccessSection.write("public "
				+ Constants.interfaceExtension(this.ja.getOwner().getOwnerType().getName()) + " ");
		wc.featureAccessSection.writeln_r("get" + StringManipulation.firstCharacterToUpperCase(this.ja.getOwner().getRole())
				+ "(" + Constants.interfaceExtension(this.ja.getTarget().getTargetType().getName()) + " target){");
		wc.featureAccessSection.writeln("return this.elements.getRelatedSources(target).get(0);");
		wc.featureAccessSection.writeln_l("}");
	}

	@Override
	public void handle (JInjective ji) {
		StringManipulation.addImportStatement("import java.util.Optional;",
				wc.importSection);
		// Injective ends may have no owner, so the generated body returns Optional.empty when the
		// related-source list has size zero and otherwise wraps its first element.
		wc.featureAccessSection.write("public Optional<"
				+ Constants.interfaceExtension(this.ja.getOwner().getOwnerType().getName()) + "> ");
		wc.featureAccessSection.writeln_r("get" + StringManipulation.firstCharacterToUpperCase(this.ja.getOwner().getRole())
				+ "(" + Constants.interfaceExtension(this.ja.getTarget().getTargetType().getName()) + " target){");
		wc.featureAccessSection.writeln("if(this.elements.getRelatedSources(target).size()==0) "
				+ "return Optional.empty(); return Optional.of(this.elements.getRelatedSources(target).get(0));");
		wc.featureAccessSection.writeln_l("}");
	}
	
	@Override
	public void handle (JSurjective js) {
		StringManipulation.addImportStatement("import java.util.List;",
				wc.importSection);
		// Surjective ends hand back the related-source list from elements directly, with no copy
		// or conversion in the generated code.
		wc.featureAccessSection.write("public List<"
				+ Constants.interfaceExtension(this.ja.getOwner().getOwnerType().getName()) + "> ");
		wc.featureAccessSection.writeln_r("get" + StringManipulation.firstCharacterToUpperCase(this.ja.getOwner().getRole())
				+ "(" + Constants.interfaceExtension(this.ja.getTarget().getTargetType().getName()) + " target){");
		wc.featureAccessSection.writeln("return this.elements.getRelatedSources(target);");
		wc.featureAccessSection.writeln_l("}");
	}
	
	@Override
	public void handle (JDefault jd) {
		StringManipulation.addImportStatement("import java.util.Set;",
				wc.importSection);
		StringManipulation.addImportStatement("import java.util.stream.Collectors;",
				wc.importSection);
		// The default case streams the related sources into a Set, so a source listed twice
		// appears once and no order is kept.
		wc.featureAccessSection.write("public Set<"
				+ Constants.interfaceExtension(this.ja.getOwner().getOwnerType().getName()) + "> ");
		wc.featureAccessSection.writeln_r("get" + StringManipulation.firstCharacterToUpperCase(this.ja.getOwner().getRole())
				+ "(" + Constants.interfaceExtension(this.ja.getTarget().getTargetType().getName()) + " target){");
		wc.featureAccessSection.writeln("return this.elements.getRelatedSources(target)"
				+ ".stream().collect(Collectors.toSet());");
		wc.featureAccessSection.writeln_l("}");
	}
	
	

}
