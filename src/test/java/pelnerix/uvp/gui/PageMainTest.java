/*
 * Builds the main window in the application's shell from the example data. It checks the tree of
 * run, categories, start groups and teams, the table that follows the tree selection, the order of
 * categories, and two menu actions. The tree is taken as the first child of the sash returned by
 * createWidgets_new, and the table is found by searching the widget tree. A tree selection is
 * simulated with a Selection event that carries the chosen item, and menu items are triggered by
 * sending them a Selection event as well.
 */
package pelnerix.uvp.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pelnerix.uvp.gui.GuiHulp.enterNa;
import static pelnerix.uvp.gui.GuiHulp.klik;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import pelnerix.uvp.TestDatabase;
import pelnerix.uvp.database.DBHandleDerby;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.main.UVP4j;

/**
 * The main window on the example data: the tree, picking a category or the run, and the start
 * of Startnummers > Genereren from the menu.
 */
class PageMainTest {

	private Tree tree;
	private Table table;

	@BeforeEach
	void toonHoofdscherm() throws Exception {
		TestDatabase.laadVoorbeeld();
		Shell shell = UVP4j.getShell();
		shell.setLayout(new FillLayout());
		PageMain page = new PageMain(null);
		page.setRootContainer1(shell);
		Composite sash = page.createWidgets_new();
		page.show();
		shell.open();
		// Relies on the tree being the sash's first child; any other layout order gives a
		// ClassCastException here.
		tree = (Tree) sash.getChildren()[0];
		table = zoekTable(sash);
	}

	@AfterEach
	void ruimOp() {
		for (Control c : UVP4j.getShell().getChildren()) {
			c.dispose();
		}
		// The page also installs a menu bar on the shell, and the menu bar is not among the
		// children disposed above.
		UVP4j.getShell().getMenuBar().dispose();
	}

	/**
	 * Searches depth-first. A direct Table child wins, otherwise the first Table found inside a
	 * nested Composite; returns null when there is none.
	 */
	private static Table zoekTable(Composite c) {
		for (Control ch : c.getChildren()) {
			if (ch instanceof Table) {
				return (Table) ch;
			}
			Table t = ch instanceof Composite ? zoekTable((Composite) ch) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Setting the selection in code does not notify listeners in SWT, so the event is sent by hand
	 * with its item set.
	 */
	private void kies(TreeItem item) {
		Event e = new Event();
		e.item = item;
		tree.notifyListeners(SWT.Selection, e);
	}

	private List<String> kolom(int col) {
		List<String> res = new ArrayList<>();
		for (TableItem item : table.getItems()) {
			res.add(item.getText(col));
		}
		return res;
	}

	private static List<String> teksten(TreeItem[] items) {
		List<String> res = new ArrayList<>();
		for (TreeItem item : items) {
			res.add(item.getText());
		}
		return res;
	}

	@Test
	void boomToontRunCategorieenStartgroepenEnGroepen() {
		TreeItem run = tree.getItem(0);
		assertEquals("Voorbeeldrun", run.getText());
		assertEquals(List.of("KSR - Korte survivalrun", "REC - Recreanten", "TEAM - Teamrun"), teksten(run.getItems()));
		assertEquals(List.of("Startgroep Teams (300 - 349)", "De Bevers", "De Otters"), teksten(run.getItem(2).getItems()));
		// With the run node selected, the table lists all nine participants of the example data.
		assertEquals(9, table.getItemCount());

		// Choosing the REC category narrows the table to its three participants. Choosing the run
		// again brings all nine back.
		kies(run.getItem(1));
		assertEquals(List.of("Vries", "Smit", "Bos"), kolom(PageDeelnemerBijCategorie.COL_ACHTERNAAM));
		kies(run);
		assertEquals(9, table.getItemCount());
	}

	@Test
	void categorieenOpHunEersteStartnummer() throws Exception {
		try (Statement st = DBHandleDerby.getInstance().getConnection().createStatement()) {
			// Moves TEAM's first start number to 50, and refreshModel reloads the model before the
			// order is read. Compared as text, 100 would sort before 50.
			st.executeUpdate("UPDATE uvp_categorie SET startvan = 50 WHERE cat_id = 3");
		}
		TModel.getinstance().refreshModel();
		// 1, 50, 100 as numbers
		assertEquals(List.of("KSR", "TEAM", "REC"), TModel.getinstance().getCatlist().stream().map(TCategorie::get_cat_code).toList());
	}

	/**
	 * Finds a menu-bar item by its exact text, including the & mnemonic, and returns the item at
	 * index in its drop-down. An unknown title fails the test.
	 */
	private static MenuItem menu(String titel, int index) {
		for (MenuItem m : UVP4j.getShell().getMenuBar().getItems()) {
			if (m.getText().equals(titel)) {
				return m.getMenu().getItem(index);
			}
		}
		throw new AssertionError(titel);
	}

	@Test
	void rapportIsVanHetGekozenKnooppunt() throws Exception {
		// Run, then TEAM, then its second child: the team De Bevers, whose name the report title
		// must show.
		kies(tree.getItem(0).getItem(2).getItem(1));
		klik(menu("&Rapport", 0));
		// The report is written to this relative path, and only the text of its first page is
		// checked.
		PdfReader reader = new PdfReader("output\\deelnemers.pdf");
		String tekst = new PdfTextExtractor(reader).getTextFromPage(1);
		reader.close();
		assertTrue(tekst.startsWith("Deelnemers bij groep: De Bevers"), tekst);
	}

	@Test
	void genererenGeeftDeGetoondeCategorieStartnummers() {
		kies(tree.getItem(0).getItem(0));
		// answers the message that the numbers are generated
		enterNa(1500);
		// The menu action runs synchronously, and the message box it opens blocks until enterNa
		// answers it.
		klik(menu("&Startnummers", 0));

		// KSR's wedstrijd field on ranking: Vos 90, Mol 80, Berg 70
		assertEquals(List.of("Vos", "Mol", "Berg"), kolom(PageDeelnemerBijCategorie.COL_ACHTERNAAM));
		// Numbers are handed out by descending ranking, so the table, in its existing order, shows
		// 1, 2, 3.
		assertEquals(List.of("1", "2", "3"), kolom(PageDeelnemerBijCategorie.COL_STARTNR));
	}
}
