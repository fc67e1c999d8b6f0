/*
 * Singleton multiplicity for at most one value: isMany is false and isZeroToOne is true. It is the
 * only shown multiplicity with that pair. Both accept methods call this type's overload of the
 * visitor.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JPartialMap implements JMultiplicity {
    private static final JPartialMap instance = new JPartialMap();

    private JPartialMap() {

    }

    public static JPartialMap instance() {
        return instance;
    }

    @Override
    public boolean isMany() {
        return false;
    }

    @Override
    public boolean isZeroToOne() {
        return true;
    }

    @Override
    public void accept(final JavaASTVisitor v) {
        v.handle(this);

    }

    @Override
    public void accept(final MultiplicityVisitor mv) {
        mv.handle(this);

    }

}
