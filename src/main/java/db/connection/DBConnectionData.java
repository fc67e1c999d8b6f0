package db.connection;

/**
 * The data needed to connect to a database: the server's JDBC url, the database, the user and the password.
 */
public class DBConnectionData
{
    /**
     * The values are not checked. A db.* property that is not set arrives here as null.
     */
    private final String url;
    private final String databaseName;
    private final String user;
    private final String password;

    /**
     * Constructs the connection data.
     * 
     * @param url
     *            JDBC url of the server, without the database, for example jdbc:mariadb://127.0.0.1:3306
     * @param databaseName
     *            name of the database to connect to
     * @param user
     *            name of the user
     * @param password
     *            password of the user
     */
    public DBConnectionData(String url, String databaseName, String user, String password)
    {
        // The url must not end with the database; DBConnectionManager appends "/" and the database
        // name itself.
        this.url = url;
        this.databaseName = databaseName;
        this.user = user;
        this.password = password;
    }

    /**
     * @return JDBC url of the server
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @return name of the database
     */
    public String getDatabaseName()
    {
        return databaseName;
    }

    /**
     * @return name of the user
     */
    public String getUser()
    {
        return user;
    }

    /**
     * @return password of the user
     */
    public String getPassword()
    {
        return password;
    }
}
