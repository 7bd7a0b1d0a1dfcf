/*
 * Checks each Excel export of TBatchMoveXLS on the example data. Before each test the data is
 * reloaded, the export writes into a fresh temporary directory, and the file is read back with
 * HSSF. rijen turns a sheet into strings of shown cell texts, so one assertEquals can compare
 * whole rows. The jobs passed to the exports never open a progress window, and one test overrides
 * transferred to record the progress values. The payment test also changes a setting and inserts a
 * participant to check rows per team and per member.
 */
package pelnerix.uvp.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pelnerix.uvp.TestDatabase;
import pelnerix.uvp.database.DBHandleDerby;
import pelnerix.uvp.threads.exports.ExportDatabaseThread;
import pelnerix.uvp.threads.exports.ExportStartLijstThread;
import pelnerix.uvp.threads.exports.ExportVrijeStartTijdenLijstThread;

/**
 * The Excel exports on the README's example data, each file read back with HSSF.
 */
class TBatchMoveXLSTest {

	/**
	 * JUnit gives each test its own empty directory, so files from one test never reach another.
	 */
	@TempDir
	Path dir;

	private final TBatchMoveXLS xls = TBatchMoveXLS.getinstance();

	@BeforeEach
	void voorbeeld() throws Exception {
		// The example data is reloaded before every test because some tests change rows
		// (groepsaantal, an extra participant).
		TestDatabase.laadVoorbeeld();
	}

	private String bestand(String naam) {
		return dir.resolve(naam).toString();
	}

	private static HSSFWorkbook lees(String bestand) throws Exception {
		try (FileInputStream in = new FileInputStream(bestand)) {
			return new HSSFWorkbook(in);
		}
	}

	/** Every row of the sheet as its cells' shown texts, columns van..tm joined by "|". */
	private static List<String> rijen(HSSFSheet sheet, int van, int tm) {
		// DataFormatter returns each cell's text as Excel would show it, so dates, times and
		// booleans compare as plain strings. A missing cell gives "", and a missing row is added
		// as null.
		DataFormatter fmt = new DataFormatter();
		List<String> res = new ArrayList<>();
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			res.add(row == null ? null
					: IntStream.rangeClosed(van, tm).mapToObj(c -> fmt.formatCellValue(row.getCell(c))).collect(Collectors.joining("|")));
		}
		return res;
	}

	@Test
	void databaseNaarExcelGeeftVijfBladenMetEenRijPerRecord() throws Exception {
		String f = bestand("db.xls");
		// Calling the export directly with a job whose startMetVoortgang is never called means its
		// progress calls do nothing.
		assertTrue(xls.exportDatabase(f, new ExportDatabaseThread(f, ExportDatabaseThread.EXCEL)));
		HSSFWorkbook wb = lees(f);
		assertEquals(List.of("Runs", "Categorieen", "Deelnemers", "Startgroepen", "Groepnamen"),
				IntStream.range(0, wb.getNumberOfSheets()).mapToObj(wb::getSheetName).collect(Collectors.toList()));
		// Row 0 is the header, so get(1) is the first run.
		assertEquals("1|Voorbeeldrun|13-06-2026|01-06-2026", rijen(wb.getSheet("Runs"), 0, 3).get(1));
		assertEquals(List.of("catcode", "KSR", "REC", "TEAM"), rijen(wb.getSheet("Categorieen"), 1, 1));
		assertEquals(List.of("catcode|omschrijving|startvan|starttm|starttijd", "KSR|KSR 1|1|10|09:00", "KSR|KSR 2|11|20|09:15",
				"REC|REC 1|100|149|10:00", "REC|REC 2|150|199|10:30", "TEAM|Teams|300|349|11:00"), rijen(wb.getSheet("Startgroepen"), 0, 4));
		assertEquals(List.of("groepnaam|aantal_deelnemers|startnummer", "De Bevers|2|300", "De Otters|1|0"),
				rijen(wb.getSheet("Groepnamen"), 2, 4));
		// deelnemerid, voornaam, achternaam, finishtijd, extrakostenind, groepnaam
		List<String> dln = rijen(wb.getSheet("Deelnemers"), 0, 43).stream().map(r -> {
			// The limit -1 keeps trailing empty fields, so c[43] (groepnaam) exists even when it
			// is empty.
			String[] c = r.split("\\|", -1);
			return String.join("|", c[0], c[7], c[8], c[25], c[35], c[43]);
		}).collect(Collectors.toList());
		// One header row plus the nine example participants.
		assertEquals(10, dln.size());
		assertTrue(dln.containsAll(List.of("1|Jan|Smit|12:30:00|FALSE|", "2|Anna|Vries||TRUE|", "7|Bas|Visser||FALSE|De Bevers")), dln.toString());
	}

	@Test
	void databaseNaarExcelMetCategorieZonderGroepsaantal() throws Exception {
		// e.g. a column updateSchema added to an older table
		try (Statement st = DBHandleDerby.getInstance().getConnection().createStatement()) {
			// The NULL groepsaantal of KSR must come out as an empty cell, while the other two
			// categories keep 4.
			st.executeUpdate("UPDATE uvp_categorie SET groepsaantal = NULL WHERE cat_code = 'KSR'");
		}
		String f = bestand("db2.xls");
		assertTrue(xls.exportDatabase(f, new ExportDatabaseThread(f, ExportDatabaseThread.EXCEL)));
		assertEquals(List.of("groepsaantal", "", "4", "4"), rijen(lees(f).getSheet("Categorieen"), 8, 8));
	}

	@Test
	void startlijstNaarExcelToontElkeStartgroepMetZijnDeelnemersOfTeams() throws Exception {
		String f = bestand("startlijst.xls");
		assertTrue(xls.exportStartLijstXLS(f, new ExportStartLijstThread(f, ExportStartLijstThread.EXCEL)));
		// Each start group gives a row with its start time in the first column and its number
		// range, followed by its participants. A team is one row with its members, and a start
		// group without participants stands alone.
		assertEquals(List.of("startnummer|naam|woonplaats|categorie",
				"09:00|KSR 1|startnummers: 1-10|", "09:15|KSR 2|startnummers: 11-20|",
				"10:00|REC 1|startnummers: 100-149|", "100|Jan Smit|Utrecht|REC", "101|Piet Bos|Zwolle|REC",
				"10:30|REC 2|startnummers: 150-199|",
				"11:00|Teams|startnummers: 300-349|", "300|De Bevers: Bas Visser, Eva Jansen||TEAM"),
				rijen(lees(f).getSheet("Startlijst"), 0, 3));
	}

	@Test
	void vrijeStartnummersZijnDeNummersVanElkBereikDieNiemandHeeft() throws Exception {
		String f = bestand("vrij.xls");
		// A one-element array so the anonymous class below can store the last value.
		int[] laatste = { -1 };
		ExportVrijeStartTijdenLijstThread job = new ExportVrijeStartTijdenLijstThread(f) {
			@Override
			public void transferred(int n) {
				laatste[0] = n;
			}
		};
		assertTrue(xls.exportVrijeStartNummers(f, job));
		Map<String, TreeSet<Integer>> vrij = new LinkedHashMap<>();
		Map<Integer, String> tijd = new LinkedHashMap<>();
		List<String> rijen = rijen(lees(f).getSheet("Vrijestartnummers"), 0, 2);
		// 1 header, KSR 1-99 (99), REC 100-199 without 100 and 101 (98), and TEAM 301-349 (49,
		// since 300 belongs to De Bevers) make 247 rows.
		assertEquals(1 + 99 + 98 + 49, rijen.size());
		for (String r : rijen.subList(1, rijen.size())) {
			String[] c = r.split("\\|", -1);
			vrij.computeIfAbsent(c[0], k -> new TreeSet<>()).add(Integer.valueOf(c[1]));
			tijd.put(Integer.valueOf(c[1]), c[2]);
		}
		assertEquals(bereik(1, 99), vrij.get("KSR"));
		TreeSet<Integer> rec = bereik(100, 199);
		rec.removeAll(List.of(100, 101));
		assertEquals(rec, vrij.get("REC"));
		assertEquals(bereik(301, 349), vrij.get("TEAM"));
		// The third column is the start time of the start group that holds the number. Number 21
		// lies in no KSR start group (1-10, 11-20), so its time is "".
		assertEquals(List.of("09:00", "09:15", "", "10:00", "10:30", "11:00"),
				List.of(tijd.get(1), tijd.get(11), tijd.get(21), tijd.get(102), tijd.get(150), tijd.get(301)));
		// The progress window's maximum is countStartNummers: the numbers the job checks.
		assertEquals(laatste[0], xls.countStartNummers());
	}

	/**
	 * Both ends are included: bereik(1, 99) holds 99 numbers.
	 */
	private static TreeSet<Integer> bereik(int van, int tm) {
		return IntStream.rangeClosed(van, tm).boxed().collect(Collectors.toCollection(TreeSet::new));
	}

	@Test
	void ledenNaarExcelGeeftEenRijPerLid() throws Exception {
		String f = bestand("leden.xls");
		assertTrue(xls.exportLedenXLS(f));
		assertEquals(List.of("sbn lidnr|voornaam|achternaam|tussenvoegsel|geslacht|geboortedatum|postcode|woonplaats|licentie|shirtmaat",
				"1003|Kees|Mol||M|03-03-1985|4567DE|Ede|KSR|M", "1001|Jan|Smit||M|01-01-1990|1234AB|Utrecht|KSR|L",
				"1002|Anna|Vries||V|02-02-1992|2345BC|Arnhem|MSR|S"), rijen(lees(f).getSheet("sbnleden"), 0, 9));
	}

	/** Payment rows by name: startnummer, catcode, kosten, opslag laat, opslag geen lid, betaald, open. */
	private Map<String, String> betalingen(String f) throws Exception {
		// The sheet name is the one the export writes.
		assertTrue(xls.exportBetalingsLijstXLS(f));
		List<String> rijen = rijen(lees(f).getSheet("Betalingsijst"), 0, 10);
		// A null entry would mean a missing row between written rows.
		assertTrue(!rijen.contains(null), "lege rij in " + rijen);
		Map<String, String> res = new LinkedHashMap<>();
		for (String r : rijen.subList(1, rijen.size())) {
			String[] c = r.split("\\|", -1);
			// Keyed by name (c[2]); the value holds startnummer, catcode, kosten, opslag laat,
			// opslag geen lid, betaald and open.
			res.put(c[2], String.join("|", c[0], c[1], c[6], c[7], c[8], c[9], c[10]));
		}
		// Equal sizes prove that no two rows share a name, so the map lost no row.
		assertEquals(rijen.size() - 1, res.size(), rijen.toString());
		return res;
	}

	@Test
	void betalingslijstRekentPerRijEnSchrijftOokFoutrijen() throws Exception {
		try (Statement st = DBHandleDerby.getInstance().getConnection().createStatement()) {
			// a participant whose team is not in the run
			st.executeUpdate("INSERT INTO uvp_deelnemer (deelnemer_id, run_id, cat_id, cat_code, groep_id, lid_sbnnr, startnummer,"
					+ " voornaam, achternaam, inschrijfdatum, betaalbedrag, teamcaptain, status)"
					+ " VALUES (10, 1, 1, 'REC', 77, '1010', 0, 'Wim', 'Wolf', '2026-05-01', 5.00, 0, 0)");
		}
		// Open equals kosten plus both surcharges minus betaald. For example, Piet Bos gives 15.00
		// + 0.00 + 2.50 - 10.00 = 7.50, and Anna de Vries gives 15.00 + 5.00 - 0.00 = 20.00.
		Map<String, String> individueel = Map.of(
				"Jan Smit", "100|REC|15.00|0.00|0.00|15.00|0.00",
				"Anna de Vries", "0|REC|15.00|5.00|0.00|0.00|20.00",
				"Piet Bos", "101|REC|15.00|0.00|2.50|10.00|7.50",
				"Kees Mol", "0|KSR|20.00|0.00|0.00|20.00|0.00",
				"Rik Kok", "0|TEAM|12.50|0.00|0.00|0.00|12.50",
				"Wim Wolf", "0|REC|15.00|0.00|0.00|5.00|10.00");

		// Per team, Bas Visser and Eva Jansen share one row, so 10 participants give 9 rows. The
		// 2.50 surcharge comes from opslag.geensbnlid in TestDatabase.
		Map<String, String> perTeam = betalingen(bestand("betaling1.xls"));
		assertEquals(9, perTeam.size(), perTeam.toString());
		assertTrue(perTeam.entrySet().containsAll(individueel.entrySet()), perTeam.toString());
		// Two members at 12.50 give 25.00, and 25.00 + 2.50 - 25.00 paid leaves 2.50 open.
		assertEquals("300|TEAM|25.00|0.00|2.50|25.00|2.50", perTeam.get("Bas Visser"));

		// The setting is read again at the next export, which then writes one row per member.
		TestDatabase.zetInstelling("sepa.groepverwerking", "false");
		try {
			Map<String, String> perLid = betalingen(bestand("betaling2.xls"));
			assertEquals(10, perLid.size(), perLid.toString());
			assertTrue(perLid.entrySet().containsAll(individueel.entrySet()), perLid.toString());
			// Per member, Bas Visser paid the team's 25.00 against his own 12.50, so 12.50 - 25.00
			// = -12.50. Eva Jansen owes 12.50 + 2.50 with nothing paid, which makes 15.00.
			assertEquals("300|TEAM|12.50|0.00|0.00|25.00|-12.50", perLid.get("Bas Visser"));
			assertEquals("300|TEAM|12.50|0.00|2.50|0.00|15.00", perLid.get("Eva Jansen"));
		} finally {
			// Restored in finally because the settings file outlives this test and laadVoorbeeld
			// does not rewrite it.
			TestDatabase.zetInstelling("sepa.groepverwerking", "true");
		}
	}
}
