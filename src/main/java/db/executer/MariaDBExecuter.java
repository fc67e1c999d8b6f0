/*
 * Runs the DDL and DML of the database mode as SQL on the single connection that
 * DBConnectionManager holds, so openDBConnection must come first, and
 * establishConnectionToDatabase reuses its url, user and password to switch databases. Create,
 * drop and insert statements go through execute, which opens and closes a Statement per call.
 * Existence checks ask information_schema. The selects return a live ResultSet whose statement
 * closes once that set is closed, and ids come from one database sequence created on first use.
 */
package db.executer;

import db.connection.DBConnectionData;
import db.connection.NoConnectionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Optional;

/**
 * Executer of the database mode: runs the statements on a MariaDB server over JDBC, on the connection that
 * DBConnectionManager holds. Names of databases, tables and columns are quoted as identifiers; values are parameters,
 * except the value list of insertInto, which its callers give as SQL literals.
 */
public class MariaDBExecuter implements PersistenceDDLExecuter, PersistenceDMLExecuter
{
    /**
     * Table name shared by createTypeKeyTable, createTypeKeyTableEntry, typeKeyTableExists and
     * selectAllEntriesOfTypeKeyTable, so these four methods agree on it.
     */
    private static final String typeKeyTable = "TypeKey";

    /**
     * The sequence name is not qualified by a database, so the sequence is created and read in
     * whichever database the connection uses at the time.
     */
    private static final String idSequence = "IdSequence";

    /**
     * Shared singleton, so every connect through any instance replaces the same connection.
     */
    private final DBConnectionManager manager = DBConnectionManager.getTheInstance();

    @Override
    public void openDBConnection(DBConnectionData dbConnectionData) throws SQLException
    {
        manager.connect(dbConnectionData, dbConnectionData.getDatabaseName());
    }

    @Override
    public void establishConnectionToDatabase(String storageName) throws NoConnectionException, SQLException
    {
        // Without an earlier openDBConnection there are no data to reuse, and this throws
        // NoConnectionException. The new connection replaces the old one, so unqualified names
        // afterwards resolve in storageName.
        DBConnectionData data = manager.getConnectionData()
                .orElseThrow(() -> new NoConnectionException("No connection to a database was opened before"));
        manager.connect(data, storageName);
    }

    @Override
    public void closeConnection() throws SQLException
    {
        manager.closeConnection();
    }

    @Override
    public void createDatabase(String storageName) throws NoConnectionException, SQLException
    {
        // IF NOT EXISTS turns a repeated creation of the same storage into a no-op instead of an
        // error.
        execute("CREATE DATABASE IF NOT EXISTS " + quoted(storageName));
    }

    /**
     * Every class table gets an id primary key and a typeKey column before the given columns, and
     * the regex strips a trailing comma. For example, columnList "title VARCHAR(255), " yields "id
     * INT PRIMARY KEY, typeKey INT, title VARCHAR(255)", and an empty list yields just the two
     * fixed columns.
     */
    @Override
    public void createClassTable(String storageName, String tableName, String columnList)
            throws NoConnectionException, SQLException
    {
        // the column list ends with ", " unless it is empty
        String columns = ("id INT PRIMARY KEY, typeKey INT, " + columnList).replaceAll(",\\s*$", "");
        execute("CREATE TABLE " + quoted(storageName) + "." + quoted(tableName) + " (" + columns + ")");
    }

    /**
     * Named by relationName alone, the table is created in the database the connection currently
     * uses; the owner and target names are not used.
     */
    @Override
    public void createRelationTable(String relationName, String ownerTableName, String targetTableName)
            throws NoConnectionException, SQLException
    {
        // no foreign keys: the target's table may lie in the database of another service
        execute("CREATE TABLE " + quoted(relationName) + " (owner INT, target INT)");
    }

    /**
     * Type keys come from AUTO_INCREMENT, so the order of the createTypeKeyTableEntry calls
     * decides each type's key.
     */
    @Override
    public void createTypeKeyTable(String storageName) throws NoConnectionException, SQLException
    {
        execute("CREATE TABLE " + quoted(storageName) + "." + typeKeyTable
                + " (typeKey INT AUTO_INCREMENT PRIMARY KEY, typeName VARCHAR(255))");
    }

    @Override
    public void createTypeKeyTableEntry(String storageName, String encodedTypeName) throws NoConnectionException,
            SQLException
    {
        try (PreparedStatement insert = manager.getConnection().prepareStatement(
                "INSERT INTO " + quoted(storageName) + "." + typeKeyTable + " (typeName) VALUES (?)"))
        {
            insert.setString(1, encodedTypeName);
            insert.executeUpdate();
        }
    }

    @Override
    public void dropDatabase(DBConnectionData storageProperties) throws PersistenceException
    {
        try
        {
            // Drops the database named in the given data, not necessarily the connected one.
            // Connection and SQL failures are rewrapped as PersistenceException carrying their
            // message.
            execute("DROP DATABASE " + quoted(storageProperties.getDatabaseName()));
        }
        catch (SQLException | NoConnectionException e)
        {
            throw new PersistenceException(e.getMessage());
        }
    }

    @Override
    public boolean typeKeyTableExists(String storageName) throws SQLException, NoConnectionException
    {
        return tableExistsIn(storageName, typeKeyTable);
    }

    @Override
    public boolean tableExists(String encodedTypeName) throws SQLException, NoConnectionException
    {
        // getCatalog gives the current database, so establishConnectionToDatabase decides where
        // the table is searched.
        return tableExistsIn(manager.getConnection().getCatalog(), encodedTypeName);
    }

    @Override
    public Optional<ResultSet> selectAllEntriesOfTypeKeyTable(String storageName) throws SQLException,
            NoConnectionException
    {
        // The statement stays open here: closeOnCompletion closes it once the caller closes the
        // returned ResultSet.
        Statement select = manager.getConnection().createStatement();
        select.closeOnCompletion();
        return Optional.of(select.executeQuery("SELECT typeKey, typeName FROM " + quoted(storageName) + "."
                + typeKeyTable + " ORDER BY typeKey"));
    }

    @Override
    public Optional<ResultSet> selectIdsOfEntriesOfTable(String tableName, Integer typeKey) throws SQLException,
            NoConnectionException
    {
        // The table name is unqualified and so is looked up in the current database, while the
        // type key is bound as a parameter.
        PreparedStatement select = manager.getConnection().prepareStatement(
                "SELECT id FROM " + quoted(tableName) + " WHERE typeKey = ?");
        select.closeOnCompletion();
        select.setInt(1, typeKey);
        return Optional.of(select.executeQuery());
    }

    @Override
    public void insertInto(String tableName, String columnList, String valueList) throws SQLException,
            NoConnectionException
    {
        execute("INSERT INTO " + quoted(tableName) + " (" + columnList + ") VALUES (" + valueList + ")");
    }

    @Override
    public Integer getNextId() throws SQLException, NoConnectionException
    {
        // IF NOT EXISTS creates the sequence only on the first call, and later calls, even from
        // later runs, keep advancing the same sequence.
        execute("CREATE SEQUENCE IF NOT EXISTS " + idSequence);
        try (Statement select = manager.getConnection().createStatement();
                ResultSet next = select.executeQuery("SELECT NEXTVAL(" + idSequence + ")"))
        {
            // NEXTVAL yields exactly one row, so the first row is read without a check.
            next.next();
            return next.getInt(1);
        }
    }

    /**
     * True when information_schema lists that table in that schema. A schema that does not exist
     * simply gives no row.
     */
    private boolean tableExistsIn(String storageName, String tableName) throws SQLException, NoConnectionException
    {
        try (PreparedStatement select = manager.getConnection().prepareStatement(
                "SELECT 1 FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"))
        {
            select.setString(1, storageName);
            select.setString(2, tableName);
            try (ResultSet found = select.executeQuery())
            {
                return found.next();
            }
        }
    }

    private void execute(String sql) throws SQLException, NoConnectionException
    {
        try (Statement statement = manager.getConnection().createStatement())
        {
            statement.execute(sql);
        }
    }

    /**
     * Doubles inner backticks so the name stays one identifier; for example, a`b becomes `a``b`.
     */
    private static String quoted(String identifier)
    {
        return "`" + identifier.replace("`", "``") + "`";
    }
}
