/*
 * Prepares a separate test installation once per JVM and refills its example data for each test.
 * start clears the old database directory, copies log4j.xml and writes a settings file with a free
 * port before launching the program. laadVoorbeeld calls start, empties the tables, runs
 * voorbeeld.sql through Derby's ij and points the model at run 1. zetInstelling lets a test change
 * one setting in the same file.
 */
package pelnerix.uvp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.derby.tools.ij;

import pelnerix.uvp.database.DBHandleDerby;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.main.UVP4j;
import pelnerix.uvp.service.InstellingService;

/**
 * Starts the program once per test run, as UVP4j.main does up to its window, on a database of its
 * own (target/testwerk), and loads the README's example data (voorbeeld.sql).
 */
public final class TestDatabase {
	/**
	 * Set only after Launch returns, so a start that throws is tried again by the next call.
	 * Because start is synchronized, concurrent callers still launch the program only once.
	 */
	private static boolean gestart;

	private TestDatabase() {
	}

	public static synchronized void start() throws IOException {
		if (gestart) {
			return;
		}
		// Reverse order deletes each file before its directory, because File.delete fails on a
		// directory that is not empty. The exists check is needed because Files.walk throws on a
		// missing path.
		try (Stream<Path> oud = Files.exists(Path.of("uvptestdb")) ? Files.walk(Path.of("uvptestdb")) : Stream.empty()) {
			oud.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		Files.copy(Path.of(basedir(), "log4j.xml"), Path.of("log4j.xml"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Properties props = new Properties();
		props.setProperty("hoofdcomputer", "true");
		// a free port, so test runs side by side keep their own server
		try (java.net.ServerSocket vrij = new java.net.ServerSocket(0)) {
			// Binding port 0 lets the system choose a free port, and the socket is closed again
			// before the database server needs it.
			props.setProperty("database.port", String.valueOf(vrij.getLocalPort()));
		}
		props.setProperty("database.naam", "uvptestdb");
		props.setProperty("sepa.groepverwerking", "true");
		props.setProperty("opslag.geensbnlid", "2.50");
		// Written before Launch so that the program reads these values at startup.
		schrijf(props);
		new UVP4j().Launch();
		gestart = true;
	}

	/**
	 * Loads the current file first, so every other setting is kept. InstellingService reads the
	 * file again on each call, so the program sees the new value at once.
	 */
	public static void zetInstelling(String sleutel, String waarde) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(InstellingService.BESTAND)) {
			props.load(in);
		}
		props.setProperty(sleutel, waarde);
		schrijf(props);
	}

	private static void schrijf(Properties props) throws IOException {
		try (OutputStream out = new FileOutputStream(InstellingService.BESTAND)) {
			props.store(out, null);
		}
	}

	private static String basedir() {
		// Uses the basedir system property when the build sets it, otherwise the directory two
		// levels above the working directory.
		return System.getProperty("basedir", new File("../..").getAbsolutePath());
	}

	/**
	 * Empties the tables, loads voorbeeld.sql and selects its run in the model.
	 */
	public static void laadVoorbeeld() throws Exception {
		start();
		Connection conn = DBHandleDerby.getInstance().getConnection();
		try (Statement st = conn.createStatement()) {
			for (String tabel : new String[] { "uvp_deelnemer", "uvp_groep", "uvp_startgroep", "uvp_categorie", "uvp_lid", "uvp_run" }) {
				// Every table is emptied, so voorbeeld.sql inserts into empty tables and its fixed
				// ids cannot clash with earlier rows.
				st.executeUpdate("DELETE FROM " + tabel);
			}
		}
		try (InputStream in = new FileInputStream(new File(basedir(), "voorbeeld.sql"))) {
			// runScript returns the number of failed statements and sends its output to a null
			// stream, so only this count shows problems in the script.
			int fouten = ij.runScript(conn, in, "UTF-8", OutputStream.nullOutputStream(), "UTF-8");
			if (fouten != 0) {
				throw new IllegalStateException(fouten + " fouten in voorbeeld.sql");
			}
		}
		TModel model = TModel.getinstance();
		model.loadRuns();
		// "1" is the run_id of the run in voorbeeld.sql, and the refresh calls then load the
		// model's data for that run.
		model.setSelRun(model.getRunmap().get("1"));
		model.refreshModel();
		model.refreshDeelnemers();
		model.refreshLeden();
	}
}
