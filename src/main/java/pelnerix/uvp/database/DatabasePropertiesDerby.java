package pelnerix.uvp.database;

import pelnerix.uvp.service.InstellingService;

/**
 * Where the Derby network server is, from the settings. Without a host setting the database is
 * on this computer, at the address the in-process network server listens on.
 */
public class DatabasePropertiesDerby implements IDatabaseProperties {

	public String getDatabaseHost() {
		String host = InstellingService.getinstance().readDatabaseHost();
		if (host.isEmpty()) {
			return NetworkServer.getinstance().getIPadres();
		}
		return host;
	}

	public String getDatabasePort() {
		return InstellingService.getinstance().readDatabasePort();
	}

	public String getDatabaseName() {
		return InstellingService.getinstance().readDatabaseName();
	}

	public String getUrl() {
		return "jdbc:derby://" + getDatabaseHost() + ":" + getDatabasePort() + "/" + getDatabaseName() + ";create=true";
	}
}
