/*
 * Shared contract for the function-property singletons: three flags, plus dispatch through either
 * visitor type; it is serializable so model objects holding one can be serialized.
 */
package metaModel.enumerations;

import java.io.Serializable;

import metaModel.visitorEnabling.JavaASTVisitor;

public interface JFunctionProperty extends Serializable {
    boolean constraintViolationPossible();

    boolean isMany();

    boolean ownerIsContainer();

    void accept(JavaASTVisitor v);

    void accept(FunctionPropertyVisitor v);

}
