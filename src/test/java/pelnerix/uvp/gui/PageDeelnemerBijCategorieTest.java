/*
 * Builds the participants page for the example category with id 2 (code KSR) directly in the
 * application's shell and drives it the way a user would. The tests rely on insertEntry not
 * returning while its dialog is open. So each test schedules its dialog actions with timerExec
 * before calling insertEntry; the timer fires inside the dialog's event loop, fills in and
 * confirms the dialog, and the assertions run once insertEntry has returned. Results are checked
 * both in the page's table and in the database through DeelnemerService.
 */
package pelnerix.uvp.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pelnerix.uvp.gui.GuiHulp.dialoog;
import static pelnerix.uvp.gui.GuiHulp.enterNa;
import static pelnerix.uvp.gui.GuiHulp.klik;
import static pelnerix.uvp.gui.GuiHulp.knop;
import static pelnerix.uvp.gui.GuiHulp.veld;
import static pelnerix.uvp.gui.GuiHulp.wacht;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pelnerix.uvp.TestDatabase;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.main.UVP4j;
import pelnerix.uvp.service.DeelnemerService;

/**
 * The participants of a category on the example data's KSR: add through the dialog, sort,
 * and the dialog's input checks with and without DAGINSCHRIJVING.
 */
class PageDeelnemerBijCategorieTest {

	/**
	 * Both fields are created again before each test in toonKsr; ksr is the model's category
	 * stored under id 2.
	 */
	private PageDeelnemerBijCategorie page;
	private TCategorie ksr;

	@BeforeEach
	void toonKsr() throws Exception {
		TestDatabase.laadVoorbeeld();
		ksr = TModel.getinstance().getCatmap().get("2");
		Shell shell = UVP4j.getShell();
		shell.setLayout(new FillLayout());
		// No parent is passed. The page is attached to the shell and then set up with
		// createWidgets_new, setControler and update, in the order every test depends on before
		// the table has rows.
		page = new PageDeelnemerBijCategorie(null);
		page.setRootContainer1(shell);
		page.createWidgets_new();
		page.setControler(ksr);
		page.update(ksr);
		shell.open();
	}

	@AfterEach
	void ruimOp() {
		// Disposes every widget the page put into the shared shell, so the next test starts with
		// an empty shell. The shell itself is kept.
		for (Control c : UVP4j.getShell().getChildren()) {
			c.dispose();
		}
	}

	/**
	 * Reads one column of the table from top to bottom, in whatever order the table is currently
	 * sorted.
	 */
	private List<String> kolom(int col) {
		List<String> res = new ArrayList<>();
		for (TableItem item : page.getTableOverzicht().getItems()) {
			res.add(item.getText(col));
		}
		return res;
	}

	/**
	 * Counts in the database rather than in the table, so a save that did not happen shows up even
	 * if the table changed.
	 */
	private int aantalInDatabase() {
		return DeelnemerService.getinstance().loadDeelnemersBijCategorie(ksr).size();
	}

	@Test
	void toegevoegdeDeelnemerStaatInDeCategorie() {
		// Scheduled before insertEntry because the dialog only exists while insertEntry waits; the
		// 300 ms delay gives it time to open.
		UVP4j.getDisplay().timerExec(300, () -> {
			Shell s = dialoog("Deelnemer toevoegen");
			veld(s, "Voornaam").setText("Sanne");
			veld(s, "Achternaam").setText("Nieuw");
			// The sex is typed in lower case, and the stored value is later expected as upper-case
			// V.
			veld(s, "Geslacht (M/V)").setText("v");
			veld(s, "Startranking").setText("12");
			klik(knop(s, "OK"));
		});
		page.insertEntry();

		// The new row is appended after the three existing rows, which keep their order.
		assertEquals(List.of("Mol", "Vos", "Berg", "Nieuw"), kolom(PageDeelnemerBijCategorie.COL_ACHTERNAAM));
		TDeelnemer opgeslagen = DeelnemerService.getinstance().loadDeelnemersBijCategorie(ksr).stream()
				.filter(d -> d.get_achternaam().equals("Nieuw")).findFirst().get();
		assertEquals("KSR", opgeslagen.get_cat_code());
		assertEquals("V", opgeslagen.getGeslacht());
		assertEquals(12, opgeslagen.get_startranking());
	}

	@Test
	void sorterenHoudtDeVerborgenIdBijDeRij() {
		Table table = page.getTableOverzicht();
		// Clicking the header sorts by surname. The loop then uses each row's hidden id to look up
		// the participant and checks that the visible fields belong to that participant, so whole
		// rows moved together.
		klik(table.getColumn(PageDeelnemerBijCategorie.COL_ACHTERNAAM));

		assertEquals(List.of("Berg", "Mol", "Vos"), kolom(PageDeelnemerBijCategorie.COL_ACHTERNAAM));
		for (TableItem item : table.getItems()) {
			TDeelnemer d = TModel.getinstance().getDeelnemermap().get(item.getText(PageDeelnemerBijCategorie.COL_DEELNEMERID));
			assertEquals(d.get_achternaam(), item.getText(PageDeelnemerBijCategorie.COL_ACHTERNAAM));
			assertEquals(d.get_voornaam(), item.getText(PageDeelnemerBijCategorie.COL_VOORNAAM));
			assertEquals(d.get_startranking() + "", item.getText(PageDeelnemerBijCategorie.COL_STARTRANKING));
		}
		// Clicking the ranking column sorts ascending, giving 70, 80, 90.
		klik(table.getColumn(PageDeelnemerBijCategorie.COL_STARTRANKING));
		assertEquals(List.of("70", "80", "90"), kolom(PageDeelnemerBijCategorie.COL_STARTRANKING));
	}

	@Test
	void naVerwijderenGaatDeRijVanDeDeelnemerWeg() {
		Table table = page.getTableOverzicht();
		// Mol selected, Berg's row is the one deleted
		table.setSelection(0);
		// update_na_delete gets the row of the removed participant, which differs from the
		// selected row. Only the passed row may disappear.
		page.update_na_delete(table.getItem(2));
		assertEquals(List.of("Mol", "Vos"), kolom(PageDeelnemerBijCategorie.COL_ACHTERNAAM));
	}

	@Test
	void controlesWeigerenLegeAchternaamBehalveBijDaginschrijving() {
		// The count taken first proves that the rejected input saved nothing.
		int voor = aantalInDatabase();
		// An array so the lambda, which runs on the UI thread inside insertEntry, can hand back
		// its result.
		boolean[] openNaFout = new boolean[1];
		UVP4j.getDisplay().timerExec(300, () -> {
			Shell s = dialoog("Deelnemer toevoegen");
			veld(s, "Geslacht (M/V)").setText("M");
			// Enter is armed before clicking OK because the message box opened by the click blocks
			// this lambda until it is answered.
			enterNa(1500);
			// the message box is answered by enterNa; the dialog must stay open
			klik(knop(s, "OK"));
			// Read right after the message box closes: a rejected entry must leave the dialog
			// open.
			openNaFout[0] = !s.isDisposed();
			// Annuleren closes the dialog, so insertEntry can return.
			klik(knop(s, "Annuleren"));
		});
		page.insertEntry();
		assertTrue(openNaFout[0]);
		assertEquals(voor, aantalInDatabase());

		// With the DAGINSCHRIJVING button on the main shell selected, the same empty surname must
		// be accepted.
		knop(UVP4j.getShell(), " DAGINSCHRIJVING ").setSelection(true);
		UVP4j.getDisplay().timerExec(300, () -> {
			Shell s = dialoog("Deelnemer toevoegen");
			// answers a wrongful message box, so a fault fails instead of hanging
			enterNa(1500);
			klik(knop(s, "OK"));
			// Cancels only if OK did not close the dialog. A cancelled entry then shows up as a
			// wrong count below.
			if (!s.isDisposed()) {
				klik(knop(s, "Annuleren"));
			}
		});
		page.insertEntry();
		// Runs the event loop past the Enter posted at 1500 ms, so it is handled here and not
		// during a later test.
		wacht(2000);
		// One more participant in the database and four rows in the table show that the day
		// registration was saved and displayed.
		assertEquals(voor + 1, aantalInDatabase());
		assertEquals(4, page.getTableOverzicht().getItemCount());
	}
}
