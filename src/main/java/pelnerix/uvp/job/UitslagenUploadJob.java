/*
 * A Quartz job that sends the current results as XML to the uvponline server over XML-RPC. execute
 * calls upload, which runs uploadUitslagen and turns an XmlRpcException into a UvpSysteemException
 * with a code that depends on the message. uploadUitslagen reads the username, password and host
 * from InstellingService, gets the results XML from UitslagenService and the season from
 * RunService, then calls the remote method and returns its answer.
 */
package pelnerix.uvp.job;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcCommonsTransportFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import pelnerix.uvp.exceptions.UvpSysteemException;
import pelnerix.uvp.service.InstellingService;
import pelnerix.uvp.service.RunService;
import pelnerix.uvp.service.UitslagenService;

/**
 * upload de uitslagen naar uvponline server
 */
public class UitslagenUploadJob implements Job {
	private final Logger logger = Logger.getLogger(UitslagenUploadJob.class);

	public UitslagenUploadJob() {
		
	}

	public void execute(JobExecutionContext jobExecutionContext)
			throws JobExecutionException {
		// The answer returned by upload is not used here; it is only logged inside upload.
		upload();
	}

	private String upload() throws UvpSysteemException {
		String answer = "";
		try {
			answer = uploadUitslagen();
			logger.debug(answer);
		} catch (XmlRpcException e) {
			// The server error is recognised only by the text of its message: code 127 for a wrong
			// password, 128 for an unknown user, 129 for unknown race data, and 130 for any other
			// XML-RPC failure.
			if (e.getMessage().contains("Password is onjuist")) {
				throw new UvpSysteemException("127", e.getMessage());
			}
			if (e.getMessage().contains("Username is onbekend")) {
				throw new UvpSysteemException("128", e.getMessage());
			}
			if (e.getMessage().contains("Gegevens wedstrijd onbekend")) {
				throw new UvpSysteemException("129", e.getMessage());
			}
			throw new UvpSysteemException("130", "Kan geen verbinding maken met uvponline server " + e);
		} catch (MalformedURLException e) {
			throw new UvpSysteemException("131", "Fout tijdens uploaden uitslagen " + e);
		}
		return answer;
	}


	private String uploadUitslagen() throws XmlRpcException, MalformedURLException {
		String xml = "";
		String username = InstellingService.getinstance().readUsername();
		String password = InstellingService.getinstance().readPassword();
		// The configured host name has a fixed connector path appended to it. If the host has no
		// protocol, new URL throws a MalformedURLException, which upload reports as code 131.
		String downloadurl =
				InstellingService.getinstance().readUvponlineHostName() + "/uvponlineConnector/index.php/xmlrpc_server";
		String uploadXml = UitslagenService.getinstance().getUitslagenXml();
		// alles voor het survivalrun element weglaten
		int pos = uploadXml.indexOf("<survivalrun");

		uploadXml = uploadXml.substring(pos);

		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL(downloadurl));
		XmlRpcClient client = new XmlRpcClient();
		// Sends the requests through the Commons HttpClient transport instead of the default one.
		client.setTransportFactory(new XmlRpcCommonsTransportFactory(client));
		client.setConfig(config);
		String jaar = RunService.getinstance().getSeason();
		// The order of the parameters is the order that the remote method sbn_uitslagen_upload_ws
		// receives them in: username, password, season, then the XML.
		Object[] params = new Object[]{username, password, jaar, uploadXml};
		xml = (String) client.execute("sbn_uitslagen_upload_ws", params);
		logger.debug("\n" + xml);
		return xml;
	}

}
