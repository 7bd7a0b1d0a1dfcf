package pelnerix.uvp.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import pelnerix.uvp.TestDatabase;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.gui.interfaces.ISubject;

/**
 * The participants report for a run, a category, a start group and a group: its title
 * names the subject and its rows are exactly the subject's participants.
 */
class ReportDeelnemersTest {
	private static final List<String> ALLEN = List.of("Jan Smit", "Anna de Vries", "Piet Bos", "Kees Mol", "Lies Vos", "Tom Berg",
			"Bas Visser", "Eva Jansen", "Rik Kok");

	private static String rapport(ISubject subject) throws Exception {
		new ReportDeelnemers().makePDFReport(subject);
		// the report's own relative path, a file literally named so on Linux
		PdfReader reader = new PdfReader("output\\deelnemers.pdf");
		try {
			return new PdfTextExtractor(reader).getTextFromPage(1);
		} finally {
			reader.close();
		}
	}

	private static void controleer(ISubject subject, String titel, List<String> namen, String... rij) throws Exception {
		String tekst = rapport(subject);
		assertTrue(tekst.startsWith(titel), tekst);
		assertEquals(namen, ALLEN.stream().filter(tekst::contains).collect(Collectors.toList()), tekst);
		assertTrue(tekst.contains(String.join(" ", rij)), tekst);
	}

	@Test
	void rapportPerOnderwerp() throws Exception {
		TestDatabase.laadVoorbeeld();
		TModel model = TModel.getinstance();
		controleer(model.getSelRun(), "Deelnemers bij run: Voorbeeldrun", ALLEN, "100", "Jan Smit", "Dorpsstraat", "Utrecht", "REC");
		controleer(model.getCatmap().get("1"), "Deelnemers bij categorie: Recreanten", List.of("Jan Smit", "Anna de Vries", "Piet Bos"),
				"0", "Anna de Vries", "Kerkweg", "Arnhem", "REC");
		controleer(model.getStartgroepmap().get("1"), "Deelnemers bij startgroep: REC 1 - 10:00", List.of("Jan Smit", "Piet Bos"),
				"101", "Piet Bos", "Laan", "Zwolle", "REC");
		// in a team run the team's number (De Bevers 300) places its members in the start group
		controleer(model.getStartgroepmap().get("5"), "Deelnemers bij startgroep: Teams - 11:00", List.of("Bas Visser", "Eva Jansen"),
				"Bas Visser");
		controleer(model.getGroepmap().get("1"), "Deelnemers bij groep: De Bevers", List.of("Bas Visser", "Eva Jansen"),
				"0", "Eva Jansen", "Plein", "Gouda", "TEAM");
	}

	@Test
	void rapportDatNietGeschrevenKanWordenIsMislukt() throws Exception {
		TestDatabase.start();
		Path bestand = Path.of("output\\deelnemers.pdf");
		Files.deleteIfExists(bestand);
		// a folder in the file's place, as a locked file, cannot be written
		Files.createDirectory(bestand);
		try {
			assertFalse(new ReportDeelnemers().makePDFReport(TModel.getinstance().getSelRun()));
		} finally {
			Files.delete(bestand);
		}
	}
}
