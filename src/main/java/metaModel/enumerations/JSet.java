/*
 * Singleton set multiplicity: it is many-valued through JCollection and never zero-to-one. It maps
 * to Set, with HashSet as the default implementation. JDefault reports the same two names.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JSet implements JCollection {
    private static final JSet instance = new JSet();

    private JSet() {
    }

    public static JSet instance() {
        return instance;
    }

    @Override
    public String getMonadName() {
        return "Set";
    }

    @Override
    public String getDefaultImplementationName() {
        return "HashSet";
    }

    @Override
    public boolean isZeroToOne() {
        return false;
    }

    @Override
    public void accept(final JavaASTVisitor v) {
        v.handle(this);

    }

    /**
     * Calls the JSet overload, which keeps sets apart from lists for visitors.
     */
    @Override
    public void accept(final MultiplicityVisitor mv) {
        mv.handle(this);

    }
}
