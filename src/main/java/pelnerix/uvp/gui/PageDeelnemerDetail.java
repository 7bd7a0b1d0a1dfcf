/*
 * Shows a modal dialog filled from the TDeelnemer set as controller, lets the user change it, and
 * writes it back through DeelnemerService. createNewShell and setControler must both run before
 * openShell. openShell blocks in its own event loop until the shell is disposed; getRes then tells
 * whether a save succeeded. OK writes every field into the participant and saves it as an insert
 * or an update, depending on the mode. The group combo is rebuilt on each opening from the
 * category's groups, which are kept in _groepen in the same order.
 */
package pelnerix.uvp.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.gui.interfaces.IPage;
import pelnerix.uvp.service.DeelnemerService;

/**
 * Modal dialog to add or edit one participant (the controller, a TDeelnemer). OK checks the input,
 * unless the parent page's DAGINSCHRIJVING box is ticked, and saves; Annuleren saves nothing.
 */
public class PageDeelnemerDetail extends AbstractPage {

	public final static String PAGENAME = "Deelnemer";

	private Shell _shell;
	/**
	 * SWT.INSERT means a new participant and any other value means an edit; the mode decides
	 * between saveInsert and saveUpdate.
	 */
	private int _mode;
	/**
	 * Reset to false on each opening and set to true only after a successful save.
	 */
	private boolean _res;

	private Text _txtStartnr;
	private Text _txtLidnr;
	private Text _txtVoornaam;
	private Text _txtTussenvoegsel;
	private Text _txtAchternaam;
	private Text _txtStraatnaam;
	private Text _txtPostcode;
	private Text _txtWoonplaats;
	private Text _txtGeslacht;
	private Combo _cmbGroep;
	private Text _txtSamenloopnummer;
	private Text _txtStartranking;
	private Text _txtShirtmaat;

	/**
	 * The groups of the participant's category, in the order of the combo after its empty first
	 * entry.
	 */
	private final List<TGroep> _groepen = new ArrayList<>();

	public PageDeelnemerDetail(IPage parentPage) {
		super(parentPage);
		setName(PAGENAME);
	}

	@Override
	public void createNewShell(Shell parent) {
		// Application modal, so the rest of the program takes no input while the dialog is open.
		_shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		// Two columns, one label and its input per row, which maakVeld and the group row rely on.
		_shell.setLayout(new GridLayout(2, false));
		setRootContainer1(_shell);
		createWidgets_new();
	}

	@Override
	public Composite createWidgets_new() {
		Composite c = getRootContainer1();
		_txtStartnr = maakVeld(c, "Startnummer");
		_txtLidnr = maakVeld(c, "Lidnummer");
		_txtVoornaam = maakVeld(c, "Voornaam");
		_txtTussenvoegsel = maakVeld(c, "Tussenvoegsel");
		_txtAchternaam = maakVeld(c, "Achternaam");
		_txtStraatnaam = maakVeld(c, "Straatnaam");
		_txtPostcode = maakVeld(c, "Postcode");
		_txtWoonplaats = maakVeld(c, "Woonplaats");
		_txtGeslacht = maakVeld(c, "Geslacht (M/V)");
		new Label(c, SWT.NONE).setText("Groep");
		_cmbGroep = new Combo(c, SWT.READ_ONLY);
		_cmbGroep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_txtSamenloopnummer = maakVeld(c, "Samenloopnummer");
		_txtStartranking = maakVeld(c, "Startranking");
		_txtShirtmaat = maakVeld(c, "Shirtmaat");

		Composite knoppen = new Composite(c, SWT.NONE);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		// The button bar spans both columns, so it sits on its own row, aligned to the right.
		gd.horizontalSpan = 2;
		knoppen.setLayoutData(gd);
		knoppen.setLayout(new GridLayout(2, true));

		Button butOk = new Button(knoppen, SWT.PUSH);
		butOk.setText("OK");
		butOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		butOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				opslaan();
			}
		});

		Button butAnnuleren = new Button(knoppen, SWT.PUSH);
		butAnnuleren.setText("Annuleren");
		butAnnuleren.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		butAnnuleren.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				_shell.dispose();
			}
		});
		_shell.setDefaultButton(butOk);
		return c;
	}

	private Text maakVeld(Composite c, String label) {
		new Label(c, SWT.NONE).setText(label);
		Text txt = new Text(c, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 250;
		txt.setLayoutData(gd);
		return txt;
	}

	/**
	 * Shows the dialog for a new participant (SWT.INSERT) or to edit one (-1) and returns when it
	 * is closed.
	 */
	@Override
	public void openShell(int mode) {
		_mode = mode;
		_res = false;
		// The controller must be a TDeelnemer, or this cast throws.
		TDeelnemer d = (TDeelnemer) getControler();
		TCategorie cat = TModel.getinstance().getCatmap().get(d.getCatid());
		String titel = (mode == SWT.INSERT) ? "Deelnemer toevoegen" : "Deelnemer wijzigen";
		// Without a known category, the title has no category code and the group combo holds only
		// the empty entry.
		if (cat != null) {
			titel = titel + " - categorie " + cat.get_cat_code();
		}
		_shell.setText(titel);
		toonDeelnemer(d, cat);
		_shell.pack();
		_shell.open();

		// A local event loop, so openShell returns only after OK saves or Annuleren or the
		// window's close button disposes the shell.
		Display display = _shell.getDisplay();
		while (!_shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	@Override
	public boolean getRes() {
		return _res;
	}

	private void toonDeelnemer(TDeelnemer d, TCategorie cat) {
		_txtStartnr.setText(tekst(d.getStartnummer()));
		_txtLidnr.setText(tekst(d.get_lid_sbnnr()));
		_txtVoornaam.setText(tekst(d.get_voornaam()));
		_txtTussenvoegsel.setText(tekst(d.get_tussenvoegsel()));
		_txtAchternaam.setText(tekst(d.get_achternaam()));
		_txtStraatnaam.setText(tekst(d.get_straatnaam()));
		_txtPostcode.setText(tekst(d.get_postcode()));
		_txtWoonplaats.setText(tekst(d.get_woonplaats()));
		_txtGeslacht.setText(tekst(d.getGeslacht()));
		_txtSamenloopnummer.setText(tekst(d.get_samenloopnummer()));
		_txtStartranking.setText(d.get_startranking() + "");
		_txtShirtmaat.setText(tekst(d.get_shirtmaat()));

		// The list and the combo are rebuilt together, so combo index i+1 always matches _groepen
		// index i.
		_groepen.clear();
		_cmbGroep.removeAll();
		_cmbGroep.add("");
		_cmbGroep.select(0);
		if (cat != null) {
			_groepen.addAll(TModel.getinstance().getGroepListBijCat(cat));
		}
		for (TGroep grp : _groepen) {
			_cmbGroep.add(tekst(grp.get_groep_oms()));
			// Selects the participant's current group; when nothing matches, the empty entry stays
			// selected.
			if (grp.get_groep_id().equals(d.get_groep_id())) {
				_cmbGroep.select(_cmbGroep.getItemCount() - 1);
			}
		}
	}

	/**
	 * Returns the first input fault, or null when the input is fine.
	 */
	private String controleer() {
		String startnr = _txtStartnr.getText().trim();
		// An empty start number is allowed, but a filled one must parse as an int, e.g. "12a"
		// fails.
		if (!startnr.isEmpty() && !isGetal(startnr)) {
			return "Het startnummer moet een getal zijn.";
		}
		if (_txtAchternaam.getText().trim().isEmpty()) {
			return "Vul de achternaam in.";
		}
		String geslacht = _txtGeslacht.getText().trim().toUpperCase();
		// Lower case is accepted because the text is uppercased first, e.g. "v" passes.
		if (!geslacht.equals("M") && !geslacht.equals("V")) {
			return "Het geslacht moet M of V zijn.";
		}
		// Unlike the start number, an empty ranking fails, because "" does not parse.
		if (!isGetal(_txtStartranking.getText())) {
			return "De startranking moet een getal zijn.";
		}
		return null;
	}

	private boolean isDagInschrijving() {
		// Only a parent of type PageDeelnemerBijCategorie can switch the checks off.
		return (getParentPage() instanceof PageDeelnemerBijCategorie)
				&& ((PageDeelnemerBijCategorie) getParentPage()).isDagInschrijving();
	}

	private void opslaan() {
		String fout = controleer();
		// With day registration on, a fault is dropped without a message, and the fields are
		// stored as far as they convert.
		if (fout != null && !isDagInschrijving()) {
			toonFout(fout);
			return;
		}

		TDeelnemer d = (TDeelnemer) getControler();
		String startnr = _txtStartnr.getText().trim();
		// "0" means no start number yet; without the checks a non-numeric one is stored as that.
		d.setStartnummer(isGetal(startnr) ? startnr : "0");
		d.set_lid_sbnnr(_txtLidnr.getText().trim());
		d.set_voornaam(_txtVoornaam.getText().trim());
		d.set_tussenvoegsel(_txtTussenvoegsel.getText().trim());
		d.set_achternaam(_txtAchternaam.getText().trim());
		d.set_straatnaam(_txtStraatnaam.getText().trim());
		d.set_postcode(_txtPostcode.getText().trim());
		d.set_woonplaats(_txtWoonplaats.getText().trim());
		d.setGeslacht(_txtGeslacht.getText().trim().toUpperCase());
		d.set_samenloopnummer(_txtSamenloopnummer.getText().trim());
		// Without the checks a non-numeric ranking is stored as 0.
		d.set_startranking(isGetal(_txtStartranking.getText()) ? Integer.parseInt(_txtStartranking.getText().trim()) : 0);
		d.set_shirtmaat(_txtShirtmaat.getText().trim());
		// The empty first entry means no group.
		int groep = _cmbGroep.getSelectionIndex();
		// Example: the third combo entry (index 2) takes _groepen.get(1); index 0, or -1 with
		// nothing selected, stores "".
		d.set_groep_id(groep > 0 ? _groepen.get(groep - 1).get_groep_id() : "");

		try {
			if (_mode == SWT.INSERT) {
				DeelnemerService.getinstance().saveInsert(d);
			} else {
				DeelnemerService.getinstance().saveUpdate(d);
			}
		} catch (RuntimeException e) {
			toonFout("De deelnemer kon niet worden opgeslagen: " + e.getMessage());
			return;
		}
		_res = true;
		_shell.dispose();
	}

	/**
	 * A warning box owned by the dialog shell and titled with the dialog's title.
	 */
	private void toonFout(String tekst) {
		MessageBox box = new MessageBox(_shell, SWT.ICON_WARNING | SWT.OK);
		box.setText(_shell.getText());
		box.setMessage(tekst);
		box.open();
	}

	/**
	 * Accepts trimmed text with an optional sign, e.g. "-3" passes, while "3.0" and values outside
	 * the int range fail.
	 */
	private static boolean isGetal(String tekst) {
		try {
			Integer.parseInt(tekst.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Maps null to "" because SWT's Text.setText rejects null.
	 */
	private static String tekst(String waarde) {
		return waarde == null ? "" : waarde;
	}
}
