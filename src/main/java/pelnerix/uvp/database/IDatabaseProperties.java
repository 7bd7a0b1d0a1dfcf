/*
 * Supplies the database host, port and name, and the JDBC url built from them.
 */
package pelnerix.uvp.database;

public interface IDatabaseProperties {

	String getDatabaseHost();

	String getDatabasePort();

	String getDatabaseName();

	String getUrl();
}
