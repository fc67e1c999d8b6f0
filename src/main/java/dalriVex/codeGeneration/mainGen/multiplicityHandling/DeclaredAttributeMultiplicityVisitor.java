/*
 * Emits the type part of a declared attribute into three outputs at once: the attribute section of
 * the current worker cohort, its feature access section and the proxy generator. A total map
 * writes its modifiers and the bare target type itself, while list, set and partial-map cases go
 * through the inherited monadCall with a wrapper name. visibilityHandling must run before
 * writeType so that the modifiers come before the type in each output.
 */
package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JTotalMap;
import metaModel.enumerations.MultiplicityVisitor;

// This class is used to get some special behaviour for declared attributes
public class DeclaredAttributeMultiplicityVisitor extends AttributeMultiplicityVisitor implements MultiplicityVisitor {

    public DeclaredAttributeMultiplicityVisitor(
            String targetType,
            WorkerCohort currentWorkerCohort,
            ConstructorManager constructorManager,
            CodeGenerationVisitorProxyGenerator proxyGenerator,
            boolean owningClassIsAbstract) {
        super(
                targetType,
                currentWorkerCohort,
                constructorManager,
                proxyGenerator,
                owningClassIsAbstract);
    }

    /**
     * A total map is a single required value, so the bare target type is written, followed by a
     * space that separates it from the name written next.
     */
    public void handle(JTotalMap jt) {
        visibilityHandling();
        writeType(targetType + " ");
    }

    public void handle(JList jl) {
        monadCall("List", jl);
    }

    public void handle(JSet js) {
        monadCall("Set", js);
    }

    public void handle(JPartialMap jp) {
        monadCall("Optional", jp);
    }

    /**
     * Adds the same type text to the attribute section, the feature access section and the proxy,
     * after the superclass's own writing, so the three declarations stay in step.
     */
    void writeType(String returnType) {
        super.writeType(returnType);
        currentWorkerCohort.attributeSection.write(returnType);

        // The following part is added by the subclass:

        currentWorkerCohort.featureAccessSection.write(returnType);
        proxyGenerator.synchronousFeatureWrite(returnType);
    }

    // The attribute itself is private, its access and the proxy are public
    void visibilityHandling() {
        currentWorkerCohort.attributeSection.write("private ");

        currentWorkerCohort.featureAccessSection.write("public ");
        proxyGenerator.synchronousFeatureWrite("public ");
    }

}
