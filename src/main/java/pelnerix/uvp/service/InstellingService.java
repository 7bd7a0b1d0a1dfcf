/*
 * Reads the program's settings from a properties file, loading the file again on every call, so an
 * edit takes effect at the next read without a restart. Each getter passes a default that applies
 * when the key is missing or the file cannot be read. writeLastRunId reads the current settings,
 * changes one key and rewrites the whole file.
 */
package pelnerix.uvp.service;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The settings of the program, in uvp4j.properties in the working directory.
 */
public class InstellingService {
	public static final String BESTAND = "uvp4j.properties";
	private static final Logger LOG = Logger.getLogger(InstellingService.class);
	private static InstellingService instance;

	public static InstellingService getinstance() {
		if (instance == null) {
			instance = new InstellingService();
		}
		return instance;
	}

	/**
	 * A missing or unreadable file only logs a warning and returns empty Properties, so every
	 * getter falls back to its default.
	 */
	private Properties lees() {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(BESTAND)) {
			props.load(in);
		} catch (IOException e) {
			LOG.warn("Instellingen niet gelezen uit " + BESTAND + ": " + e);
		}
		return props;
	}

	private String lees(String sleutel, String standaard) {
		// getProperty with a default never returns null here, so trim can strip stray spaces from
		// file values such as "true ".
		return lees().getProperty(sleutel, standaard).trim();
	}

	public boolean readHoofdcomputer() {
		// parseBoolean gives true only for "true" in any case; every other text, such as "yes",
		// gives false.
		return Boolean.parseBoolean(lees("hoofdcomputer", "true"));
	}

	public String readDatabaseHost() {
		return lees("database.host", "");
	}

	public String readDatabasePort() {
		return lees("database.port", "1527");
	}

	public String readDatabaseName() {
		return lees("database.naam", "uvpdb");
	}

	public String readLastRunId() {
		return lees("lastrunid", "");
	}

	public void writeLastRunId(String runid) {
		Properties props = lees();
		props.setProperty("lastrunid", runid);
		try (OutputStream out = new FileOutputStream(BESTAND)) {
			// store writes every key again with a timestamp line, so the comments and key order of
			// the old file are not kept.
			props.store(out, "UVP4j instellingen");
		} catch (IOException e) {
			LOG.error("Instellingen niet geschreven naar " + BESTAND + ": " + e);
		}
	}

	public String readUvponlineHostName() {
		return lees("uvponline.host", "");
	}

	public String readUsername() {
		return lees("uvponline.username", "");
	}

	public String readPassword() {
		return lees("uvponline.password", "");
	}

	public int readUploadIntervalMinuten() {
		// A value that is not a whole number makes parseInt throw NumberFormatException.
		return Integer.parseInt(lees("upload.interval.minuten", "10"));
	}

	/**
	 * true: a team on one row with its totals; false: a row per member.
	 */
	public boolean isSepaGroepVerwerking() {
		return Boolean.parseBoolean(lees("sepa.groepverwerking", "true"));
	}

	public double readOpslagGeenSbnLid() {
		return Double.parseDouble(lees("opslag.geensbnlid", "0"));
	}
}
