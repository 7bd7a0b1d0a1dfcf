/*
 * Calls StartnummerService's generate, assign, swap and insert operations on run 1 of the example
 * data. The resulting numbers are read back through DeelnemerService and GroepService, so what is
 * checked is what was saved. Extra categories, participants and teams are first added with plain
 * SQL. genereer returns the messages the generation collected in its status object, where an empty
 * list means it ran without remark. Every test starts from a fresh load of the example data.
 */
package pelnerix.uvp.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pelnerix.uvp.TestDatabase;
import pelnerix.uvp.data.GenerateStartNummerStatus;
import pelnerix.uvp.database.DBHandleDerby;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;

/**
 * Start numbers: generate, assign, swap and insert, on the example data (REC id 1, KSR id 2,
 * TEAM id 3), checked in the database afterwards.
 */
class StartnummerServiceTest {
	private final StartnummerService service = StartnummerService.getinstance();
	/**
	 * The run selected in the model after each reload; every call below works on it.
	 */
	private TRun run;

	@BeforeEach
	void voorbeeld() throws Exception {
		TestDatabase.laadVoorbeeld();
		run = TModel.getinstance().getSelRun();
	}

	private static void sql(String... opdrachten) throws Exception {
		try (Statement st = DBHandleDerby.getInstance().getConnection().createStatement()) {
			for (String opdracht : opdrachten) {
				st.executeUpdate(opdracht);
			}
		}
	}

	/** A participant of run 1: id, category id and code, start number, ranking, sex. */
	private static String dln(int id, int cat, String code, int nr, int ranking, String geslacht) {
		// Builds the SQL by concatenation, with first name D plus the id and surname Test. For
		// example, dln(40, 4, "MSR", 0, 10, "M") adds participant 40 to category 4 with start
		// number 0 and ranking 10.
		return "INSERT INTO uvp_deelnemer (deelnemer_id, run_id, cat_id, cat_code, startnummer, startranking, voornaam, achternaam, geslacht)"
				+ " VALUES (" + id + ", 1, " + cat + ", '" + code + "', " + nr + ", " + ranking + ", 'D" + id + "', 'Test', '" + geslacht + "')";
	}

	private TCategorie cat(String id) {
		// Categories are loaded again on every call, so start and end numbers changed with SQL are
		// picked up.
		return CategorieService.getinstance().loadCategorieenBijRun(run).get(id);
	}

	private List<String> genereer(String catid) {
		TCategorie cat = cat(catid);
		GenerateStartNummerStatus status = new GenerateStartNummerStatus();
		service.generateStartNummers(run, cat, DeelnemerService.getinstance().loadDeelnemersBijCategorie(cat), status);
		return status.getMeldingen();
	}

	/** Participant id to start number, as stored. */
	private Map<String, String> nummers(String catid) {
		// Keys are sorted as text, for example "10" before "4", which keeps failure messages
		// readable.
		Map<String, String> result = new TreeMap<>();
		for (TDeelnemer d : DeelnemerService.getinstance().loadDeelnemersBijCategorie(cat(catid))) {
			result.put(d.get_deelnemer_id(), d.getStartnummer());
		}
		return result;
	}

	private TDeelnemer deelnemer(String id) {
		return DeelnemerService.getinstance().loadDeelnemersBijRun(run).get(id);
	}

	private String groepNr(String groepid) {
		// A team's number is read from its group row through GroepService.
		return GroepService.getinstance().loadGroepByID(run, groepid).getStartnummer();
	}

	@Test
	void recreantenVanafStartvanOpDeelnemerId() {
		// REC numbers from its first start number 100 in participant id order: 1→100, 2→101,
		// 3→102.
		assertEquals(List.of(), genereer("1"));
		assertEquals(Map.of("1", "100", "2", "101", "3", "102"), nummers("1"));
	}

	@Test
	void wedstrijdOpRankingMetDamesInEigenStartgroep() throws Exception {
		// one start group's worth of participants: all ranked together
		assertEquals(List.of(), genereer("2"));
		// By descending ranking: participant 5 (90) gets 1, 4 (80) gets 2 and 6 (70) gets 3.
		assertEquals(Map.of("4", "2", "5", "1", "6", "3"), nummers("2"));

		// 12 men and 8 women, start groups of 10: the 10 best men 1-10, the 7 best women (KSR) from
		// the second start group, 11-17, the rest together by ranking
		int[] heren = { 95, 94, 93, 92, 91, 90, 89, 88, 60, 50 };
		int[] dames = { 85, 84, 83, 82, 81, 65, 55 };
		// Ids 10 to 19 for men and 30 to 36 for women stay clear of the example's ids, and all
		// start at number 0.
		for (int i = 0; i < heren.length; i++) {
			sql(dln(10 + i, 2, "KSR", 0, heren[i], "M"));
		}
		for (int i = 0; i < dames.length; i++) {
			sql(dln(30 + i, 2, "KSR", 0, dames[i], "V"));
		}
		assertEquals(List.of(), genereer("2"));
		Map<String, String> verwacht = new TreeMap<>();
		String[] volgorde = { "10", "11", "12", "13", "14", "15", "16", "17", "4", "6", // men 1-10
				"5", "30", "31", "32", "33", "34", "35", // women 11-17
				"18", "36", "19" }; // rest: 60 M, 55 V, 50 M
		// The participant at position i in volgorde is expected to get start number i + 1.
		for (int i = 0; i < volgorde.length; i++) {
			verwacht.put(volgorde[i], String.valueOf(i + 1));
		}
		assertEquals(verwacht, nummers("2"));
	}

	@Test
	void groepsrunGeeftOngenummerdeTeamsLaagsteVrijeNummer() throws Exception {
		// A third team takes 301 and TEAM's range is cut to end at 301. With 300 and 301 both
		// taken, the unnumbered team cannot get a number.
		sql("INSERT INTO uvp_groep (groep_id, run_id, cat_id, cat_code, groep_oms, startnummer, geslacht, status)"
				+ " VALUES (3, 1, 3, 'TEAM', 'De Dassen', 301, 'T', 0)", "UPDATE uvp_categorie SET starttm = 301 WHERE cat_id = 3");
		assertEquals(List.of("Startnummertoekenning voortijdig afgebroken bij categorie TEAM: Er zijn niet genoeg vrije startnummers aanwezig"),
				genereer("3"));
		// After the aborted run, the unnumbered team 2 still has 0.
		assertEquals("0", groepNr("2"));

		// With the range widened to 349, team 2 gets 302, the lowest free number, and team 1 keeps
		// 300.
		sql("UPDATE uvp_categorie SET starttm = 349 WHERE cat_id = 3");
		assertEquals(List.of(), genereer("3"));
		assertEquals("300", groepNr("1"));
		assertEquals("302", groepNr("2"));
	}

	@Test
	void zonderStartgroepenEnBovenGrenzenGeenNummers() throws Exception {
		// Adds a category MSR without start groups, and narrows TEAM to 300–300 and REC to
		// 100–101.
		sql("INSERT INTO uvp_categorie (cat_id, run_id, cat_code, cat_oms, startvan, starttm, groepsrun, groepsaantal, open_nk, kosten, extrakosten)"
				+ " VALUES (4, 1, 'MSR', 'Middel', 400, 499, 0, 4, 0, 20.00, 5.00)", dln(40, 4, "MSR", 0, 10, "M"),
				"UPDATE uvp_categorie SET starttm = 300 WHERE cat_id = 3", "UPDATE uvp_categorie SET starttm = 101 WHERE cat_id = 1");
		// Without start groups nothing is generated, and participant 40 keeps 0.
		assertEquals(List.of("Voordat startnummers automatisch kunnen worden toegekend, dienen eerst de startgroepen te worden aangemaakt !"),
				genereer("4"));
		assertEquals(Map.of("40", "0"), nummers("4"));

		// Two teams cannot fit into a range holding one number, so the run stops and team 2 stays
		// at 0.
		assertEquals(List.of("Categorie TEAM: Aantal groepen [2] groter dan maximum aantal [ 1]"), genereer("3"));
		assertEquals("0", groepNr("2"));

		// The numbers 100 and 101 already fill REC's range, so generation stops with this message
		// and participant 2 keeps 0.
		assertEquals(List.of("Categorie REC: Deelnemer met hoogste startnummer overschrijdt maximale startnummer in categorie, "
				+ "Automatische startnummertoekenning is afgebroken."), genereer("1"));
		assertEquals(Map.of("1", "100", "2", "0", "3", "101"), nummers("1"));

		// a wedstrijd whose participants are neither M nor V (day registrations) numbers no one
		sql("UPDATE uvp_deelnemer SET geslacht = '' WHERE cat_id = 2");
		// Generation raises no message, yet nobody gets a number.
		assertEquals(List.of(), genereer("2"));
		assertEquals(Map.of("4", "0", "5", "0", "6", "0"), nummers("2"));
	}

	@Test
	void toekennenAanDeelnemerEnTeam() {
		// The given number is stored as it is for the participant.
		service.toekennen(cat("1"), deelnemer("2"), "150");
		assertEquals("150", nummers("1").get("2"));

		// In the team category, assigning to member 9 gives the number to that member's team, id
		// 2.
		service.toekennen(cat("3"), deelnemer("9"), "305");
		assertEquals("305", groepNr("2"));
	}

	@Test
	void omwisselenVanDeelnemersEnTeams() {
		// A swap: participant 1 goes from 100 to 101, and participant 3, who held 101, gets 100.
		service.omwisselen(run, cat("1"), deelnemer("1"), "101");
		assertEquals(Map.of("1", "101", "2", "0", "3", "100"), nummers("1"));

		// team De Otters (Rik) 301 swaps with De Bevers 300
		service.toekennen(cat("3"), deelnemer("9"), "301");
		// Team 2 is first given 301 and then swapped through its member, so team 1 takes 301.
		service.omwisselen(run, cat("3"), deelnemer("9"), "300");
		assertEquals("300", groepNr("2"));
		assertEquals("301", groepNr("1"));
	}

	@Test
	void invoegenSchuiftAnderenTotHetVrijeNummer() throws Exception {
		// REC: 100 Jan(1), 101 Piet(3), 102, 104, 105, 106, 108, 109; free 103 and 107
		int[][] extra = { { 10, 102 }, { 11, 104 }, { 12, 105 }, { 13, 106 }, { 14, 108 }, { 15, 109 } };
		for (int[] e : extra) {
			sql(dln(e[0], 1, "REC", e[1], 0, "M"));
		}
		// Jan forward to 105: only 104 and 105 (above the free 103) move down
		assertEquals(List.of(), service.invoegen(run, cat("1"), deelnemer("1"), "105").getMeldingen());
		// 104 and 105 each drop one number to 103 and 104, participant 1 takes 105, and 106, 108
		// and 109 stay where they are.
		assertEquals(Map.of("1", "105", "2", "0", "3", "101", "10", "102", "11", "103", "12", "104", "13", "106", "14", "108", "15", "109"),
				nummers("1"));

		// 15 back from 109 to 105: only 105 and 106 (below the free 107) move up
		assertEquals(List.of(), service.invoegen(run, cat("1"), deelnemer("15"), "105").getMeldingen());
		// Participant 15 takes 105, participant 1 moves from 105 to 106 and 106 moves to 107; 108
		// stays put.
		assertEquals(Map.of("1", "106", "2", "0", "3", "101", "10", "102", "11", "103", "12", "104", "13", "107", "14", "108", "15", "105"),
				nummers("1"));
	}

	@Test
	void invoegenVanTeamSchuiftAndereTeams() throws Exception {
		// TEAM: De Bevers (Bas, 7) 300, De Dassen 301, De Otters (Rik, 9) 305
		sql("INSERT INTO uvp_groep (groep_id, run_id, cat_id, cat_code, groep_oms, startnummer, geslacht, status)"
				+ " VALUES (3, 1, 3, 'TEAM', 'De Dassen', 301, 'T', 0)", "UPDATE uvp_groep SET startnummer = 305 WHERE groep_id = 2");
		// Reloads the model after the SQL, so the new team and the changed number are known to the
		// service.
		TModel.getinstance().refreshModel();
		// Team 1 goes from 300 to 305, the team at 305 moves to the free 304 just below it, and
		// 301 stays. The results are read for teams 1, 3 and 2 in that order.
		assertEquals(List.of(), service.invoegen(run, cat("3"), deelnemer("7"), "305").getMeldingen());
		assertEquals(List.of("305", "301", "304"), List.of(groepNr("1"), groepNr("3"), groepNr("2")));

		// De Otters back from 304 to 300: only De Dassen (below the free 302) moves up
		TModel.getinstance().refreshModel();
		assertEquals(List.of(), service.invoegen(run, cat("3"), deelnemer("9"), "300").getMeldingen());
		assertEquals(List.of("305", "302", "300"), List.of(groepNr("1"), groepNr("3"), groepNr("2")));
	}

	@Test
	void invoegenGeweigerdZonderStartplekOfStartnummer() {
		assertEquals(List.of("Invoegen is niet mogelijk, selecteer eerst een startplek."),
				service.invoegen(run, cat("1"), deelnemer("1"), null).getMeldingen());
		assertEquals(List.of("Invoegen is niet mogelijk, deelnemer heeft nog geen startnummer."),
				service.invoegen(run, cat("1"), deelnemer("2"), "100").getMeldingen());
		// Neither refusal changed any stored number.
		assertEquals(Map.of("1", "100", "2", "0", "3", "101"), nummers("1"));
	}
}
