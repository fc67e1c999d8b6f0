/*
 * Singleton containment function property: it is single-valued, its owner is a container, and a
 * constraint violation is possible. Both accept methods pass this object to the matching handle
 * overload of the given visitor, so callers never test its type.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JContainment implements JFunctionProperty {
    private static final JContainment instance = new JContainment();

    private JContainment() {
    }

    public static JContainment instance() {
        return instance;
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
    public boolean constraintViolationPossible() {
        return true;
    }

    @Override
    public boolean isMany() {
        return false;
    }

    @Override
    public boolean ownerIsContainer() {
        return true;
    }

}
