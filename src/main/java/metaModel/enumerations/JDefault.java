/*
 * Singleton default function property: it is many-valued, its owner is not a container, and no
 * constraint violation is possible. It is the only function property shown that also names a
 * collection. It gives Set and HashSet, the same names JSet returns.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JDefault implements JFunctionProperty {
    private static final JDefault instance = new JDefault();

    private JDefault() {
    }

    public static JDefault instance() {
        return instance;
    }

    public String getMonadName() {
        return "Set";
    }

    public String getDefaultImplementationName() {
        return "HashSet";
    }

    @Override
    public boolean constraintViolationPossible() {
        return false;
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
        return false;
    }

}
