package db.executer;

import db.connection.NoConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

/**
 * Interface for a class when a connection to some Persistence System has to be established to execute DML statements.
 */
public interface PersistenceDMLExecuter
{
    /**
     * Selects all entries of the type key table of a storage.
     * 
     * @param storageName
     *            name of the storage
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     * @return the rows (column 1 the type key, column 2 the type name), or empty without a persistence system
     */
    public Optional<ResultSet> selectAllEntriesOfTypeKeyTable(String storageName) throws SQLException,
            NoConnectionException;

    /**
     * Selects the ids of the entries of a table that have the given type key.
     * 
     * @param tableName
     *            name of the table
     * @param typeKey
     *            key of the type whose entries are selected
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     * @return the ids, or empty without a persistence system
     */
    public Optional<ResultSet> selectIdsOfEntriesOfTable(String tableName, Integer typeKey) throws SQLException,
            NoConnectionException;

    /**
     * Inserts one entry into a table.
     * 
     * @param tableName
     *            name of the table
     * @param columnList
     *            comma separated names of the columns
     * @param valueList
     *            comma separated values for these columns, already given as SQL literals
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     */
    public void insertInto(String tableName, String columnList, String valueList) throws SQLException,
            NoConnectionException;

    /**
     * Hands out an id that was not used before.
     * 
     * @throws NoConnectionException
     *             when connection to the database PersistenceSystem instance cant be made
     * @throws SQLException
     *             Error in SQL code
     * @return the next id
     */
    public Integer getNextId() throws SQLException, NoConnectionException;
}
