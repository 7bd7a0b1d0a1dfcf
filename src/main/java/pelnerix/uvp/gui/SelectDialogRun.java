/*
 * Lists all runs of the model, sorted by name without regard to case, in a modal shell and blocks
 * in its own event loop until that shell is disposed. OK, a double-click or Enter in the list
 * store the selected run and close the shell; Annuleren or closing the window leaves the result
 * null. List positions match the sorted runs list, which is how a selection maps back to its run.
 */
package pelnerix.uvp.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import pelnerix.utils.DateFunctions;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.main.UVP4j;

/**
 * Modal dialog in which the user picks one of the runs in the model.
 */
public class SelectDialogRun {

	private TRun _gekozenRun;

	/**
	 * Returns the chosen run, or null when the dialog is cancelled or closed.
	 */
	public TRun execute() {
		// Reset on each call, so a later cancel never returns an earlier pick.
		_gekozenRun = null;
		final List<TRun> runs = new ArrayList<>(TModel.getinstance().getRunmap().values());
		// Runs named beta and Alpha are listed as Alpha, beta.
		runs.sort(Comparator.comparing(TRun::get_run_naam, String.CASE_INSENSITIVE_ORDER));

		Display display = UVP4j.getDisplay();
		final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Kies een run");
		shell.setLayout(new GridLayout(2, true));

		Label label = new Label(shell, SWT.NONE);
		label.setText("Welke run wilt u verwerken?");
		GridData gdLabel = new GridData();
		gdLabel.horizontalSpan = 2;
		label.setLayoutData(gdLabel);

		final org.eclipse.swt.widgets.List lijst = new org.eclipse.swt.widgets.List(shell, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		for (TRun run : runs) {
			lijst.add(run.get_run_naam() + "  (" + DateFunctions.formatDate3(run.get_run_datum(), "dd-MM-yyyy") + ")");
		}
		// The first run is preselected so OK works at once; with no runs the index stays -1 and OK
		// does nothing.
		if (!runs.isEmpty()) {
			lijst.select(0);
		}
		GridData gdLijst = new GridData(GridData.FILL_BOTH);
		gdLijst.horizontalSpan = 2;
		gdLijst.widthHint = 350;
		gdLijst.heightHint = 200;
		lijst.setLayoutData(gdLijst);

		final SelectionAdapter kies = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = lijst.getSelectionIndex();
				if (index >= 0) {
					_gekozenRun = runs.get(index);
					shell.dispose();
				}
			}
		};

		Button butOk = new Button(shell, SWT.PUSH);
		butOk.setText("OK");
		butOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		butOk.addSelectionListener(kies);
		// Double-click or Enter in the list also picks the run.
		lijst.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				kies.widgetSelected(e);
			}
		});

		Button butAnnuleren = new Button(shell, SWT.PUSH);
		butAnnuleren.setText("Annuleren");
		butAnnuleren.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		butAnnuleren.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});

		shell.setDefaultButton(butOk);
		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return _gekozenRun;
	}
}
