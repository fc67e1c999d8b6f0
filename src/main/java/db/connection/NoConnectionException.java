package db.connection;

/**
 * Class encapsulates exceptions thrown because of unsuccessful connection attempts to a database.
 */
public class NoConnectionException extends Exception
{
    /**
     * Only a message constructor exists, so callers always describe the failed connection and no
     * cause is chained.
     */
    public NoConnectionException(String message)
    {
        super(message);
    }
}
