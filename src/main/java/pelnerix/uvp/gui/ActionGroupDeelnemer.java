/*
 * Builds a horizontal row of three buttons that pass add, edit and delete on to the given page.
 * Add and edit first check that the page has a controller; without one they only show a message.
 * Delete needs only a selection.
 */
package pelnerix.uvp.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

import pelnerix.uvp.data.TApplication;
import pelnerix.uvp.gui.interfaces.IPage;

/**
 * The buttons under the participant table: add, edit and delete.
 */
public class ActionGroupDeelnemer {

	public ActionGroupDeelnemer(Composite parent, final IPage page) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new RowLayout(SWT.HORIZONTAL));

		Button butToevoegen = new Button(c, SWT.PUSH);
		butToevoegen.setText("Toevoegen");
		butToevoegen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (zonderCategorie(page)) {
					return;
				}
				page.insertEntry();
			}
		});

		Button butWijzigen = new Button(c, SWT.PUSH);
		butWijzigen.setText("Wijzigen");
		butWijzigen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the first selected row is edited; with nothing selected, the click does
				// nothing.
				TableItem[] items = page.getTableOverzicht().getSelection();
				// The selection is checked before the controller, so an empty selection shows no
				// message.
				if (items.length > 0 && !zonderCategorie(page)) {
					page.editEntry(items[0]);
				}
			}
		});

		Button butVerwijderen = new Button(c, SWT.PUSH);
		butVerwijderen.setText("Verwijderen");
		butVerwijderen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// All selected rows are passed to the page in one call.
				TableItem[] items = page.getTableOverzicht().getSelection();
				if (items.length > 0) {
					page.deleteEntries(items);
				}
			}
		});
	}

	/**
	 * Adding, and the table reload after editing, work on the category shown; without one a
	 * message asks to pick one.
	 */
	private boolean zonderCategorie(IPage page) {
		if (page.getControler() == null) {
			TApplication.getInstance().toonMelding("Selecteer eerst een categorie.");
			return true;
		}
		return false;
	}
}
