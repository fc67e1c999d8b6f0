/*
 * Multiplicity kinds, described by two flags and dispatched through MultiplicityVisitor or
 * JavaASTVisitor.
 */
package metaModel.enumerations;

import java.io.Serializable;

import metaModel.visitorEnabling.JavaASTVisitor;

public interface JMultiplicity extends Serializable {
    boolean isMany();

    boolean isZeroToOne();

    void accept(MultiplicityVisitor mv);

    void accept(JavaASTVisitor v);
}
