/*
 * Starts, checks and stops an embedded Apache Derby database that also listens as a network
 * server, through one shared instance. startup loads the embedded driver with the network-server
 * property set, checkUpAndRunning starts a NetworkServerControl on the local address and
 * configured port and pings it until it answers, and shutdown stops the engine. Start and check
 * failures end the process with exit status 1.
 */
package pelnerix.uvp.database;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.log4j.Logger;

import pelnerix.uvp.data.TApplication;

public class NetworkServer {
	private static NetworkServer INSTANCE;
	private static Logger LOG = Logger.getLogger(NetworkServer.class);
	
	/**
	 * Creates the instance on the first call and hands back that same one on every later call.
	 */
	public static final NetworkServer getinstance() {
		if (INSTANCE != null) {
			return INSTANCE;
		}
		INSTANCE = new NetworkServer();
		return INSTANCE;
	}
	
	public void startup() {
		try {
			startNetworkServer();
		} catch (Exception e) {
			LOG.error( "Failed to start NetworkServer: " + e );
			System.exit(1);
		}
	}
	
	public void shutdown() {
		try {
			DriverManager.getConnection("jdbc:derby:;shutdown=true");			
		} catch (SQLException e) {
			// sql exception bij aflsuiten van de engine is ok (altijd door design,) we mogen hem gewoon opvangen..
		}
	}
	
    public void startNetworkServer() throws Exception
    {
	    startWithProperty();
    }

    private void startWithProperty() throws Exception 
    {
        System.out.println("Starting Network Server");

        // The property must be set before the driver class is loaded, because Derby reads it when
        // the embedded engine boots and only then starts the network server.
        System.setProperty("derby.drda.startNetworkServer", "true");
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance();
    }
    
    public String getIPadres(){
        try {
             InetAddress addr;
             addr = InetAddress.getLocalHost();
             return addr.getHostAddress();
        } catch (Exception e) {
             e.printStackTrace();
        }
        // An empty result makes InetAddress.getByName in checkUpAndRunning resolve to the loopback
        // address.
        return "";
   }
    
    public void checkUpAndRunning() {
		DatabasePropertiesDerby dbprops =  new DatabasePropertiesDerby();
    	String hostname = getIPadres();
   		// A non-numeric port throws NumberFormatException here, outside the try, so it reaches the
   		// caller instead of ending the process.
   		int port = Integer.parseInt(dbprops.getDatabasePort());
    	NetworkServerControl server = null;
    	LOG.debug("In checkUpAndRunning");
    	try {
	    	server = new NetworkServerControl ( InetAddress.getByName(hostname), port );
	   		server.start(null);
		} catch (UnknownHostException e1) {
			LOG.error("Host van networkserver is onbekend: " + e1);
			System.exit(1);
		} catch (Exception e1) {
			LOG.error("Fout tijdens connecten van networkserver: " + e1);
			System.exit(1);
		}
   		
   		// even wachten ;-) the server gets up to 50 pings, 100 ms apart, to come up
		for (int poging = 1; ; poging++) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	    try {
	    	// controle
			server.ping();			
			LOG.info("Network server is up and running on " + hostname + ":"+port);
			break;
	    } catch (Exception e) {
	    	if (poging < 50) {
	    		continue;
	    	}
			TApplication.getInstance().toonMelding("Kan geen verbinding maken met de networkserver: " + e );
	    	System.exit(1);
	    }
		}
	    
    }
  		
}
