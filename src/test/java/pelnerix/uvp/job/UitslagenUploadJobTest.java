/*
 * Starts a Python HTTP server from stubs/uvponline as a child process on a free port and points
 * the uvponline settings at it. The results upload is then exercised in two ways. First, the
 * Quartz scheduler runs it until the server has saved run 1 as 1.xml in the temporary folder.
 * Second, the job runs directly with one setting spoiled at a time, to check which error code each
 * failure becomes. Every spoiled run restores the working settings afterwards, so the next run
 * starts from good values.
 */
package pelnerix.uvp.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pelnerix.uvp.TestDatabase;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.exceptions.UvpSysteemException;

/**
 * The results upload against the uvponline stand-in in stubs/uvponline, started on a
 * free port, on the example run of voorbeeld.sql.
 */
class UitslagenUploadJobTest {

	/**
	 * Static, so one folder is shared by the whole class; the server writes the uploads it
	 * receives into it.
	 */
	@TempDir
	static Path ontvangen;

	private static Process stub;
	private static int poort;

	@BeforeAll
	static void startStub() throws Exception {
		TestDatabase.laadVoorbeeld();
		// Port 0 lets the system pick a free port. The socket is closed again so the server can
		// bind that same number.
		poort = vrijePoort();
		// Uses the basedir property when set, otherwise the directory two levels above the working
		// directory.
		String server = new File(System.getProperty("basedir", new File("../..").getAbsolutePath()), "stubs/uvponline/server.py").getPath();
		stub = new ProcessBuilder("python3", server, "--port", "" + poort, "--ontvangen", ontvangen.toString())
				.redirectErrorStream(true).redirectOutput(new File("uvponline-stub.log")).start();
		// Tries to connect up to 100 times, 100 ms apart (about 10 s), and stops at the first
		// success. If the server never answers, the tests fail on their own.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("localhost", poort)) {
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		goedeInstellingen();
	}

	private static void goedeInstellingen() throws IOException {
		TestDatabase.zetInstelling("uvponline.host", "http://localhost:" + poort);
		TestDatabase.zetInstelling("uvponline.username", "uvptest");
		TestDatabase.zetInstelling("uvponline.password", "geheim");
	}

	@AfterAll
	static void stopStub() {
		stub.destroy();
	}

	private static int vrijePoort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	void schedularUploadtUitslagenNaarUvponline() throws Exception {
		Path bestand = ontvangen.resolve("1.xml");
		QuartzUploadSchedular.getInstance().startJob();
		assertTrue(QuartzUploadSchedular.isActive());
		// Waits up to 150 × 100 ms = 15 s for the file. If it never arrives, readString below
		// throws.
		for (int i = 0; i < 150 && !Files.exists(bestand); i++) {
			Thread.sleep(100);
		}
		// The job is stopped before any file check, so the scheduler never keeps running after a
		// failed test.
		QuartzUploadSchedular.getInstance().stopJob();
		assertFalse(QuartzUploadSchedular.isActive());

		String xml = Files.readString(bestand);
		assertTrue(xml.startsWith("<survivalrun"), xml);
		assertTrue(xml.contains("<naam>Voorbeeldrun</naam>"));
		// Jan Smit (status 5) is the one finisher, with his finish time
		assertEquals(1, xml.split("<finish>", -1).length - 1);
		assertTrue(xml.contains("<finishtijd>12:30:00</finishtijd>"));
	}

	@Test
	void serverfoutenWordenFoutcodes() throws Exception {
		assertEquals("127", foutcode("uvponline.password", "fout"));
		assertEquals("128", foutcode("uvponline.username", "onbekend"));
		// A port that was just found free has no server behind it, so the connection fails and
		// gives code 130.
		assertEquals("130", foutcode("uvponline.host", "http://localhost:" + vrijePoort()));
		assertEquals("131", foutcode("uvponline.host", "geen-url"));

		// a run without date: the season is the current year, the XML has no run date
		TRun run = TModel.getinstance().getSelRun();
		// The run date is cleared on the shared model object and put back in finally, since later
		// tests use the same run.
		Date datum = run.get_run_datum();
		run.set_run_datum(null);
		try {
			assertEquals("129", foutcode("uvponline.host", "http://localhost:" + poort));
		} finally {
			run.set_run_datum(datum);
		}
	}

	/**
	 * Runs the job once with one setting changed and returns the code it fails with.
	 */
	private static String foutcode(String sleutel, String waarde) throws Exception {
		TestDatabase.zetInstelling(sleutel, waarde);
		try {
			// execute gets null as its Quartz context. The job must throw UvpSysteemException, and
			// that exception's code is returned.
			return assertThrows(UvpSysteemException.class, () -> new UitslagenUploadJob().execute(null)).getCode();
		} finally {
			goedeInstellingen();
		}
	}
}
