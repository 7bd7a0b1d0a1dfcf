/*
 * Builds the main window as a horizontal sash, with a tree of the selected run on the left and the
 * participant page on the right, plus a menu bar whose items start reports, exports, start-number
 * actions and the result upload. show() rebuilds the tree from TModel and selects the run node.
 * Each tree selection goes through kiesNode, which records the chosen object in _subject and, for
 * a category, also in _getoondeCategorie. The menu actions read these two fields: reports use
 * getSubject(), generating needs a shown category, and the other start-number actions need a
 * selected row in the participant table. After any start-number change, herlaad() reloads the
 * model and redraws the same list.
 */
package pelnerix.uvp.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import org.apache.log4j.Logger;

import pelnerix.uvp.data.GenerateStartNummerStatus;
import pelnerix.uvp.data.TApplication;
import pelnerix.uvp.data.TBatchMoveXLS;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.dto.TStartGroep;
import pelnerix.uvp.gui.interfaces.IPage;
import pelnerix.uvp.gui.interfaces.ISubject;
import pelnerix.uvp.job.QuartzUploadSchedular;
import pelnerix.uvp.main.UVP4j;
import pelnerix.uvp.reports.ReportDeelnemers;
import pelnerix.uvp.service.DeelnemerService;
import pelnerix.uvp.service.GroepService;
import pelnerix.uvp.service.StartnummerService;
import pelnerix.uvp.threads.exports.ExportDatabaseThread;
import pelnerix.uvp.threads.exports.ExportStartLijstThread;
import pelnerix.uvp.threads.exports.ExportVrijeStartTijdenLijstThread;

/**
 * The main window: a tree with the run, its categories, start groups and groups on the left, the
 * participants on the right, and the menu bar with the start of every job.
 */
public class PageMain extends AbstractPage {

	public final static String PAGENAME = "Main";

	private final Logger logger = Logger.getLogger(PageMain.class);

	private Tree _tree;
	/**
	 * Created in createWidgets_new, so show() and kiesNode can only run after that call.
	 */
	private PageDeelnemerBijCategorie _pageDeelnemers;

	/**
	 * The object of the selected tree node: the run, a category, a start group or a group.
	 */
	private ISubject _subject;

	/**
	 * The category whose participants are listed; null while the whole run is listed.
	 */
	private TCategorie _getoondeCategorie;

	public PageMain(IPage parentPage) {
		super(parentPage);
		setName(PAGENAME);
	}

	/**
	 * Puts the tree and the participant page into one SashForm under the root container and
	 * installs the menu on the program's main shell. The weights 1 and 4 give the tree a fifth of
	 * the width, for example 200 of 1000 pixels.
	 */
	@Override
	public Composite createWidgets_new() {
		SashForm sash = new SashForm(getRootContainer1(), SWT.HORIZONTAL);

		_tree = new Tree(sash, SWT.SINGLE | SWT.BORDER);
		_tree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				kiesNode((TreeItem) e.item);
			}
		});

		_pageDeelnemers = new PageDeelnemerBijCategorie(this);
		// The sash becomes the participant page's root, so its widgets fill the sash's second
		// pane; this has to happen before its createWidgets_new.
		_pageDeelnemers.setRootContainer1(sash);
		_pageDeelnemers.createWidgets_new();

		sash.setWeights(new int[] { 1, 4 });

		// The menu bar is set on the whole window's shell rather than on this page's sash.
		maakMenu(UVP4j.getShell());
		return sash;
	}

	@Override
	public void show() {
		// Tree.setSelection sends no selection event, so the run node is applied by calling
		// kiesNode directly after selecting it.
		TreeItem runItem = vulTree();
		// The participant page adds to its controller; until a category is picked that is the
		// first one (the add dialog names it).
		List<TCategorie> cats = TModel.getinstance().getCatlist();
		// With no categories, the participant page keeps the controller it had before.
		if (!cats.isEmpty()) {
			_pageDeelnemers.setControler(cats.get(0));
		}
		_tree.setSelection(runItem);
		kiesNode(runItem);
		super.show();
	}

	/**
	 * Refills the tree from TModel. The root node is the selected run; under it is one node per
	 * category, and under each category come first its start groups and then its groups. Every
	 * node carries its object as data, which kiesNode reads back as an ISubject. Returns the run
	 * node.
	 */
	private TreeItem vulTree() {
		// Clearing first keeps a repeated show() from adding a second run node.
		_tree.removeAll();
		TModel model = TModel.getinstance();
		TRun run = model.getSelRun();
		TreeItem runItem = new TreeItem(_tree, SWT.NONE);
		runItem.setText(run.get_run_naam());
		runItem.setData(run);
		for (TCategorie cat : model.getCatlist()) {
			TreeItem catItem = new TreeItem(runItem, SWT.NONE);
			catItem.setText(cat.get_cat_code() + " - " + cat.get_cat_oms());
			catItem.setImage(TApplication.getInstance().getImage(4));
			catItem.setData(cat);
			for (TStartGroep sg : model.getStartGroepListBijCat(cat)) {
				TreeItem sgItem = new TreeItem(catItem, SWT.NONE);
				// A start group described A with range 1 to 50 shows as Startgroep A (1 - 50).
				sgItem.setText("Startgroep " + sg.get_omschrijving() + " (" + sg.get_startvan() + " - " + sg.get_starttm() + ")");
				sgItem.setData(sg);
			}
			for (TGroep grp : model.getGroepListBijCat(cat)) {
				TreeItem grpItem = new TreeItem(catItem, SWT.NONE);
				grpItem.setText(grp.get_groep_oms());
				grpItem.setImage(TApplication.getInstance().getImage(9));
				grpItem.setData(grp);
			}
		}
		// Only the run node is expanded; category nodes start closed.
		runItem.setExpanded(true);
		return runItem;
	}

	/**
	 * A category becomes the shown category, and the participant page gets it as controller and
	 * list. The run clears the shown category and refreshes the page. Start groups and groups only
	 * change _subject, so the list keeps its contents while reports take the new subject.
	 */
	private void kiesNode(TreeItem item) {
		_subject = (ISubject) item.getData();
		if (_subject instanceof TCategorie) {
			_getoondeCategorie = (TCategorie) _subject;
			_pageDeelnemers.setControler(_getoondeCategorie);
			_pageDeelnemers.update(_getoondeCategorie);
		} else if (_subject instanceof TRun) {
			_getoondeCategorie = null;
			_pageDeelnemers.refreshPage();
		}
	}

	/**
	 * Before any node is chosen, reports fall back to the selected run.
	 */
	private ISubject getSubject() {
		return _subject != null ? _subject : TModel.getinstance().getSelRun();
	}

	/**
	 * Builds five menus on the given shell. Every action goes through maakItem, so a
	 * RuntimeException from an action is logged and shown instead of leaving the event handler.
	 * Each export first asks for a file, and a cancelled dialog (null) does nothing.
	 */
	private void maakMenu(final Shell shell) {
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);

		Menu bestand = maakSubMenu(bar, "&Bestand");
		maakItem(bestand, "Afsluiten", () -> shell.close());

		Menu rapport = maakSubMenu(bar, "&Rapport");
		maakItem(rapport, "Deelnemers (PDF)", () -> new ReportDeelnemers().execute(getSubject()));

		Menu export = maakSubMenu(bar, "&Export");
		maakItem(export, "Database (XML)", () -> {
			String outputbestand = vraagBestand("database.xml", "*.xml");
			if (outputbestand != null) {
				new ExportDatabaseThread(outputbestand, ExportDatabaseThread.XML).startMetVoortgang(shell, outputbestand, aantalDeelnemers());
			}
		});
		maakItem(export, "Database (Excel)", () -> {
			String outputbestand = vraagBestand("database.xls", "*.xls");
			if (outputbestand != null) {
				new ExportDatabaseThread(outputbestand, ExportDatabaseThread.EXCEL).startMetVoortgang(shell, outputbestand, aantalDeelnemers());
			}
		});
		maakItem(export, "Startlijst (XML)", () -> {
			String outputbestand = vraagBestand("startlijst.xml", "*.xml");
			if (outputbestand != null) {
				new ExportStartLijstThread(outputbestand, ExportStartLijstThread.XML).startMetVoortgang(shell, outputbestand, aantalDeelnemers());
			}
		});
		maakItem(export, "Startlijst (Excel)", () -> {
			String outputbestand = vraagBestand("startlijst.xls", "*.xls");
			if (outputbestand != null) {
				new ExportStartLijstThread(outputbestand, ExportStartLijstThread.EXCEL).startMetVoortgang(shell, outputbestand, aantalDeelnemers());
			}
		});
		maakItem(export, "Vrije startnummers (Excel)", () -> {
			String outputbestand = vraagBestand("vrijestartnummers.xls", "*.xls");
			if (outputbestand != null) {
				// This export passes TBatchMoveXLS's count of start numbers instead of the
				// participant count.
				new ExportVrijeStartTijdenLijstThread(outputbestand).startMetVoortgang(shell, outputbestand, TBatchMoveXLS.getinstance().countStartNummers());
			}
		});
		maakItem(export, "Leden (Excel)", () -> {
			String outputbestand = vraagBestand("leden.xls", "*.xls");
			if (outputbestand != null) {
				// Members and the payment list are written directly on this thread; the returned
				// boolean chooses the message in toonResultaat.
				toonResultaat(TBatchMoveXLS.getinstance().exportLedenXLS(outputbestand), outputbestand);
			}
		});
		maakItem(export, "Betalingslijst (Excel)", () -> {
			String outputbestand = vraagBestand("betalingslijst.xls", "*.xls");
			if (outputbestand != null) {
				toonResultaat(TBatchMoveXLS.getinstance().exportBetalingsLijstXLS(outputbestand), outputbestand);
			}
		});

		Menu startnummers = maakSubMenu(bar, "&Startnummers");
		maakItem(startnummers, "Genereren", () -> genereren());
		maakItem(startnummers, "Toekennen", () -> toekennen());
		maakItem(startnummers, "Omwisselen", () -> omwisselen());
		maakItem(startnummers, "Invoegen", () -> invoegen());

		Menu upload = maakSubMenu(bar, "&Upload");
		maakItem(upload, "Start", () -> {
			// startJob does nothing while a scheduler is active and clears the scheduler when
			// scheduling fails, so isActive() right after tells which message fits.
			QuartzUploadSchedular.getInstance().startJob();
			melding(QuartzUploadSchedular.isActive() ? "Het uploaden van de uitslagen is gestart."
					: "Het uploaden van de uitslagen kon niet gestart worden.");
		});
		maakItem(upload, "Stop", () -> {
			// stopJob returns at once when nothing runs, so this message is shown in both cases.
			QuartzUploadSchedular.getInstance().stopJob();
			melding("Het uploaden van de uitslagen is gestopt.");
		});
	}

	/**
	 * Adds a cascade item to the bar and hangs a new drop-down menu under it; the ampersand makes
	 * the next letter the mnemonic, as &Bestand does with B.
	 */
	private Menu maakSubMenu(Menu bar, String tekst) {
		MenuItem item = new MenuItem(bar, SWT.CASCADE);
		item.setText(tekst);
		Menu menu = new Menu(bar.getShell(), SWT.DROP_DOWN);
		item.setMenu(menu);
		return menu;
	}

	/**
	 * A RuntimeException from the action, such as the IllegalStateException the services raise on
	 * a database error, is logged with the item text and shown to the user. Runnable declares no
	 * checked exceptions, so nothing else can reach this catch.
	 */
	private void maakItem(Menu menu, String tekst, final Runnable actie) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(tekst);
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					actie.run();
				} catch (RuntimeException ex) {
					logger.error(tekst + " is mislukt", ex);
					melding(tekst + " is mislukt: " + ex);
				}
			}
		});
	}

	/**
	 * Asks the file to write; null when the user cancels.
	 */
	private String vraagBestand(String naam, String extensie) {
		FileDialog dialog = new FileDialog(UVP4j.getShell(), SWT.SAVE);
		// The given extension is the first filter and all files the second; setOverwrite(true)
		// makes the dialog ask before replacing an existing file.
		dialog.setFilterExtensions(new String[] { extensie, "*.*" });
		dialog.setFileName(naam);
		dialog.setOverwrite(true);
		return dialog.open();
	}

	private int aantalDeelnemers() {
		return TModel.getinstance().getDeelnemermap().size();
	}

	private void toonResultaat(boolean ok, String bestand) {
		melding(ok ? "Het bestand is geschreven: " + bestand : "Het schrijven van " + bestand + " is mislukt.");
	}

	private void melding(String tekst) {
		TApplication.getInstance().toonMelding(tekst);
	}

	/**
	 * Works only on the shown category, not on a selected row. It stops with a message when no
	 * category is shown or the category has no participants. The service writes its problems into
	 * status, and those are shown joined by line breaks; otherwise a success message appears.
	 */
	private void genereren() {
		if (_getoondeCategorie == null) {
			melding("Kies eerst een categorie.");
			return;
		}
		TCategorie cat = _getoondeCategorie;
		GenerateStartNummerStatus status = new GenerateStartNummerStatus();
		List<TDeelnemer> deelnemers = DeelnemerService.getinstance().loadDeelnemersBijCategorie(cat);
		if (deelnemers.isEmpty()) {
			melding("Categorie " + cat.get_cat_code() + " heeft geen deelnemers.");
			return;
		}
		StartnummerService.getinstance().generateStartNummers(TModel.getinstance().getSelRun(), cat, deelnemers, status);
		// The model is reloaded whether or not the status holds messages.
		herlaad();
		if (status.heeftMeldingen()) {
			melding(String.join("\n", status.getMeldingen()));
		} else {
			melding("De startnummers van categorie " + cat.get_cat_code() + " zijn gegenereerd.");
		}
	}

	private void toekennen() {
		TDeelnemer d = getGeselecteerdeDeelnemer();
		// nummer is null both when no participant is selected and when the dialog is cancelled, so
		// one check covers both.
		String nummer = d == null ? null : vraagStartnummer("Toekennen", "Startnummer voor " + d.getNaam() + ":");
		if (nummer == null) {
			return;
		}
		StartnummerService.getinstance().toekennen(d.getCategorieBijDeelnemer(), d, nummer);
		herlaad();
	}

	/**
	 * The typed number must already be in use in the run: by a group in a group-run category,
	 * otherwise by a participant. A free number stops here with a hint to use Toekennen.
	 */
	private void omwisselen() {
		TDeelnemer d = getGeselecteerdeDeelnemer();
		String nummer = d == null ? null : vraagStartnummer("Omwisselen", "Startnummer " + d.getStartnummer() + " van " + d.getNaam() + " omwisselen met:");
		if (nummer == null) {
			return;
		}
		TCategorie cat = d.getCategorieBijDeelnemer();
		TRun run = TModel.getinstance().getSelRun();
		// For example, typing 12 in a category without group run looks up a participant with start
		// number 12 in the run, and the swap happens only when one is found.
		boolean bezet = cat.get_groepsrun() ? GroepService.getinstance().loadGroepBijStartnummer(run, nummer) != null
				: DeelnemerService.getinstance().loadDeelnemerBijStartNummer(run.get_run_id(), nummer) != null;
		if (!bezet) {
			melding("Startnummer " + nummer + " is niet in gebruik, gebruik Toekennen.");
			return;
		}
		StartnummerService.getinstance().omwisselen(run, cat, d, nummer);
		herlaad();
	}

	private void invoegen() {
		TDeelnemer d = getGeselecteerdeDeelnemer();
		String nummer = d == null ? null : vraagStartnummer("Invoegen", d.getNaam() + " invoegen op startnummer:");
		if (nummer == null) {
			return;
		}
		// Unlike genereren, nothing is shown after an insert without messages.
		GenerateStartNummerStatus status = StartnummerService.getinstance().invoegen(TModel.getinstance().getSelRun(), d.getCategorieBijDeelnemer(), d, nummer);
		herlaad();
		if (status.heeftMeldingen()) {
			melding(String.join("\n", status.getMeldingen()));
		}
	}

	/**
	 * The first selected participant of the page that has a category; otherwise a message and null.
	 */
	private TDeelnemer getGeselecteerdeDeelnemer() {
		TableItem[] items = _pageDeelnemers.getTableOverzicht().getSelection();
		if (items.length == 0) {
			melding("Selecteer eerst een deelnemer.");
			return null;
		}
		// The row's id column is the key into the model's participant map; an id not found there
		// yields null and the same message as a participant without category.
		TDeelnemer d = TModel.getinstance().getDeelnemermap().get(items[0].getText(PageDeelnemerBijCategorie.COL_DEELNEMERID));
		if (d == null || d.getCategorieBijDeelnemer() == null) {
			melding("De deelnemer heeft geen categorie.");
			return null;
		}
		return d;
	}

	/**
	 * Reloads the model so the list shows the new start numbers.
	 */
	private void herlaad() {
		// Model and participants are reloaded, then the page is redrawn for the same choice as
		// before: the shown category, or the run.
		TModel.getinstance().refreshModel();
		TModel.getinstance().refreshDeelnemers();
		if (_getoondeCategorie != null) {
			_pageDeelnemers.update(_getoondeCategorie);
		} else {
			_pageDeelnemers.refreshPage();
		}
	}

	/**
	 * Small modal dialog asking a start number; null when cancelled. Only a positive whole number
	 * is taken.
	 */
	private String vraagStartnummer(String titel, String vraag) {
		// The main shell is the parent, and APPLICATION_MODAL blocks the program's other windows
		// while this one is open.
		final Shell dialog = new Shell(UVP4j.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setText(titel);
		dialog.setLayout(new GridLayout(2, true));
		Label label = new Label(dialog, SWT.NONE);
		label.setText(vraag);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);
		final Text txt = new Text(dialog, SWT.BORDER);
		GridData gdTxt = new GridData(GridData.FILL_HORIZONTAL);
		gdTxt.horizontalSpan = 2;
		txt.setLayoutData(gdTxt);

		// A one-element array lets the listener store the answer; it stays null on Annuleren or
		// when the window is closed.
		final String[] res = new String[1];
		Button butOk = new Button(dialog, SWT.PUSH);
		butOk.setText("OK");
		butOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		butOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String nummer = txt.getText().trim();
				// Accepts 1, 25 or 100 but rejects 0, 007, -3 and 1.5; after the warning the
				// dialog stays open for a new try.
				if (!nummer.matches("[1-9][0-9]*")) {
					MessageBox box = new MessageBox(dialog, SWT.ICON_WARNING | SWT.OK);
					box.setText(dialog.getText());
					box.setMessage("Vul een startnummer in (een getal groter dan 0).");
					box.open();
					return;
				}
				res[0] = nummer;
				dialog.dispose();
			}
		});
		Button butAnnuleren = new Button(dialog, SWT.PUSH);
		butAnnuleren.setText("Annuleren");
		butAnnuleren.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		butAnnuleren.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialog.dispose();
			}
		});
		// Enter in the text field presses OK.
		dialog.setDefaultButton(butOk);
		dialog.pack();
		dialog.open();
		Display display = dialog.getDisplay();
		// A private event loop: the method returns only once OK with a valid number, Annuleren or
		// closing the window has disposed the shell.
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return res[0];
	}
}
