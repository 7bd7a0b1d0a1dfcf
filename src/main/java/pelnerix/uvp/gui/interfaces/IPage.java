package pelnerix.uvp.gui.interfaces;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * A page of the program: a part of a window (PageMain, PageDeelnemerBijCategorie) or a dialog
 * (PageDeelnemerDetail) that works on one controller object.
 */
public interface IPage {

	public void setName(String name);

	public String getName();

	public void setRootContainer1(Composite root);

	public Composite getRootContainer1();

	public Composite createWidgets_new();

	public void show();

	public void update(ISubject controler);

	public void insertEntry();

	public void editEntry(TableItem item);

	public void deleteEntries(TableItem[] items);

	public Table getTableOverzicht();

	public void setControler(ISubject controler);

	public ISubject getControler();

	public void createNewShell(Shell parent);

	/**
	 * Opens the dialog and returns when it is closed. SWT.INSERT for a new entry, -1 to edit.
	 */
	public void openShell(int mode);

	/**
	 * true when the dialog was closed with OK and its entry saved.
	 */
	public boolean getRes();
}
