/*
 * Runs the application start again on the running test database after the schema or data have been
 * damaged, and checks what the start repairs or chooses. herstart starts as a non-main computer
 * and, even on failure, sets hoofdcomputer back to true and clears lastrunid. After each test the
 * example data are loaded again.
 */
package pelnerix.uvp.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import pelnerix.uvp.TestDatabase;
import pelnerix.uvp.data.TCreateDatabase;
import pelnerix.uvp.database.DBHandleDerby;
import pelnerix.uvp.dto.TModel;

/**
 * The start: server, connection, schema, runs and the run chosen. TestDatabase.start ran
 * the start as the main computer; here it runs again on that server.
 */
class UVP4jTest {

	/**
	 * Makes sure the database is started before a statement is created on the shared connection.
	 */
	private static Statement statement() throws Exception {
		TestDatabase.start();
		return DBHandleDerby.getInstance().getConnection().createStatement();
	}

	private static void herstart() throws Exception {
		TestDatabase.zetInstelling("hoofdcomputer", "false");
		try {
			new UVP4j().Launch();
		} finally {
			TestDatabase.zetInstelling("hoofdcomputer", "true");
			TestDatabase.zetInstelling("lastrunid", "");
		}
	}

	@AfterEach
	void voorbeeldTerug() throws Exception {
		TestDatabase.laadVoorbeeld();
	}

	@Test
	void startMaaktOntbrekendeTabelEnStandaardRun() throws Exception {
		try (Statement st = statement()) {
			// The table is dropped and every run deleted, so the start must recreate the table and
			// add a default run.
			st.executeUpdate("DROP TABLE uvp_lid");
			st.executeUpdate("DELETE FROM uvp_run");
			herstart();
			// This query throws if the start did not recreate uvp_lid.
			try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM uvp_lid")) {
				rs.next();
			}
		}
		assertEquals(1, TModel.getinstance().getRunmap().size());
		assertEquals("Nieuwe run", TModel.getinstance().getSelRun().get_run_naam());
		assertEquals("SBN Uitslagen Verwerkings Programma [ Nieuwe run ]", UVP4j.getShell().getText());
	}

	@Test
	void updateSchemaVoegtOntbrekendeKolomToe() throws Exception {
		try (Statement st = statement()) {
			st.executeUpdate("ALTER TABLE uvp_lid DROP COLUMN shirtmaat");
			// updateSchema is called by itself, without a full start, to check that it adds the
			// dropped column back.
			TCreateDatabase.getinstance().updateSchema();
			try (ResultSet rs = st.executeQuery("SELECT shirtmaat FROM uvp_lid")) {
				assertEquals(1, rs.getMetaData().getColumnCount());
			}
		}
	}

	@Test
	void bijMeerdereRunsWordtDeLaatstGebruikteGekozen() throws Exception {
		TestDatabase.laadVoorbeeld();
		try (Statement st = statement()) {
			st.executeUpdate("INSERT INTO uvp_run (run_id, run_naam) VALUES (2, 'Tweede run')");
		}
		// With two runs, lastrunid 2 must make the start choose the new run and show its name in
		// the shell title.
		TestDatabase.zetInstelling("lastrunid", "2");
		herstart();
		assertEquals("2", TModel.getinstance().getSelRun().get_run_id());
		assertEquals("SBN Uitslagen Verwerkings Programma [ Tweede run ]", UVP4j.getShell().getText());
	}
}
