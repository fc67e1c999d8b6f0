/*
 * Many-valued multiplicities; each implementer names a collection interface and its default
 * implementation class.
 */
package metaModel.enumerations;

public interface JCollection extends JMultiplicity {
    public String getMonadName();

    public String getDefaultImplementationName();

    @Override
    default boolean isMany() {
        return true;
    }

}
