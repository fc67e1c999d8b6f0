/*
 * Reuses all attribute multiplicity handling from AttributeMultiplicityVisitor and overrides only
 * visibilityHandling, with an empty body. The declared-attribute variant writes private and public
 * modifiers into its sections and the proxy. Here, wherever the shared code calls
 * visibilityHandling, nothing is added.
 */
package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.enumerations.MultiplicityVisitor;

// Multiplicity handling for inherited attributes; writes no visibility modifiers
public class InheritedAttributeMultiplicityVisitor
        extends AttributeMultiplicityVisitor implements MultiplicityVisitor {

    public InheritedAttributeMultiplicityVisitor(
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

    void visibilityHandling() { }

}
