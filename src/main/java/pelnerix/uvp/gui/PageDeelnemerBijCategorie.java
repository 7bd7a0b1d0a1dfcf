/*
 * Shows the participants of one category in an SWT table and lets the user add, edit and delete
 * them. update takes a TCategorie as its subject, fetches that category's participants from the
 * TModel singleton and redraws the table through ToonDeelnemersOpListView and
 * getDeelnemerPerCategorieContent. Insert and edit open a PageDeelnemerDetail dialog on a
 * TDeelnemer and reload the table only when the dialog reports a positive result. Delete asks for
 * confirmation, removes each participant through DeelnemerService and from TModel's participant
 * map, then drops its row. createWidgets_new must run first, because it creates the table, header
 * and checkbox that every other method uses.
 */
package pelnerix.uvp.gui;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import pelnerix.uvp.data.TApplication;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.gui.interfaces.IPage;
import pelnerix.uvp.gui.interfaces.ISubject;
import pelnerix.uvp.main.UVP4j;
import pelnerix.uvp.service.DeelnemerService;

/**
 * Relies on the inherited getControler, getColDataTypes and sort, so the per-column type array
 * filled here is what the header-click sorting reads.
 */
public class PageDeelnemerBijCategorie extends AbstractPage
{
	public final static String PAGENAME = "Deelnemers";

	private final Logger logger = Logger.getLogger(PageDeelnemerBijCategorie.class);	
	
	/**
	 * Column indices shared by ToonColumnsOpListView (header text, width, sort type) and
	 * getDeelnemerPerCategorieContent (cell text), so changing a value moves the header and the
	 * data together.
	 */
	public static final int COL_IMAGE = 0x00;
	/**
	 * This column holds the participant id that editEntry and deleteSelectedDeelnemers use as the
	 * key into TModel's participant map.
	 */
	public static final int COL_DEELNEMERID = 0x01;
	public static final int COL_STARTNR = 0x02;
	public static final int COL_LIDNR = 0x03;
	public static final int COL_VOORNAAM = 0x04;
	public static final int COL_TUSSENVOEGSEL = 0x05;
	public static final int COL_ACHTERNAAM = 0x06;
	public static final int COL_STRAATNAAM = 0x07;
	public static final int COL_POSTCODE = 0x08;
	public static final int COL_WOONPLAATS = 0x09;
	public static final int COL_CATEGORIE = 0x0A;
	public static final int COL_GESLACHT = 0x0B;
	public static final int COL_GROEPNAAM = 0x0C;
	public static final int COL_SAMENLOOPNUMMER = 0x0D;
	public static final int COL_STARTRANKING = 0x0E;
	public static final int COL_SHIRTMAAT = 0x0F;

	private static final int AANTAL_COLUMNS = 16;
	
	private Table _tableOverzicht;

	/**
	 * Its caption is rewritten by update with the category code and by refreshPage with the run
	 * name.
	 */
	private Header _header;
	
	private Button   butDagInschrijving;

	public PageDeelnemerBijCategorie(IPage parentPage) 
	{
		super(parentPage);
		setName(PAGENAME);
	}
	
	@Override
	public Composite createWidgets_new()
	{
    	Composite c = new Composite( getRootContainer1(), SWT.BORDER );
		GridLayout layout = new GridLayout(1, true);
		c.setLayout(layout);

    	_header = new Header("SBN: Overzicht deelnemers bij run.", c);
		
		int style = SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION; 

		_tableOverzicht = new Table(c, style );
		_tableOverzicht.setHeaderVisible(true);
		_tableOverzicht.setLinesVisible(true);		
		
		GridData data = new GridData(GridData.FILL_BOTH);
		
		_tableOverzicht.setLayoutData(data);
		
		ToonColumnsOpListView( _tableOverzicht );
		
    	makeKeyAdapters( _tableOverzicht );

		_tableOverzicht.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetDefaultSelected(SelectionEvent e) 
			{
				TableItem [] items = _tableOverzicht.getSelection();
				if ( items.length > 0 )
					editEntry( items[0] );
			}
		});		

		butDagInschrijving = new Button(c, SWT.CHECK);
		butDagInschrijving.setText(" DAGINSCHRIJVING ");
		butDagInschrijving.setToolTipText("Als de daginschrijving aanstaat, dan worden er geen invoercontroles uitgevoerd bij het toevoegen of wijzigen van deelnemers.");
		
		GridData gd1 = new GridData();
		gd1.horizontalSpan = 6;
		
		butDagInschrijving.setLayoutData(gd1);
		
		new ActionGroupDeelnemer(c, this );

		return c;
	}

	@Override
	public void update(ISubject controler) 
	{		   
		// The subject must be a TCategorie, or the cast throws; the list is shown without a
		// filter.
		TCategorie cat = (TCategorie)controler;
		_header.setCaption("SBN: Overzicht deelnemers bij categorie: " + cat.get_cat_code() );
		List<TDeelnemer> deelnemers = TModel.getinstance().getDeelnemerListBijCat(cat);
				ToonDeelnemersOpListView(_tableOverzicht, deelnemers, "" );
	}

	@Override
	public void insertEntry() 
	{
		// The page's controler must be a TCategorie; the new participant takes its run id and
		// category id from it.
		TCategorie cat = (TCategorie)getControler();
		TDeelnemer d = new TDeelnemer();
    	d.set_run_id( cat.getsql_run_id() );
    	d.setCatid(cat.get_cat_id());
    	// TModel.getDeelnemerListBijCat matches on cat_code, so the new participant needs it to be
    	// listed in this category.
    	d.set_cat_code(cat.get_cat_code());
    	IPage detailpage = new PageDeelnemerDetail(this);
        detailpage.createNewShell(UVP4j.getShell() );
        detailpage.setControler( d );
    	// Opens in SWT.INSERT mode, while editEntry passes -1; only when getRes is true is d
    	// stored in the shared map, under the id it carries after the dialog, and the table
    	// reloaded.
    	detailpage.openShell( SWT.INSERT );
    	
    	if ( detailpage.getRes()) 
    	{
	    	TModel.getinstance().getDeelnemermap().put(d.get_deelnemer_id(), d );
	    	update( cat );
    	}
	}	
	
	@Override
	public void editEntry(TableItem item)
	{
		// The key comes from the hidden id column of the clicked row.
		TDeelnemer d = TModel.getinstance().getDeelnemermap().get(item.getText(COL_DEELNEMERID));
		
		// The index is saved before update rebuilds the table and clears the selection, and is
		// restored afterwards by position, so it marks the same row number rather than the same
		// participant if the order changed.
		int selindex = _tableOverzicht.getSelectionIndex();
		
		IPage detailpage = new PageDeelnemerDetail(this);
        detailpage.createNewShell(UVP4j.getShell());
        detailpage.setControler(d);
		detailpage.openShell(-1);
		if ( detailpage.getRes())
		{
			d.getContent(item);
			
			update( getControler() );

			_tableOverzicht.forceFocus();
			_tableOverzicht.setSelection( selindex );
		}
		
		
	}
	
	@Override
	public void deleteEntries(TableItem[] items) 
	{
		// Returns focus to the table so the DEL and INSERT keys keep working; the DEL key path in
		// makeKeyAdapters calls deleteSelectedDeelnemers directly and skips this step.
		deleteSelectedDeelnemers( items);
		_tableOverzicht.setFocus();
		
	}

	private void deleteSelectedDeelnemers(TableItem[] selected) 
	{
		MessageBox box = new MessageBox(UVP4j.getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
		box.setText( UVP4j.getShell().getText() );
		box.setMessage("Wilt u alle geselecteerde deelnemers verwijderen ?");
		// Any answer other than YES returns with no change; the question is asked even when
		// nothing is selected, and then the loop does nothing.
		int choice = box.open();

		if (choice != SWT.YES)
			return ;
		
		for (TableItem item : selected)
		{
			// The id is read from the row before update_na_delete disposes it.
			TDeelnemer d = TModel.getinstance().getDeelnemermap().get(item.getText(COL_DEELNEMERID));

			// Each participant is deleted through the service first, then removed from the
			// in-memory map and from the table, so model and view stay in step row by row.
			DeelnemerService.getinstance().saveDelete(d);
			TModel.getinstance().getDeelnemermap().remove(d.get_deelnemer_id());
			 
			update_na_delete(item);
		}
	}

	
	
	
	
	
	/**
	 * Rebuilds the columns from scratch: existing rows and columns are disposed, new ones are
	 * created with a default width of 150, and then each known column gets its header, width and
	 * sort type.
	 */
	public void ToonColumnsOpListView(Table table)
	{
		// alle items wissen
		//
		for (TableItem element : table.getItems()) element.dispose();
		for (TableColumn element : table.getColumns()) element.dispose();

		for ( int index = 0; index <= AANTAL_COLUMNS; index++)
		{			
			TableColumn column = new TableColumn(table, 0);

			column.setWidth(150);
						
			// The loop variable is copied to a final local so each header listener sorts on its
			// own column index.
			final int columnIndex = index;

			column.addSelectionListener(new SelectionAdapter() 
			{
				public void widgetSelected(SelectionEvent e) 
				{
					sort( columnIndex, _tableOverzicht, getColDataTypes(), true);
				}
			});	
		}
				
		// datatype per kolom voor het sorteren: 2 = numeriek, 1 = tekst
		table.getColumn(COL_DEELNEMERID).setText("");
		// A width of 1 keeps the id column practically invisible while its text stays readable
		// through getText.
		table.getColumn(COL_DEELNEMERID).setWidth(1);
		getColDataTypes()[COL_DEELNEMERID] = 2;

		table.getColumn(COL_IMAGE).setText("");
		table.getColumn(COL_IMAGE).setWidth(20);
		getColDataTypes()[COL_IMAGE] = 2;
		
			table.getColumn(COL_STARTNR).setText("Startnr");
			table.getColumn(COL_STARTNR).setWidth(60);
			getColDataTypes()[COL_STARTNR] = 2;
		
			table.getColumn(COL_LIDNR).setText("lidnr");
			table.getColumn(COL_LIDNR).setWidth(50);
			getColDataTypes()[COL_LIDNR] = 2;
		
			table.getColumn(COL_VOORNAAM).setText("voonaam");
			table.getColumn(COL_VOORNAAM).setWidth(80);
			getColDataTypes()[COL_VOORNAAM] = 1;
		
			table.getColumn(COL_TUSSENVOEGSEL).setText("tus.");
			table.getColumn(COL_TUSSENVOEGSEL).setWidth(50);
			getColDataTypes()[COL_TUSSENVOEGSEL] = 1;
		
			table.getColumn(COL_ACHTERNAAM).setText("achternaam");
			table.getColumn(COL_ACHTERNAAM).setWidth(80);
			getColDataTypes()[COL_ACHTERNAAM] = 1;
		
			table.getColumn(COL_STRAATNAAM).setText("straatnaam");
			table.getColumn(COL_STRAATNAAM).setWidth(120);
			getColDataTypes()[COL_STRAATNAAM] = 1;
		
			table.getColumn(COL_WOONPLAATS).setText("woonplaats");
			table.getColumn(COL_WOONPLAATS).setWidth(120);
			getColDataTypes()[COL_WOONPLAATS] = 1;
		
			table.getColumn(COL_POSTCODE).setText("postcode");
			table.getColumn(COL_POSTCODE).setWidth(80);
			getColDataTypes()[COL_POSTCODE] = 1;

			table.getColumn(COL_CATEGORIE).setText("Categorie");
			table.getColumn(COL_CATEGORIE).setWidth(70);
			getColDataTypes()[COL_CATEGORIE] = 1;
				
			table.getColumn(COL_GESLACHT).setText("Geslacht");
			table.getColumn(COL_GESLACHT).setWidth(50);
			getColDataTypes()[COL_GESLACHT] = 1;
		
			table.getColumn(COL_GROEPNAAM).setText("Groepnaam");
			table.getColumn(COL_GROEPNAAM).setWidth(70);
			getColDataTypes()[COL_GROEPNAAM] = 1;
		
			table.getColumn(COL_SAMENLOOPNUMMER).setText("Samenloopnr");
			table.getColumn(COL_SAMENLOOPNUMMER).setWidth(70);
			getColDataTypes()[COL_SAMENLOOPNUMMER] = 1;
		
			table.getColumn(COL_STARTRANKING).setText("StartRanking");
			table.getColumn(COL_STARTRANKING).setWidth(60);
			getColDataTypes()[COL_STARTRANKING] = 2;
		
			table.getColumn(COL_SHIRTMAAT).setText("Shirtmaat");
			table.getColumn(COL_SHIRTMAAT).setWidth(60);
			getColDataTypes()[COL_SHIRTMAAT] = 1;
		
	}


	/**
	 * Listens on the given composite (the table here): DEL deletes the selected rows after
	 * confirmation, INSERT opens the new-participant dialog.
	 */
	public void makeKeyAdapters(Composite parent)
	{
		KeyAdapter ka_insert = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				switch (e.keyCode)
				{
					case SWT.DEL:
						TableItem[] selected = getTableOverzicht().getSelection();
						deleteSelectedDeelnemers(selected);
						break;
					case SWT.INSERT:
						insertEntry();
						break;
				}
			}
		};
		parent.addKeyListener(ka_insert);
	}

	public void update_na_delete(TableItem item)
	{
		// Removes the row of the passed item, whatever row has the selection or the focus.
		_tableOverzicht.remove(_tableOverzicht.indexOf(item));
		item.dispose();
	}

	/**
	 * Refills the table from the given list, one row per participant that passes the filter; every
	 * call in this class passes an empty filter.
	 */
	public void ToonDeelnemersOpListView(Table table, List<TDeelnemer> deelnemers, String filter)
	{
		// Redraw is switched off while rows are rebuilt so the table is not repainted for every
		// row, then switched back on and repainted once.
		table.setRedraw(false);

		// alle items wissen
		table.removeAll();
		for (TableItem element : table.getItems()) element.dispose();
		
		int index = 0;
		for ( TDeelnemer d : deelnemers)
		{
			// An empty filter adds every participant; otherwise the match is a case-insensitive
			// substring on achternaam, e.g. filter "berg" matches "Van den Berg" because "VAN DEN
			// BERG" contains "BERG".
			if (filter.equals(""))
			{
				 
				TableItem item = new TableItem(table, SWT.NULL);

				if (index % 2 == 0)
				{
				}

				this.getDeelnemerPerCategorieContent(item, d);
				index++;
			}
			else
			{
				String sFilter = filter.toUpperCase();
				String sAchternaam = d.get_achternaam().toUpperCase();

				if (sAchternaam.indexOf(sFilter) != -1)
				{
					TableItem item = new TableItem(table, SWT.NULL);
					this.getDeelnemerPerCategorieContent(item, d);
					index++;
				}
			}

		}

		table.setRedraw(true);
		table.redraw();

	}

	/**
	 * true when DAGINSCHRIJVING is ticked: the participant dialog then skips its input checks.
	 */
	public boolean isDagInschrijving()
	{
		return butDagInschrijving.getSelection();
	}

	@Override
	public Table getTableOverzicht() 
	{
		return _tableOverzicht;
	}

	/**
	 * Unlike update, this shows the whole participant list from TModel, not just one category's,
	 * and puts the selected run's name in the caption.
	 */
	public void refreshPage() 
	{		
		logger.debug( "update deelnemers bij categorie" );
		
	   	TRun run = TModel.getinstance().getSelRun();
		_header.setCaption("SBN: Overzicht deelnemers bij categorie: " + run.get_run_naam() );

		List<TDeelnemer> deelnemers = TModel.getinstance().getDeelnemerlist();
		ToonDeelnemersOpListView(  _tableOverzicht, deelnemers, "" );
	}
	
	
	/**
	 * Writes one participant into the cells of one row, using the COL_ constants as cell indices.
	 */
	private void getDeelnemerPerCategorieContent( final TableItem p_item,  final TDeelnemer d)
	{
		TCategorie cat = d.getCategorieBijDeelnemer();
		// Without a category, the category, group name and start number cells stay empty.
		if (cat != null)
		{
			p_item.setText(COL_CATEGORIE, cat.get_cat_code());

			// In a group run the start number comes from the participant's group and the group
			// name is shown; with no group the start number shows "0". Otherwise the participant's
			// own start number is used.
			if (cat.get_groepsrun())
			{
				TGroep grp = d.getGroepBijDeelnemer();
				if (grp != null)
				{
					p_item.setText(COL_GROEPNAAM, grp.get_groep_oms());
					p_item.setText(COL_STARTNR, grp.getStartnummer());
				}
				else
				{
					p_item.setText(COL_STARTNR, "0");
				}
			}
			else
			{
				p_item.setText(COL_STARTNR, d.getStartnummer());
			}

		}

		p_item.setText(COL_SAMENLOOPNUMMER, d.get_samenloopnummer());
		// Concatenating with an empty string turns the value into the text that setText needs.
		p_item.setText(COL_STARTRANKING, d.get_startranking() + "");
		p_item.setText(COL_SHIRTMAAT, d.get_shirtmaat() + "");

		p_item.setText(COL_DEELNEMERID, d.get_deelnemer_id());
		p_item.setText(COL_LIDNR, d.get_lid_sbnnr());
		p_item.setText(COL_VOORNAAM, d.get_voornaam());
		p_item.setText(COL_TUSSENVOEGSEL, d.get_tussenvoegsel());
		p_item.setText(COL_ACHTERNAAM, d.get_achternaam());
		p_item.setText(COL_STRAATNAAM, d.get_straatnaam());
		p_item.setText(COL_POSTCODE, d.get_postcode());
		p_item.setText(COL_WOONPLAATS, d.get_woonplaats());
		p_item.setText(COL_GESLACHT, d.getGeslacht());

		// afbeelding naar inschrijfstatus
		if (d.isIngeschreven())
			p_item.setImage(TApplication.getInstance().getImage(14));
		else 
			p_item.setImage(TApplication.getInstance().getImage(13));
	}

}
