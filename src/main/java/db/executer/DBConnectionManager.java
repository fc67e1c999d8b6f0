package db.executer;

import db.connection.DBConnectionData;
import db.connection.NoConnectionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Optional;

/**
 * Holds the one database connection and the data of the connection opened last.
 */
public class DBConnectionManager
{
    /**
     * Created eagerly. All executers share this single instance, so they share one connection.
     */
    private static final DBConnectionManager theInstance = new DBConnectionManager();

    private Optional<DBConnectionData> connectionData = Optional.empty();

    private Optional<Connection> connection = Optional.empty();

    private DBConnectionManager()
    {
    }

    /**
     * @return the one connection manager
     */
    public static DBConnectionManager getTheInstance()
    {
        return theInstance;
    }

    /**
     * @return the data of the connection opened last, empty while none was opened
     */
    public Optional<DBConnectionData> getConnectionData()
    {
        return connectionData;
    }

    /**
     * Connects to a database of the server that the data names, in place of the connection held before.
     * 
     * @param dbConnectionData
     *            url, user and password of the server
     * @param databaseName
     *            the database to connect to
     * @throws SQLException
     *             when the server refuses the connection
     */
    public void connect(DBConnectionData dbConnectionData, String databaseName) throws SQLException
    {
        Connection opened = DriverManager.getConnection(dbConnectionData.getUrl() + "/" + databaseName,
                dbConnectionData.getUser(), dbConnectionData.getPassword());
        closeConnection();
        connection = Optional.of(opened);
        // The data keeps the database name given at construction, not the databaseName connected
        // to here. Later switches reuse its url, user and password.
        connectionData = Optional.of(dbConnectionData);
    }

    /**
     * @return the open connection
     * @throws NoConnectionException
     *             when no connection is open
     */
    public Connection getConnection() throws NoConnectionException
    {
        // This throws instead of returning null, so callers cannot run statements without an open
        // connection.
        return connection.orElseThrow(() -> new NoConnectionException("No connection to a database is open"));
    }

    /**
     * Closes the open connection, if there is one.
     * 
     * @throws SQLException
     *             when closing fails
     */
    public void closeConnection() throws SQLException
    {
        if (connection.isPresent())
        {
            connection.get().close();
            connection = Optional.empty();
        }
    }
}
