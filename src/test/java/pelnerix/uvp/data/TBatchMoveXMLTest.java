/*
 * Exports the example run to XML in two ways and reads each file back with JDOM's SAXBuilder: once
 * through the batch exportDatabase method, and once through the start-list export run on the test
 * thread. Every element looked up is in the NS namespace. Each test first reloads the example data
 * and gives participant 2 a first name containing ï, so the assertions also show that this
 * non-ASCII character survives writing and parsing. The helpers lijst and elk turn a list
 * element's children into lists of strings, so a whole list is compared at once, order included.
 */
package pelnerix.uvp.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Statement;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pelnerix.uvp.TestDatabase;
import pelnerix.uvp.database.DBHandleDerby;
import pelnerix.uvp.threads.exports.ExportDatabaseThread;
import pelnerix.uvp.threads.exports.ExportStartLijstThread;

/**
 * The XML exports on the README's example data, read back with JDOM. Anna is
 * renamed Ana&iuml;s so the files must carry a character outside ASCII.
 */
class TBatchMoveXMLTest {
	/**
	 * Every element is looked up in this namespace. If a lookup used no namespace or another one,
	 * getChild would return null, getChildren an empty list, and lijst would fail with a
	 * NullPointerException.
	 */
	private static final Namespace NS = Namespace.getNamespace("http://pelnerix/deelnemers/xsd");

	/**
	 * JUnit makes a new directory for each test and removes it afterwards, so the two export files
	 * never meet.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void voorbeeld() throws Exception {
		// The reload has to run before the update, so the renamed first name is applied to freshly
		// loaded rows.
		TestDatabase.laadVoorbeeld();
		try (Statement st = DBHandleDerby.getInstance().getConnection().createStatement()) {
			st.executeUpdate("UPDATE uvp_deelnemer SET voornaam = 'Ana\u00efs' WHERE deelnemer_id = 2");
		}
	}

	/**
	 * JDOM's getChildren returns a raw List, hence the unchecked suppression.
	 */
	@SuppressWarnings("unchecked")
	private static List<Element> lijst(Element root, String lijst, String item) {
		// Finds the wrapper element and then its repeated items. A missing wrapper throws a
		// NullPointerException instead of giving an empty list.
		return root.getChild(lijst, NS).getChildren(item, NS);
	}

	/**
	 * Maps the items in document order. Callers sort only where the export's order is not part of
	 * what is checked.
	 */
	private static List<String> elk(List<Element> items, Function<Element, String> waarde) {
		return items.stream().map(waarde).collect(Collectors.toList());
	}

	@Test
	void databaseNaarXmlBevatRunCategorieenDeelnemersStartgroepenEnTeams() throws Exception {
		String f = dir.resolve("db.xml").toString();
		// The test requires exportDatabase to return true. The thread built for the same file in
		// XML mode is only passed as an argument here and is not run by the test.
		assertTrue(TBatchMoveXML.getinstance().exportDatabase(f, new ExportDatabaseThread(f, ExportDatabaseThread.XML)));
		Element root = new SAXBuilder().build(f).getRootElement();

		// The run's id, name and two dates are compared as text, exactly as they appear in the
		// file.
		assertEquals(List.of("1", "Voorbeeldrun", "13-06-2026", "01-06-2026"), List.of(root.getChildText("runid", NS),
				root.getChildText("naam", NS), root.getChildText("rundatum", NS), root.getChildText("rundatumlaat", NS)));
		// The codes are sorted before comparing, so only the set of categories is fixed, not their
		// order in the file.
		assertEquals(List.of("KSR", "REC", "TEAM"), elk(lijst(root, "cats", "cat"), c -> c.getAttributeValue("catcode")).stream().sorted()
				.collect(Collectors.toList()));

		// voornaam, catcode, extrakostenind, finishtijd/looptijd (only for a finisher)
		List<String> dln = elk(lijst(root, "deelnemers", "deelnemer"), d -> {
			// A participant without a finish element yields "-". This keeps the one finisher's
			// time pair apart from everyone else.
			Element fin = d.getChild("finish", NS);
			return d.getChildText("voornaam", NS) + "|" + d.getChild("inschrijving", NS).getChildText("catcode", NS) + "|"
					+ d.getChild("betaling", NS).getChildText("extrakostenind", NS) + "|"
					+ (fin == null ? "-" : fin.getChildText("finishtijd", NS) + " " + fin.getChildText("looptijd", NS));
		});
		// The expected order is the export's own participant order. The first entry is participant
		// 2 with the renamed first name and extrakostenind true, and only one entry has a finish
		// time and a run time.
		assertEquals(List.of("Ana\u00efs|REC|true|-", "Kees|KSR|false|-", "Lies|KSR|false|-", "Tom|KSR|false|-", "Bas|TEAM|false|-",
				"Eva|TEAM|false|-", "Rik|TEAM|false|-", "Jan|REC|false|12:30:00 02:30:00", "Piet|REC|false|-"), dln);

		// Start times in the database export include seconds; the start list below gives hours and
		// minutes only.
		assertEquals(List.of("KSR 1 09:00:00", "KSR 2 09:15:00", "REC 1 10:00:00", "REC 2 10:30:00", "Teams 11:00:00"),
				elk(lijst(root, "startgroepen", "startgroep"), s -> s.getAttributeValue("omschrijving") + " " + s.getAttributeValue("starttijd")));
		// Each team is written as name, number of members and start number. A start number of 0
		// means the team has no number yet.
		assertEquals(List.of("De Bevers 2 300", "De Otters 1 0"), elk(lijst(root, "groepnamen", "groepnaam"),
				g -> g.getChildText("teamnaam", NS) + " " + g.getChildText("aantaldeelnemers", NS) + " "
						+ g.getChild("inschrijving", NS).getChildText("startnummer", NS)));
	}

	@Test
	void startlijstXmlNaarBestand() throws Exception {
		String f = dir.resolve("startlijst.xml").toString();
		// run() is called directly, so the export happens synchronously and the file is complete
		// before it is parsed.
		new ExportStartLijstThread(f, ExportStartLijstThread.XML).run();
		Element root = new SAXBuilder().build(f).getRootElement();

		assertEquals("Voorbeeldrun", root.getChildText("naam", NS));
		// Unlike the database export, the start list marks each category with isgroep, and only
		// TEAM has it set to true.
		assertEquals(List.of("KSR false", "REC false", "TEAM true"), elk(lijst(root, "cats", "cat"),
				c -> c.getAttributeValue("catcode") + " " + c.getAttributeValue("isgroep")).stream().sorted().collect(Collectors.toList()));
		// Here a participant's data are attributes: category code, full name, place of residence
		// and start number, where 0 means none.
		assertEquals(List.of("REC Ana\u00efs de Vries Arnhem 0", "KSR Kees Mol Ede 0", "KSR Lies Vos Epe 0", "KSR Tom Berg Ede 0",
				"TEAM Bas Visser Gouda 0", "TEAM Eva Jansen Gouda 0", "TEAM Rik Kok Delft 0", "REC Jan Smit Utrecht 100",
				"REC Piet Bos Zwolle 101"), elk(lijst(root, "deelnemers", "deelnemer"), d -> d.getAttributeValue("catcode") + " "
						+ d.getAttributeValue("naam") + " " + d.getAttributeValue("woonplaats") + " " + d.getAttributeValue("startnummer")));
		assertEquals(List.of("KSR 1 09:00", "KSR 2 09:15", "REC 1 10:00", "REC 2 10:30", "Teams 11:00"),
				elk(lijst(root, "startgroepen", "startgroep"), s -> s.getAttributeValue("omschrijving") + " " + s.getAttributeValue("starttijd")));
		// A team in the start list carries its category code as an attribute, next to its name and
		// start number.
		assertEquals(List.of("TEAM De Bevers 300", "TEAM De Otters 0"), elk(lijst(root, "groepnamen", "groepnaam"),
				g -> g.getAttributeValue("catcode") + " " + g.getAttributeValue("teamnaam") + " " + g.getAttributeValue("startnummer")));
	}
}
