/*
 * Singleton injective function property: it is single-valued, its owner is not a container, and a
 * constraint violation is possible. Each accept calls the visitor's JInjective overload.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JInjective implements JFunctionProperty {
    /**
     * Created once when the class loads; instance() hands it out, and the private constructor
     * prevents any other.
     */
    private static final JInjective instance = new JInjective();

    private JInjective() {
    }

    public static JInjective instance() {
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
        return false;
    }

    @Override
    public boolean ownerIsContainer() {
        return false;
    }
}
