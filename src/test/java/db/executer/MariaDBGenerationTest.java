/*
 * Starts a private MariaDB server once for the test class, then runs JavaGenerator on the
 * completed shop model against it. The first test inspects the created Shop database through
 * information_schema and the generated service source. It then generates again to show that the
 * stored rows are not duplicated. The second test points the generator at an unused port and
 * expects one protocol entry and no written sources. startServer switches
 * PersistenceExecuterFactory to database mode, which is static state shared by both tests.
 */
package db.executer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import db.connection.DBConnectionData;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalriVex.ShopModel;
import dalriVex.codeGeneration.JavaGenerator;

/**
 * Generates with a throwaway MariaDB server of its own, started on a free local port.
 */
class MariaDBGenerationTest
{
    /**
     * Static, so one folder holds the server's data directory, socket and logs for all tests;
     * project is new per test.
     */
    @TempDir
    static Path serverFolder;

    @TempDir
    Path project;

    private static Process server;

    private static String url;

    @BeforeAll
    static void startServer() throws Exception
    {
        Path data = serverFolder.resolve("data");
        // Initializes an empty data directory. The normal root authentication method lets JDBC log
        // in as root with the empty password instead of through the socket.
        Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--user=root", "--datadir=" + data,
                "--auth-root-authentication-method=normal").redirectErrorStream(true)
                .redirectOutput(serverFolder.resolve("install.log").toFile()).start();
        assertEquals(0, install.waitFor());
        url = "jdbc:mariadb://127.0.0.1:" + freePort();
        server = new ProcessBuilder("mariadbd", "--no-defaults", "--user=root", "--datadir=" + data,
                "--socket=" + serverFolder.resolve("socket"), "--port=" + url.replaceAll(".*:", ""),
                "--bind-address=127.0.0.1").redirectErrorStream(true)
                .redirectOutput(serverFolder.resolve("server.log").toFile()).start();
        // Polls the server for readiness: 121 attempts 500 ms apart, about a minute. After the
        // last failed attempt, the last SQLException is rethrown.
        for (int tries = 0; ; tries++)
        {
            try (Connection probe = DriverManager.getConnection(url + "/mysql", "root", ""))
            {
                break;
            }
            catch (SQLException notYet)
            {
                if (tries == 120) throw notYet;
                Thread.sleep(500);
            }
        }
        PersistenceExecuterFactory.setUseDataBase();
    }

    @AfterAll
    static void stopServer() throws InterruptedException
    {
        server.destroy();
        server.waitFor();
    }

    /**
     * Port 0 lets the operating system pick a free port. The socket is closed on return, so the
     * port is free to be used by the caller.
     */
    private static int freePort() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * The connection data names the mysql schema. The returned list is the generator's protocol,
     * and an empty list means no errors.
     */
    private List<Exception> generate(String serverUrl)
    {
        return new JavaGenerator(project.toString(), new DBConnectionData(serverUrl, "mysql", "root", ""))
                .executeFor(ShopModel.completed(ShopModel.build()), project.resolve("Shop.xml").toString());
    }

    /**
     * Each call opens its own connection to the Shop database and binds the parameters from index
     * 1. It returns the first column of every row as a string.
     */
    private static List<String> select(String sql, String... parameters) throws SQLException
    {
        List<String> rows = new ArrayList<String>();
        try (Connection connection = DriverManager.getConnection(url + "/Shop", "root", "");
                PreparedStatement statement = connection.prepareStatement(sql))
        {
            for (int i = 0; i < parameters.length; i++)
            {
                statement.setString(i + 1, parameters[i]);
            }
            ResultSet result = statement.executeQuery();
            while (result.next())
            {
                rows.add(result.getString(1));
            }
        }
        return rows;
    }

    private static List<String> columnsOf(String table) throws SQLException
    {
        // Sorting by ORDINAL_POSITION makes the expected lists match the table's column order.
        return select("SELECT COLUMN_NAME FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'Shop'"
                + " AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION", table);
    }

    @Test
    void generatesTheSourcesAndTheServiceDatabase() throws Exception
    {
        assertEquals(List.of(), generate(url));

        assertEquals(List.of("Customer", "Product", "Book", "Purchase", "Catalog", "places", "contains"),
                select("SELECT typeName FROM TypeKey ORDER BY typeKey"));
        assertEquals(List.of("id", "typeKey", "title", "isbn"), columnsOf("Product"));
        assertEquals(List.of("id", "typeKey", "name", "age"), columnsOf("Customer"));
        assertEquals(List.of("id", "typeKey"), columnsOf("Catalog"));
        // A table that doesn't exist yields no rows here, so an empty list means Book got no table
        // of its own.
        assertEquals(List.of(), columnsOf("Book"));
        assertEquals(List.of("owner", "target"), columnsOf("places"));
        assertEquals(List.of("5"), select("SELECT typeKey FROM Catalog"));
        String serviceClass = Files.readString(project.resolve("src/generated/shop/Shop.java"));
        assertTrue(serviceClass.contains("Persistence: MariaDB database"));
        assertTrue(serviceClass.contains("PersistenceExecuterFactory.setUseDataBase();"));
        // The generated source embeds the URL, schema and user but reads the password from the
        // db.password system property.
        assertTrue(serviceClass.contains("new DBConnectionData(\"" + url + "\", \"mysql\", \"root\" , System.getProperty(\"db.password\"))"));

        // A second run against the existing database keeps one Catalog row and seven type names.
        assertEquals(List.of(), generate(url));

        assertEquals(List.of("5"), select("SELECT typeKey FROM Catalog"));
        assertEquals(7, select("SELECT typeName FROM TypeKey").size());
    }

    @Test
    void aRefusedConnectionAbortsTheGeneration() throws IOException
    {
        // Nothing listens on a freshly freed port, so the connection is refused.
        List<Exception> protocol = generate("jdbc:mariadb://127.0.0.1:" + freePort());

        assertEquals(1, protocol.size());
        assertEquals("Connection to Database could not be established! Code generation aborted!",
                protocol.get(0).getMessage());
        // No src folder means generation stopped before writing any source.
        assertFalse(Files.exists(project.resolve("src")));
    }
}
