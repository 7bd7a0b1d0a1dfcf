package pelnerix.uvp.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import pelnerix.uvp.gui.interfaces.IPage;
import pelnerix.uvp.gui.interfaces.ISubject;

/**
 * Base of the pages: name, parent page, root container, controller and the column sort of a
 * table. The IPage members a page does not need do nothing here.
 */
public abstract class AbstractPage implements IPage {

	private static final int MAX_COLUMNS = 17;

	private final IPage _parentPage;
	private String _name = "";
	private Composite _rootContainer1;
	private ISubject _controler;

	/**
	 * Sort type per column: 2 = numeric, 1 = text.
	 */
	private final int[] _colDataTypes = new int[MAX_COLUMNS];

	public AbstractPage(IPage parentPage) {
		_parentPage = parentPage;
	}

	public IPage getParentPage() {
		return _parentPage;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setRootContainer1(Composite root) {
		_rootContainer1 = root;
	}

	public Composite getRootContainer1() {
		return _rootContainer1;
	}

	public void setControler(ISubject controler) {
		_controler = controler;
	}

	public ISubject getControler() {
		return _controler;
	}

	public int[] getColDataTypes() {
		return _colDataTypes;
	}

	public void show() {
		if (_rootContainer1 != null) {
			_rootContainer1.layout(true, true);
		}
	}

	public void update(ISubject controler) {
	}

	public void insertEntry() {
	}

	public void editEntry(TableItem item) {
	}

	public void deleteEntries(TableItem[] items) {
	}

	public Table getTableOverzicht() {
		return null;
	}

	public void createNewShell(Shell parent) {
	}

	public void openShell(int mode) {
	}

	public boolean getRes() {
		return false;
	}

	/**
	 * Sorts the rows of table on column col, numeric when types[col] is 2, else as text (case
	 * insensitive); ascending, or descending when oplopend is false. Every row keeps all its
	 * texts, including hidden columns, and its images, and the selected rows stay selected.
	 */
	public void sort(final int col, Table table, int[] types, boolean oplopend) {
		int aantalKolommen = Math.max(table.getColumnCount(), 1);
		TableItem[] items = table.getItems();
		List<Rij> rijen = new ArrayList<>();
		for (TableItem item : items) {
			Rij rij = new Rij();
			rij.teksten = new String[aantalKolommen];
			rij.images = new Image[aantalKolommen];
			for (int k = 0; k < aantalKolommen; k++) {
				rij.teksten[k] = item.getText(k);
				rij.images[k] = item.getImage(k);
			}
			rij.data = item.getData();
			rij.geselecteerd = table.isSelected(table.indexOf(item));
			rijen.add(rij);
		}

		Comparator<Rij> comparator;
		if (col < types.length && types[col] == 2) {
			comparator = Comparator.comparingDouble(r -> getal(r.teksten[col]));
		} else {
			comparator = (r1, r2) -> r1.teksten[col].compareToIgnoreCase(r2.teksten[col]);
		}
		if (!oplopend) {
			comparator = comparator.reversed();
		}
		rijen.sort(comparator);

		table.setRedraw(false);
		table.deselectAll();
		for (int i = 0; i < items.length; i++) {
			Rij rij = rijen.get(i);
			items[i].setText(rij.teksten);
			// Only changed images are set: on GTK setting a null image shifts the cell's text.
			for (int k = 0; k < rij.images.length; k++) {
				if (items[i].getImage(k) != rij.images[k]) {
					items[i].setImage(k, rij.images[k]);
				}
			}
			items[i].setData(rij.data);
			if (rij.geselecteerd) {
				table.select(i);
			}
		}
		table.setSortColumn(table.getColumn(col));
		table.setSortDirection(oplopend ? SWT.UP : SWT.DOWN);
		table.setRedraw(true);
	}

	/**
	 * An empty or non-numeric text sorts before every number.
	 */
	private static double getal(String tekst) {
		try {
			return Double.parseDouble(tekst.trim());
		} catch (NumberFormatException e) {
			return Double.NEGATIVE_INFINITY;
		}
	}

	private static class Rij {
		String[] teksten;
		Image[] images;
		Object data;
		boolean geselecteerd;
	}
}
