/*
 * Lets everything run with no database. DDL and connection calls return at once, both existence
 * checks report false, and both selects return an empty Optional, which the interface defines as
 * the answer without a persistence system. Inserts are dropped, so getNextId is the only method
 * with an effect.
 */
package db.executer;

import db.connection.DBConnectionData;

import java.sql.ResultSet;
import java.util.Optional;

import evlaNix.IDManagerTransient;

/**
 * Executer of the mode without a database: DDL statements do nothing, no table exists, selects find nothing, inserts
 * store nothing, and ids come from IDManagerTransient.
 */
public class TransientExecuter implements PersistenceDDLExecuter, PersistenceDMLExecuter
{
    @Override
    public void openDBConnection(DBConnectionData dbConnectionData)
    {
    }

    @Override
    public void establishConnectionToDatabase(String storageName)
    {
    }

    @Override
    public void closeConnection()
    {
    }

    @Override
    public void createDatabase(String storageName)
    {
    }

    @Override
    public void createClassTable(String storageName, String encodedClassName, String encodedTypeName)
    {
    }

    @Override
    public void createRelationTable(String storageName, String encodedClassName, String encodedTypeName)
    {
    }

    @Override
    public void createTypeKeyTable(String storageName)
    {
    }

    @Override
    public void createTypeKeyTableEntry(String storageName, String encodedTypeName)
    {
    }

    @Override
    public void dropDatabase(DBConnectionData storageProperties)
    {
    }

    @Override
    public boolean typeKeyTableExists(String storageName)
    {
        // Reports false for every storage name, so no type key table is ever found to reuse.
        return false;
    }

    @Override
    public boolean tableExists(String encodedTypeName)
    {
        return false;
    }

    @Override
    public Optional<ResultSet> selectAllEntriesOfTypeKeyTable(String storageName)
    {
        return Optional.empty();
    }

    @Override
    public Optional<ResultSet> selectIdsOfEntriesOfTable(String tableName, Integer typeKey)
    {
        return Optional.empty();
    }

    @Override
    public void insertInto(String tableName, String columnList, String valueList)
    {
    }

    @Override
    public Integer getNextId()
    {
        // Every transient executer asks the same IDManagerTransient instance, so they all draw
        // from one source of ids.
        return IDManagerTransient.getTheInstance().getNextId();
    }
}
