package db.executer;

/**
 * Interface encapsulates the readin and parsing process of the types name and the keys of the type table.
 */
public interface TypeKeyManagerInterface
{
    /**
     * Initializes the typekey manager from the connected storage
     * 
     * @param encodedStorageName
     *            name of the storage from which the readin happens
     */
    public void initializeFor(String encodedStorageName);

    /**
     * Returns the type name for a given encoded class name and its type key
     * 
     * @param encodedClassName
     *            name of the class from which the name of the type is given
     * @param typeKey
     *            key of the type, for which name is given
     * @return the name of the type, which key is given
     */
    public String getTypeName(String encodedClassName, Integer typeKey);

    /**
     * Returns the type key for a given enoded classname and its Typename
     * 
     * @param realClassName
     *            the class name from which the type(key) is given
     * @param typeName
     *            name of the type, which key is to be returns
     * @return the type key
     * @throws PersistenceException
     *             Is thrown when no typekey exists for the given typeName
     */
    public Integer getTypeKey(String realClassName, String typeName) throws PersistenceException;

}
