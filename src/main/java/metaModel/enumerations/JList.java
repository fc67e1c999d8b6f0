/*
 * Singleton list multiplicity: it is many-valued through JCollection's default isMany and never
 * zero-to-one. It maps to List, with ArrayList as the default implementation.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JList implements JCollection {
    private static final JList instance = new JList();

    private JList() {
    }

    public static JList instance() {
        return instance;
    }

    @Override
    public String getMonadName() {
        return "List";
    }

    @Override
    public String getDefaultImplementationName() {
        return "ArrayList";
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
     * Calls the JList overload, which lets visitors tell lists from sets without type checks.
     */
    @Override
    public void accept(final MultiplicityVisitor mv) {
        mv.handle(this);

    }


}
