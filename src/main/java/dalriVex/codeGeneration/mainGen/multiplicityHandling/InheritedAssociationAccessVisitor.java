/*
 * Emits no access code for inherited associations. Only a total map does anything: it is passed to
 * the constructor manager's super-call handling, while partial maps and collections are left
 * alone.
 */
package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.mainGen.CodeGenerationVisitor;

import metaModel.JAssociation;
import metaModel.JClass;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JTotalMap;

public class InheritedAssociationAccessVisitor extends AssociationAccessVisitor {

    public InheritedAssociationAccessVisitor(CodeGenerationVisitor caller,
	    JAssociation ja, JClass jClass) {
	super(caller, ja, jClass);
    }

    protected void doHandle(JTotalMap jt) {
	constructorManager.handleTotalMapAssociationSuperCall(ja);
    }

    protected void doHandle(JPartialMap jp) {
    }

    protected void handleCollection(JCollection jc) {
    }

}
