package db.executer;

/**
 * Hands out the executers of the configured persistence mode.
 */
public class PersistenceExecuterFactory
{
    /**
     * There is a single factory, so the persistence mode is global to the process.
     */
    private static final PersistenceExecuterFactory theFactory = new PersistenceExecuterFactory();

    private final TransientExecuter transientExecuter = new TransientExecuter();

    private final MariaDBExecuter mariaDBExecuter = new MariaDBExecuter();

    /**
     * This stays false until setUseDataBase; nothing switches it back.
     */
    private boolean useDataBase = false;

    private PersistenceExecuterFactory()
    {
    }

    /**
     * @return the factory as configured now
     */
    public static PersistenceExecuterFactory getConfiguredFactory()
    {
        return theFactory;
    }

    /**
     * Switches to the database mode: from now on the executers work on a MariaDB database.
     */
    public static void setUseDataBase()
    {
        // Each getter checks the flag when called. An executer fetched before this call stays
        // transient.
        theFactory.useDataBase = true;
    }

    /**
     * @return the executer for DDL statements
     */
    public PersistenceDDLExecuter getDBDDLExecuter()
    {
        // Both executers exist from the start. Creating MariaDBExecuter only fetches the
        // connection manager and connects to nothing.
        return useDataBase ? mariaDBExecuter : transientExecuter;
    }

    /**
     * @return the executer for DML statements
     */
    public PersistenceDMLExecuter getDBDMLExecuter()
    {
        return useDataBase ? mariaDBExecuter : transientExecuter;
    }

    /**
     * @return true when the executers work on a database
     */
    public boolean isDBPresent()
    {
        return useDataBase;
    }

    /**
     * @return a line naming the persistence mode
     */
    public String getModeText()
    {
        // The tests find this line in every kind of generated file.
        return useDataBase ? "Persistence: MariaDB database" : "Persistence: transient, without database";
    }
}
