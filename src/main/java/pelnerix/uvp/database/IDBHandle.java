/*
 * Contract for opening, closing and handing out one database connection.
 */
package pelnerix.uvp.database;

import java.sql.Connection;

public interface IDBHandle {

	void dbconnect(IDatabaseProperties props) throws Exception;

	void dbdisconnect();

	Connection getConnection();
}
