package db.executer;

import db.connection.DBConnectionData;
import db.connection.NoConnectionException;

import java.sql.SQLException;

/**
 * Interface for a class when a connection to some Persistence System has to be established to execute DDL statements.
 */
public interface PersistenceDDLExecuter
{
    /**
     * Opens the connection to the database consisting of a PersistenceSystem instance.
     * 
     * @param dbConnectionData
     *            data which is needed to connect to the database
     * @throws ClassNotFoundException
     *             Class is not found
     * @throws SQLException
     *             Error in SQL code
     * @throws NoConnectionException
     *             when no connection to the database PersistenceSystem instance can be made
     */
    public void openDBConnection(DBConnectionData dbConnectionData) throws ClassNotFoundException, SQLException,
            NoConnectionException;

    /**
     * Establishes a connection to the database.
     * 
     * @param storageName
     *            name of the storage in the DB
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     * @throws ClassNotFoundException
     *             Class is not found
     * 
     */
    public void establishConnectionToDatabase(String storageName) throws NoConnectionException, SQLException,
            ClassNotFoundException;

    /**
     * Closes the connection to the PersistenceSystem instance.
     * 
     * @throws SQLException
     *             Error in SQL code
     */
    public void closeConnection() throws SQLException;

    /**
     * Creates a storage in a PersistenceSystem instance.
     * 
     * @param storageName
     *            name of the new storage
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     */
    public void createDatabase(String storageName) throws NoConnectionException, SQLException;

    /**
     * Creates a table for a class in a storage.
     * 
     * @param storageName
     *            name of the new storage
     * @param encodedClassName
     *            name of the class for whose instances the table is created
     * @param encodedTypeName
     *            name of the type, for which class table is created
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     */
    public void createClassTable(String storageName, String encodedClassName, String encodedTypeName)
            throws NoConnectionException, SQLException;

    /**
     * Creates a table for the linked links in a storage
     * 
     * @param storageName
     *            name of the new storage
     * @param encodedClassName
     *            name of the class for which the table save links
     * @param encodedTypeName
     *            name of type, for which class table is created
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     */
    public void createRelationTable(String storageName, String encodedClassName, String encodedTypeName)
            throws NoConnectionException, SQLException;

    /**
     * Creates a table for type keys in a storage.
     * 
     * @param storageName
     *            name of the new storage
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     */
    public void createTypeKeyTable(String storageName) throws NoConnectionException, SQLException;

    /**
     * Creates a new entry in storage's type mapping table.
     * 
     * @param storageName
     *            name of the storage
     * @param encodedTypeName
     *            name of type, for which class table is created
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     */
    public void createTypeKeyTableEntry(String storageName, String encodedTypeName) throws NoConnectionException,
            SQLException;

    /**
     * Removes an existing database from a PersistenceSystem
     * 
     * @param storageProperties
     *            Properties needed to connect to the PersistenceSystem instance.
     * @throws PersistenceException
     *             when storage with the specified storage name wasn't found
     */
    public void dropDatabase(DBConnectionData storageProperties) throws PersistenceException;

    /**
     * Checks if the type key table exists in a storage of a PersistenceSystem.
     * 
     * @param storageName
     *            name of the storage
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     * @return true if type key table exists on given storage
     */
    public boolean typeKeyTableExists(String storageName) throws SQLException, NoConnectionException;

    /**
     * Checks if table for a type exists in a storage.
     * 
     * @param encodedTypeName
     *            encoded name of type, for which class table is created
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance can't be made
     * @throws SQLException
     *             Error in SQL code
     * @return true if class table exists on given storage
     */
    public boolean tableExists(String encodedTypeName) throws SQLException, NoConnectionException;
}
