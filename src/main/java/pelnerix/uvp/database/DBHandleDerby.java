/*
 * Keeps the program's single JDBC connection. dbconnect opens it from the url that the properties
 * give, and getConnection hands it out. The connection is null before dbconnect succeeds and after
 * dbdisconnect.
 */
package pelnerix.uvp.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The one connection of the program to its Derby database, through the Derby client driver.
 */
public class DBHandleDerby implements IDBHandle {
	private static final Logger LOG = Logger.getLogger(DBHandleDerby.class);
	private static DBHandleDerby INSTANCE;
	private Connection connection;

	public static DBHandleDerby getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DBHandleDerby();
		}
		return INSTANCE;
	}

	public void dbconnect(IDatabaseProperties props) throws Exception {
		Class.forName("org.apache.derby.jdbc.ClientDriver");
		connection = DriverManager.getConnection(props.getUrl());
		LOG.info("Verbonden met " + props.getUrl());
	}

	public void dbdisconnect() {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		} catch (SQLException e) {
			LOG.error("Fout bij het sluiten van de database: " + e);
		}
		// Cleared even when closing failed, so a second dbdisconnect does nothing.
		connection = null;
	}

	public Connection getConnection() {
		return connection;
	}
}
