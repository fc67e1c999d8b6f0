package db.executer;

/**
 * Exceptions in the data base communication.
 */
public class PersistenceException extends RuntimeException
{

    /**
     * Constructs new PersistenceException.
     * 
     * @param argumentDescription
     *            detailed message.
     */
    public PersistenceException(String argumentDescription)
    {
        // Every message gets this prefix; an empty description still yields the prefix.
        super("Exception when trying to communicate with database: " + argumentDescription);
    }

}
