/*
 * Singleton surjective function property: it is many-valued, its owner is a container, and a
 * constraint violation is possible. JContainment has the same flags except that it is
 * single-valued.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JSurjective implements JFunctionProperty {
    private static final JSurjective instance = new JSurjective();

    private JSurjective() {
    }

    public static JSurjective instance() {
        return instance;
    }

    @Override
    public boolean constraintViolationPossible() {
        return true;
    }

    @Override
    public void accept(final JavaASTVisitor v) {
        v.handle(this);
    }

    @Override
    public void accept(final FunctionPropertyVisitor v) {
        v.handle(this);
    }

    @Override
    public boolean isMany() {
        return true;
    }

    @Override
    public boolean ownerIsContainer() {
        return true;
    }

}
