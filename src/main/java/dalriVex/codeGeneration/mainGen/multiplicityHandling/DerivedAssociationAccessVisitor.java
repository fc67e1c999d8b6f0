package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.mainGen.CodeGenerationVisitor;

import metaModel.JAssociation;
import metaModel.JClass;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JTotalMap;

import utilities.StringManipulation;

public class DerivedAssociationAccessVisitor extends AssociationAccessVisitor {

    public DerivedAssociationAccessVisitor(
            CodeGenerationVisitor caller,
            JAssociation ja,
            JClass jClass) {
        super(caller, ja, jClass);
    }

    /**
     * Must follow a write of the return type, since the getter intro is appended on the same line
     * to complete the signature.
     */
    private void getterCompletion() {
        workers.featureAccessSection.writeln_r(
                cfp.generateGetterIntro(targetRole, "") + "{");
        workers.featureAccessSection.writeln(
                "// TODO: Implement Derivation of " + targetRole
                        + ". Don't forget to ensure the given constraints!");
        workers.featureAccessSection.writeln("return null;");
        workers.featureAccessSection.writeln_l("}");
    }

    protected void doHandle(JTotalMap jt) {
        workers.featureAccessSection
                .write("public " + targetTypeName + " ");
        getterCompletion();
    }

    protected void doHandle(JPartialMap jp) {
        workers.featureAccessSection.write(
                "public Optional<" + targetTypeName + "> ");
        getterCompletion();
        StringManipulation.addImportStatement(
                "import java.util.Optional;", workers.importSection);
    }

    /**
     * For a collection whose monad name is List and target Person, this writes "public
     * List<Person> " and adds "import java.util.List;".
     */
    protected void handleCollection(JCollection jc) {
        String collectionType = jc.getMonadName();
        workers.featureAccessSection.write(
                "public " + collectionType + "<" + targetTypeName + "> ");
        getterCompletion();
        StringManipulation.addImportStatement(
                "import java.util." + collectionType + ";",
                workers.importSection);
    }

}
