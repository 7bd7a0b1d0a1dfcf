/*
 * Builds a PDF list of participants for a run, category, start group or group, using the
 * com.lowagie PDF library. It writes the list to output\deelnemers.pdf and opens it with the
 * system's program for that file. execute calls makePDFReport and launches the file only when that
 * returns true. makePDFReport picks the participants and the title by the runtime type of the
 * object passed in. It then writes the title and a five-column table whose header repeats on every
 * page, with rows shaded in turn. As a page event helper, the class only reads the page size at
 * the end of each page.
 */
package pelnerix.uvp.reports;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.program.Program;

import pelnerix.utils.DateFunctions;
import pelnerix.uvp.data.TApplication;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.dto.TStartGroep;
import pelnerix.uvp.gui.interfaces.ISubject;
import pelnerix.uvp.service.DeelnemerService;

public class ReportDeelnemers extends PdfPageEventHelper {

	private final Logger _logger = Logger.getLogger(ReportDeelnemers.class);
	/**
	 * A fixed path relative to the working directory. Every report overwrites the same file.
	 */
	private final String _bestandsnaam; 

	public ReportDeelnemers() {
		_bestandsnaam = "output\\deelnemers.pdf";
	}

	public void execute(ISubject controler) {
		// A report that could not be written is not opened; the user is told instead.
		if (makePDFReport(controler)) {
			Program.launch(_bestandsnaam);
		} else {
			TApplication.getInstance().toonMelding("Het rapport " + _bestandsnaam + " kon niet worden gemaakt.");
		}
	
	}
	
	
	public boolean makePDFReport(ISubject controler) {
		TRun run;
		TCategorie cat;
		TStartGroep sgp;
        TGroep grp;
		String titel = "";
		List<TDeelnemer> deelnemers = null;
		// Precondition: controler is one of these four types. Otherwise deelnemers stays null and
		// titel stays empty. The checks are separate ifs, so the last type that matches sets the
		// list. For a run the list already loaded in TModel is used; the other types load their
		// list through DeelnemerService.
		if (controler instanceof TRun) {
			run = (TRun) controler;
			deelnemers = TModel.getinstance().getDeelnemerlist();
			titel = "Deelnemers bij run: " + run.get_run_naam();
		} 
		if (controler instanceof TCategorie) {
			cat = (TCategorie) controler;
			deelnemers = DeelnemerService.getinstance().loadDeelnemersBijCategorie(cat);
			titel = "Deelnemers bij categorie: " + cat.get_cat_oms();
		}
		if (controler instanceof TStartGroep) {
			sgp = (TStartGroep) controler;
			deelnemers = DeelnemerService.getinstance().loadDeelnemersBijStartgroep(sgp);
			// The start time of the start group is added to the title as hours and minutes, for
			// example "Senioren - 10:30".
			titel = "Deelnemers bij startgroep: " + sgp.get_omschrijving() + " - " + DateFunctions.formatDate3(sgp.get_starttijd(), "HH:mm") ;
		}
        if (controler instanceof TGroep) {
            grp = (TGroep) controler;
            deelnemers = DeelnemerService.getinstance().loadDeelnemersBijGroep(grp);
            titel = "Deelnemers bij groep: " + grp.get_groep_oms();
        }

		Document doc = new Document();

		PdfWriter docWriter = null;
		// true only when the whole table was added without an error
		boolean gemaakt = false;
		try {

			// we maken een schrijver die naar het document luistert
			// en deze naar het bestandssysteem schrijft

			docWriter = PdfWriter.getInstance(doc, new FileOutputStream(_bestandsnaam));
			// A new instance is registered as the page listener. Its onEndPage only reads the page
			// size.
			docWriter.setPageEvent(new ReportDeelnemers());
			// we openen het document
			doc.open();

			// hoofd tekst
			Font font1 = new Font(Font.HELVETICA, 18, Font.BOLD);

			Paragraph p1 = new Paragraph();
			p1.add(new Chunk(titel, font1));

			doc.add(p1);

			doc.add(Chunk.NEWLINE);

			
			// Create a table
			Font font9 = FontFactory.getFont("Helvetica", 9);
			int NumColumns = 5;

			PdfPTable datatable = new PdfPTable(NumColumns);

			// this table has N columns 
			// define the width of each column
			int headerwidths[] = { 10, 30, 30, 20, 10 }; 
			// The widths are relative, 10+30+30+20+10 = 100, so with the table at 100% of the page
			// width the start number gets 10%, name 30%, address 30%, city 20% and category 10%.
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(100);  // percentage of total page
			// space the table a little
			datatable.getDefaultCell().setPadding(3);    	
			// thicker border on header
			datatable.getDefaultCell().setBorderWidth(2);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT );

			datatable.addCell("startnr");
			datatable.addCell("naam");
			datatable.addCell("adres");
			datatable.addCell("woonplaats");
			datatable.addCell("cat");

			// The border width is lowered to 1 only after the five header cells are added, so the
			// header keeps a border of 2 and the body rows get 1.
			datatable.setHeaderRows(1);  // tell it the first row is repeated for header on every page
			// regular border on body of table
			datatable.getDefaultCell().setBorderWidth(1);


			// k counts rows from 1. Odd rows get a grey fill of 0.9 before their cells are added
			// and white (1.0) again afterwards, so row 1 is grey, row 2 white, row 3 grey and so
			// on.
			int k = 0;
			
			for (TDeelnemer dln : deelnemers) {
			
				k++;
				
				if (k % 2 == 1) {
				       datatable.getDefaultCell().setGrayFill(0.9f);
				}
					
				datatable.addCell(new Phrase(dln.getStartnummer(),font9));
				datatable.addCell(new Phrase(dln.getNaam(),font9));
				datatable.addCell(new Phrase(dln.get_straatnaam(),font9));
				datatable.addCell(new Phrase(dln.get_woonplaats(),font9));

				TCategorie cat2 = dln.getCategorieBijDeelnemer();
				// An empty cell is still added when there is no category, so each row keeps
				// exactly five cells and the columns do not shift.
				if (cat2 == null) {
					datatable.addCell(new Phrase("", font9));
				} else {
					datatable.addCell(new Phrase(dln.getCategorieBijDeelnemer().get_cat_code(), font9));
				}


				if (k % 2 == 1) {
				       datatable.getDefaultCell().setGrayFill(1.0f);
				}
					

			}
			
			doc.add(datatable);
			// Reached only when every cell and the table were added. After a FileNotFoundException
			// or DocumentException, the trace is printed and false is returned.
			gemaakt = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// we sluiten het document
		doc.close();
		// The document is closed on success and on failure. docWriter stays null when getInstance
		// fails, for example when the output folder does not exist.
		if (docWriter != null) {
			docWriter.close();
			
		}
		return gemaakt;
	}
	


	/**
	 * Reads the page size and discards it. Any exception is wrapped in the unchecked
	 * ExceptionConverter, because this override cannot declare checked exceptions.
	 */
	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		try {
			document.getPageSize();
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}
}
