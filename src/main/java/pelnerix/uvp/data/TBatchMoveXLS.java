/*
 * Builds Excel .xls workbooks with Apache POI HSSF from the application's in-memory model and
 * services, and writes each to a given file path. The exports are a full dump in five sheets, a
 * member list, a start list, a payment list and a list of free start numbers. Each public export
 * method creates a new workbook, creates the shared currency and numeric styles for it where its
 * sheet needs them, fills its sheets through private fill methods, then writes the file and
 * returns false if that fails. Fill methods place every value by a column-index constant, with the
 * header in row 0 and data from row 1, and send progress counts to the passed export thread. The
 * instance is a lazily created singleton whose style and thread fields are overwritten by each
 * export, so a fill method relies on its export method having set them first.
 */
package pelnerix.uvp.data;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.IndexedColors;

import pelnerix.utils.DateFunctions;
import pelnerix.utils.StringFunctions;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TLid;
import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.dto.TStartGroep;
import pelnerix.uvp.gui.interfaces.IFinishable;
import pelnerix.uvp.service.DeelnemerService;
import pelnerix.uvp.service.GroepService;
import pelnerix.uvp.service.InstellingService;
import pelnerix.uvp.service.RunService;
import pelnerix.uvp.service.StartgroepService;
import pelnerix.uvp.threads.exports.ExportDatabaseThread;
import pelnerix.uvp.threads.exports.ExportStartLijstThread;
import pelnerix.uvp.threads.exports.ExportVrijeStartTijdenLijstThread;

/**
 * Holds the column layout of every sheet as short constants plus the per-export state. All cell
 * writing goes through the static helpers at the bottom, which take a column index, so the order
 * of calls within one row does not change where values land.
 */
public class TBatchMoveXLS {
	private static final Logger LOG = Logger.getLogger(TBatchMoveXLS.class);
	/**
	 * Single shared instance, created on the first getinstance call and reused afterwards.
	 */
	private static TBatchMoveXLS INSTANCE = null;

	/**
	 * Columns of the sbnleden sheet written by exportLeden, 0 to 9.
	 */
	private static final short lid_sbnnr = 0;
	private static final short lid_voornaam = 1;
	private static final short lid_achternaam = 2;
	private static final short lid_tussenvoegsel = 3;
	private static final short lid_geslacht = 4;
	private static final short lid_geboortedatum = 5;
	private static final short lid_postcode = 6;
	private static final short lid_woonplaats = 7;
	private static final short lid_licentie = 8;
	private static final short lid_shirtmaat = 9;
	
	/**
	 * Columns of the Runs sheet, which has one header row and one data row for the selected run.
	 */
	public static final short run_id = 0;
	public static final short run_naam = 1;
	public static final short run_datum = 2;
	public static final short run_datumlaat = 3;

	/**
	 * Columns of the Categorieen sheet, 0 to 15, with one row per category in the model's category
	 * map.
	 */
	public static final short cat_catid = 0;
	public static final short cat_catcode = 1;
	public static final short cat_catoms = 2;
	public static final short cat_startvan = 3;
	public static final short cat_starttm = 4;
	public static final short cat_damesheren = 5;
	public static final short cat_veteranen = 6;
	public static final short cat_groepsrun = 7;
	public static final short cat_groepsaantal = 8;
	public static final short cat_kosten = 9;
	public static final short cat_extrakosten = 10;
	public static final short cat_variabelegroep = 11;
	public static final short cat_estafettegroep = 12;
	public static final short cat_leeftijdcompensatiecategorie = 13;
	public static final short cat_open_nk = 14;
	public static final short cat_shirt_kleur = 15;

	/**
	 * Columns of the Startgroepen sheet.
	 */
	public static final short sg_catcode = 0;
	public static final short sg_oms = 1;
	public static final short sg_startvan = 2;
	public static final short sg_starttm = 3;
	public static final short sg_starttijd = 4;

	/**
	 * Columns of the Startlijst sheet; column 0 holds a start number on member rows and a start
	 * time on start group rows.
	 */
	private static final short sl_startnummer = 0;
	private static final short sl_naam = 1;
	private static final short sl_woonplaats = 2;
	private static final short sl_catcode = 3;
	private static final short sl_gemeld = 4;

	/**
	 * Columns of the Vrijestartnummers sheet.
	 */
	private static final short vl_catcode = 0;
	private static final short vl_startnummer = 1;
	private static final short vl_starttijd = 2;

	/**
	 * Columns of the Groepnamen sheet, 0 to 11.
	 */
	public static final short grp_groepid = 0;
	public static final short grp_catcode = 1;
	public static final short grp_naam = 2;
	public static final short grp_aantal_deelnemers = 3;
	public static final short grp_startnummer = 4;
	public static final short grp_geslacht = 5;
	public static final short grp_finishtijd = 6;
	public static final short grp_starttijd_correctie = 7;
	public static final short grp_finishtijd_correctie = 8;
	public static final short grp_looptijd = 9;
	public static final short grp_hindernissen = 10;
	public static final short grp_status = 11;

	/**
	 * Columns of the payment sheet filled by doExportBetalingsLijst and maak_sepaset; because
	 * cells are placed by these indexes, the header can be written in any order.
	 */
	private static final short bet_startnummer = 0;
	private static final short bet_catcode = 1;
	private static final short bet_naam = 2;
	private static final short bet_adres = 3;
	private static final short bet_postcode = 4;
	private static final short bet_woonplaats = 5;
	private static final short bet_basiskosten = 6;
	private static final short bet_opslag1 = 7;
	private static final short bet_opslag2 = 8;
	private static final short bet_betaald = 9;
	private static final short bet_openstaand = 10;
	private static final short bet_betaaldatum = 11;
	private static final short bet_betaaloms = 12;
	private static final short bet_machtigingskenmerk = 13;

	private static final short bet_notitie = 14;
	
	// Constanten
	public static final short deelnemerid 			= 0;
	public static final short lidnr 				= 1;
	public static final short startnummer 			= 2;
	public static final short startranking 			= 3;
	public static final short shirtmaat 			= 4;
	public static final short catid 				= 5;
	public static final short catcode 				= 6;
	public static final short voornaam 				= 7;
	public static final short achternaam 			= 8;
	public static final short voorletters 			= 9;
	public static final short tussenvoegsel 		= 10;
	public static final short straatnaam 			= 11;
	public static final short huisnr 				= 12;
	public static final short huistoev 				= 13;
	public static final short postcode 				= 14;
	public static final short woonplaats 			= 15;
	public static final short land 					= 16;
	public static final short email 				= 17;
	public static final short geslacht 				= 18;
	public static final short geboortedatum 		= 19;
	public static final short inschrijfdatum 		= 20;
	public static final short telefoonnummer 		= 21;
	public static final short ice 					= 22;
	public static final short sbnlicentie 			= 23;
	public static final short rekeninghouder 		= 24;
	public static final short finishtijd 			= 25;
	public static final short starttijd_correctie	= 26;
	public static final short finishtijd_correctie	= 27;
	public static final short looptijd 				= 28;
	public static final short hindernissen 			= 29;
	public static final short status 				= 30;
	public static final short betaaldatum 			= 31;
	public static final short betaaloms 			= 32;
	public static final short betaalbedrag 			= 33;
	public static final short nogtebetalen 			= 34;
	public static final short extrakostenind 		= 35;
	public static final short notitie 				= 36;
	public static final short samenloopnummer 		= 37;
	public static final short estafettenummer 		= 38;
	public static final short punten 				= 39;
	public static final short punten_overall 		= 40;
	public static final short teamcaptain 			= 41;
	public static final short groepid 				= 42;
	public static final short groepnaam 			= 43;
	public static final short iban 					= 44;
	public static final short bic 					= 45;
	public static final short machtiginsgkenmerk	= 46;
	
	/**
	 * One past the last participant column: 46 + 1 = 47. It is the autosize bound for the
	 * Deelnemers sheet and for the payment sheet, so a new last participant column must take
	 * machtiginsgkenmerk's place here or it won't be autosized.
	 */
	private static final int aantalkoloms = machtiginsgkenmerk + 1;

	/**
	 * Progress target for exportDeelnemers. It is set by exportDatabase on each call, so
	 * exportDeelnemers only works after exportDatabase has assigned it.
	 */
	private ExportDatabaseThread gui = null;
	/**
	 * Two-decimal currency style. A POI style belongs to the workbook that created it, so each
	 * export method rebuilds this for its own workbook before filling sheets.
	 */
	private HSSFCellStyle valutaStyle;
	/**
	 * Plain style for numeric cells, rebuilt per workbook like valutaStyle.
	 */
	private HSSFCellStyle numericStyle;

	
	/**
	 * Returns the shared instance and creates it on the first call. Later calls return the same
	 * object, so its fields carry over from one export to the next.
	 */
	public static final TBatchMoveXLS getinstance() {
		if (INSTANCE != null) {
			return INSTANCE;
		}
		INSTANCE = new TBatchMoveXLS();
		return INSTANCE;
	}

	/**
	 * Writes the full dump. It refreshes the model first so every sheet reads the same current
	 * data, then fills Runs, Categorieen, Deelnemers, Startgroepen and Groepnamen in that order.
	 * It returns true after writing and false when opening or writing the file throws; exceptions
	 * raised while filling sheets happen before the try block and reach the caller.
	 */
	public boolean exportDatabase(String outputbestand, ExportDatabaseThread gui) {
		this.gui = gui;
		TModel.getinstance().refreshModel();

		HSSFWorkbook wb = new HSSFWorkbook();
		// Both styles must exist before any fill method runs, because populateCell applies them to
		// numeric and currency cells.
		this.valutaStyle = createValutaStyle(wb);
		this.numericStyle = createNumericStyle(wb);
		HSSFSheet sheet;

		// run tabel
		sheet = wb.createSheet("Runs");
		exportRuns(wb, sheet);

		// categorie tabel
		sheet = wb.createSheet("Categorieen");
		exportCats(wb, sheet);

		// deelnemer tabel
		sheet = wb.createSheet("Deelnemers");
		exportDeelnemers(wb, sheet);

		// startgroep tabel
		sheet = wb.createSheet("Startgroepen");
		exportStartGroepen(wb, sheet);

		// groep tabel
		sheet = wb.createSheet("Groepnamen");
		exportGroepnamen(wb, sheet);

		// Write the output to a file
		try (FileOutputStream fileOut = new FileOutputStream(outputbestand)) {
			wb.write(fileOut);
		} catch (Exception e) {
			LOG.error("Fout tijdens openen excel bestand.");
			LOG.error(e.getMessage());
			return false;
		}

		return true;
	}

	
	/**
	 * Writes the member list to one sheet. No styles are created here because exportLeden only
	 * writes text cells and never calls populateCell.
	 */
	public boolean exportLedenXLS(String outputbestand) {
		// nieuw bestand
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet;

		// tabel vullen
		sheet = wb.createSheet("sbnleden");
		exportLeden(wb, sheet);

		// schrijf output naar file
		try (FileOutputStream fileOut = new FileOutputStream(outputbestand)) {
			wb.write(fileOut);
		} catch (Exception e) {
			LOG.error("Fout tijdens openen excel bestand.");
			LOG.error(e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Writes the start list sheet; the passed thread receives progress counts while the rows are
	 * built.
	 */
	public boolean exportStartLijstXLS(String outputbestand, ExportStartLijstThread gui) {
		// nieuw bestand
		HSSFWorkbook wb = new HSSFWorkbook();
		this.valutaStyle = createValutaStyle(wb);
		this.numericStyle = createNumericStyle(wb);
		HSSFSheet sheet;

		// startlijst sheet
		sheet = wb.createSheet("Startlijst");
		doExportStartLijst(wb, sheet, gui);

		// schrijf file
		try (FileOutputStream fileOut = new FileOutputStream(outputbestand)) {
			wb.write(fileOut);
		} catch (Exception e) {
			LOG.error("Fout tijdens openen excel inputbestand.");
			LOG.error(e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Writes the payment list built from the SEPA context of the selected run; it returns false
	 * only when the file can't be written.
	 */
	public boolean exportBetalingsLijstXLS(String outputbestand) {
		// nieuw bestand
		HSSFWorkbook wb = new HSSFWorkbook();
		this.valutaStyle = createValutaStyle(wb);
		this.numericStyle = createNumericStyle(wb);
		HSSFSheet sheet;

		// betalingslijst sheet
		sheet = wb.createSheet("Betalingsijst");
		doExportBetalingsLijst(wb, sheet);
		// schrijf file
		try (FileOutputStream fileOut = new FileOutputStream(outputbestand)) {
			wb.write(fileOut);
		} catch (Exception e) {
			LOG.error("Fout tijdens openen excel inputbestand.");
			LOG.error(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Writes every unused start number of each category; the passed thread gets progress for every
	 * number checked, free or taken.
	 */
	public boolean exportVrijeStartNummers(String outputbestand, ExportVrijeStartTijdenLijstThread gui) {
		// nieuw bestand
		HSSFWorkbook wb = new HSSFWorkbook();
		this.valutaStyle = createValutaStyle(wb);
		this.numericStyle = createNumericStyle(wb);
		HSSFSheet sheet;

		// vrije startnummers sheet
		sheet = wb.createSheet("Vrijestartnummers");
		doExportVrijeStartnummerLijst(wb, sheet, gui);
		// schrijf file
		try (FileOutputStream fileOut = new FileOutputStream(outputbestand)) {
			wb.write(fileOut);
		} catch (Exception e) {
			LOG.error("Fout tijdens openen excel inputbestand.");
			LOG.error(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Fills the Deelnemers sheet. Row 0 is a bold header in which five headers use the lime
	 * colored style instead; then comes one row per participant of the selected run from row 1.
	 * Ids and counts go through populateCell as numbers, times become formatted text, dates become
	 * dd-MM-yyyy text and money uses the currency style.
	 */
	private void exportDeelnemers(HSSFWorkbook wb, HSSFSheet sheet) {
		HSSFRow row = sheet.createRow(0);
		createCellBold(wb, row, deelnemerid, 					"deelnemerid");
		createCellBold(wb, row, lidnr, 							"lidnr");
		createCellBold(wb, row, startnummer, 					"startnummer");
		createCellBold(wb, row, startranking, 					"startranking");
		createCellBold(wb, row, shirtmaat, 						"shirtmaat");
		createCellBold(wb, row, catid, 							"catid");
		createCellBold(wb, row, catcode, 						"catcode");
		createColoredCell(wb, row, voornaam, 					"voornaam");
		createColoredCell(wb, row, achternaam, 					"achternaam");
		createCellBold(wb, row, voorletters, 					"voorletters");
		createCellBold(wb, row, tussenvoegsel, 					"tussenvoegsel");
		createColoredCell(wb, row, postcode, 					"postcode");
		createCellBold(wb, row, straatnaam, 					"straatnaam");
		createCellBold(wb, row, huisnr, 						"huisnr");
		createCellBold(wb, row, huistoev, 						"huistoev");
		createCellBold(wb, row, woonplaats, 					"woonplaats");
		createCellBold(wb, row, land, 							"land");
		createCellBold(wb, row, email, 							"email");
		createColoredCell(wb, row, geslacht, 					"geslacht");
		createColoredCell(wb, row, geboortedatum, 				"geboortedatum");
		createCellBold(wb, row, inschrijfdatum, 				"inschrijfdatum");
		createCellBold(wb, row, telefoonnummer, 				"telefoonnummer");
		createCellBold(wb, row, ice, 							"ice");
		createCellBold(wb, row, sbnlicentie, 					"sbnlicentie");
		createCellBold(wb, row, rekeninghouder, 				"rekeninghouder");
		createCellBold(wb, row, finishtijd, 					"finishtijd");
		createCellBold(wb, row, starttijd_correctie, 			"starttijd_correctie");
		createCellBold(wb, row, finishtijd_correctie, 			"finishtijd_correctie");
		createCellBold(wb, row, looptijd, 						"looptijd");
		createCellBold(wb, row, hindernissen,					"hindernissen");
		createCellBold(wb, row, status, 						"status");
		createCellBold(wb, row, betaaldatum,					"betaaldatum");
		createCellBold(wb, row, betaaloms,						"betaaloms");
		createCellBold(wb, row, betaalbedrag, 					"betaaldbedrag");
		createCellBold(wb, row, nogtebetalen, 					"nogtebetalen");
		createCellBold(wb, row, extrakostenind, 				"extrakostenind");
		createCellBold(wb, row, notitie, 						"notitie");
		createCellBold(wb, row, samenloopnummer, 				"samenloopnummer");
		createCellBold(wb, row, estafettenummer, 				"estafettenummer");
		createCellBold(wb, row, punten, 						"punten");
		createCellBold(wb, row, punten_overall, 				"punten_overall");
		createCellBold(wb, row, teamcaptain, 					"teamcaptain");
		createCellBold(wb, row, groepid, 						"groepid");
		createCellBold(wb, row, groepnaam, 						"groepnaam");
		createCellBold(wb, row, iban, 							"iban");
		createCellBold(wb, row, bic, 							"bic");
		createCellBold(wb, row, machtiginsgkenmerk, 			"machtigingskenmerk");

		// data
		TRun selRun = TModel.getinstance().getSelRun();
		List<TDeelnemer> deelnemerList = getDeelnemerService().loadDeelnemersBijRunAsList(selRun);
		// counter is both the row index and the progress count; the first participant goes to row
		// 1, which keeps the header in row 0.
		int counter = 0;
		for (TDeelnemer d : deelnemerList) {
			counter++;
			row = sheet.createRow(counter);
			// Progress every 100 rows: with 250 participants the thread gets 100 and 200 here,
			// then 250 after the loop.
			if (counter % 100 == 0) {
				gui.transferred(counter);
			}

			// populateCell parses the string as a double; an empty string leaves the cell blank,
			// and a non-numeric value throws NumberFormatException and stops the export.
			populateCell(numericStyle, row, deelnemerid, 	d.get_deelnemer_id());
			populateCell(numericStyle, row, lidnr, 			d.get_lid_sbnnr());
			populateCell(numericStyle, row, startnummer, 	d.getStartnummer());
			createCell(wb, row, shirtmaat, 		d.get_shirtmaat());
			// startranking is written as text, not as a numeric cell.
			createCell(wb, row, startranking, 	Integer.toString(d.get_startranking()));
			populateCell(numericStyle, row, catid, 			d.getCatid());
			createCell(wb, row, catcode, 		d.get_cat_code());
			createCell(wb, row, voornaam, 		d.get_voornaam());
			createCell(wb, row, achternaam, 	d.get_achternaam());
			createCell(wb, row, voorletters, 	d.get_voorletters());
			createCell(wb, row, tussenvoegsel, 	d.get_tussenvoegsel());
			createCell(wb, row, postcode, 		d.get_postcode());
			createCell(wb, row, email, 			d.get_email());
			createCell(wb, row, straatnaam, 	d.get_straatnaam());
			populateCell(numericStyle, row, huisnr, 		d.get_huisnr());
			createCell(wb, row, huistoev, 		d.get_huistoev());
			createCell(wb, row, woonplaats, 	d.get_woonplaats());
			createCell(wb, row, land, 			d.get_land());
			createCell(wb, row, geslacht, 		d.getGeslacht());
			createDateCell(wb, row, geboortedatum, 	d.get_geboortedatum());
			createDateCell(wb, row, inschrijfdatum, d.get_inschrijfdatum());
			createCell(wb, row, telefoonnummer, d.get_telefoonnummer());
			createCell(wb, row, ice, 			d.get_ice());
			createCell(wb, row, rekeninghouder, d.get_rekeninghouder());
			createCell(wb, row, sbnlicentie, 	d.get_sbnlicentie());
			// Times are written as HH:mm:ss text through formatDate3, not as Excel time values.
			createCell(wb, row, finishtijd, 	DateFunctions.formatDate3(d.getFinishtijd(), "HH:mm:ss"));
			createCell(wb, row, starttijd_correctie, 	DateFunctions.formatDate3(d.getStartTijdCorrectie(), "HH:mm:ss"));
			createCell(wb, row, finishtijd_correctie, 	DateFunctions.formatDate3(d.getFinishTijdCorrectie(), "HH:mm:ss"));
			createCell(wb, row, looptijd, 		DateFunctions.formatDate3(d.getLooptijd(), "HH:mm:ss"));
			populateCell(numericStyle, row, hindernissen, 	d.getHindernissen());
			createCell(wb, row, status, 		String.valueOf(d.getStatus()));
			createDateCell(wb, row, betaaldatum, 	d.get_betaaldatum());
			createCell(wb, row, betaaloms, 		d.get_betaalomschrijving());
			// Currency cells show two decimals, for example a paid amount of 12.5 displays as
			// 12.50.
			populateCell(valutaStyle, row, betaalbedrag, 	String.valueOf(d.get_betaalbedrag()));
			// The outstanding amount is written as 0 for every participant.
			populateCell(valutaStyle, row, nogtebetalen, 	"0.0");
			// The late entry flag is derived from the entry date by RunService and stored as an
			// Excel boolean.
			createBooleanCell(wb, row, extrakostenind, RunService.getinstance().isLateInschrijving(d.get_inschrijfdatum()));
			createCell(wb, row, notitie, 		d.get_notitie());
			createCell(wb, row, samenloopnummer, d.get_samenloopnummer());
			createCell(wb, row, estafettenummer, d.get_estafettenummer());
			populateCell(numericStyle, row, punten, 			d.get_punten() + "");
			populateCell(numericStyle, row, punten_overall,		d.get_punten_overall() + "");
			populateCell(numericStyle, row, teamcaptain,		d.get_teamcaptain() + "");
			populateCell(numericStyle, row, groepid, 			d.get_groep_id());
			// A participant without a group gets an empty group name cell.
			TGroep groep = d.getGroepBijDeelnemer();
			if (groep != null) {
				createCell(wb, row, groepnaam, 		groep.get_groep_oms());
			} else {
				createCell(wb, row, groepnaam, "");
			}
			createCell(wb, row, iban, 		d.get_iban());
			createCell(wb, row, bic, 		d.get_bic());
			createCell(wb, row, machtiginsgkenmerk, 		d.get_machtigingskenmerk());
		}
		// laatste melding
		gui.transferred(counter);
		
		// autosize alle kolommen
	    for (short k = 0; k  < aantalkoloms; k++) {
	    	// Autosizing measures the cell contents that exist, so it runs after all rows are
	    	// written; it covers all 47 participant columns.
	    	sheet.autoSizeColumn(k);
	    }
		
	}

	/**
	 * Fills the Categorieen sheet with one row per category, in the iteration order of the model's
	 * category map. Boolean flags become text through convertBooleanToString, the start range and
	 * group size are numeric, both costs use the currency style, and the age compensation category
	 * is written as its index.
	 */
	private void exportCats(HSSFWorkbook wb, HSSFSheet sheet) {
		HSSFRow row = sheet.createRow(0);
		createCellBold(wb, row, cat_catid, 		"catid");
		createCellBold(wb, row, cat_catcode, 	"catcode");
		createCellBold(wb, row, cat_catoms, 	"catoms");
		createCellBold(wb, row, cat_startvan, 	"startvan");
		createCellBold(wb, row, cat_starttm, 	"starttm");
		createCellBold(wb, row, cat_damesheren, "damesheren");
		createCellBold(wb, row, cat_veteranen, "veteranen");
		createCellBold(wb, row, cat_groepsrun, "groepsrun");
		createCellBold(wb, row, cat_groepsaantal, "groepsaantal");
		createCellBold(wb, row, cat_kosten, 	"kosten");
		createCellBold(wb, row, cat_extrakosten, "extrakosten");
		createCellBold(wb, row, cat_variabelegroep, "variabelegroep");
		createCellBold(wb, row, cat_estafettegroep, "estafettegroep");
		createCellBold(wb, row, cat_leeftijdcompensatiecategorie, "leeftijdcompensatiecategorie");
		createCellBold(wb, row, cat_open_nk, "open_nk");
		createCellBold(wb, row, cat_shirt_kleur, "shirtkleur");
		
		// data
		TModel.getinstance().getSelRun();
		// m counts the rows written; row m + 1 keeps row 0 for the header.
		int m = 0;
		Collection<TCategorie> catitems = TModel.getinstance().getCatmap().values();
		for (TCategorie cat : catitems) {
			row = sheet.createRow(m + 1);
			m++;
			populateCell(numericStyle, row, cat_catid, cat.get_cat_id());
			createCell(wb, row, cat_catcode, cat.get_cat_code());
			createCell(wb, row, cat_catoms, cat.get_cat_oms());
			populateCell(numericStyle, row, cat_startvan, cat.get_startvan());
			populateCell(numericStyle, row, cat_starttm, cat.get_starttm());
			createCell(wb, row, cat_damesheren, StringFunctions.convertBooleanToString(cat.get_damesheren()));
			createCell(wb, row, cat_veteranen, StringFunctions.convertBooleanToString(cat.get_veteranen()));
			createCell(wb, row, cat_groepsrun, StringFunctions.convertBooleanToString(cat.get_groepsrun()));
			populateCell(numericStyle, row, cat_groepsaantal, cat.get_groepsaantal());
			populateCell(valutaStyle, row, cat_kosten, String.valueOf(cat.get_kosten()));
			populateCell(valutaStyle, row, cat_extrakosten, String.valueOf(cat.get_extrakosten()));
			createCell(wb, row, cat_variabelegroep, StringFunctions.convertBooleanToString(cat.get_variabelegroep()));
			createCell(wb, row, cat_estafettegroep, StringFunctions.convertBooleanToString(cat.get_estafettegroep()));
			// getIndex gives a number that Integer.toString and populateCell turn back into a
			// numeric cell.
			populateCell(numericStyle, row, cat_leeftijdcompensatiecategorie, Integer.toString(cat.get_leeftijdcompensatiecategorie().getIndex()));
			createCell(wb, row, cat_open_nk, StringFunctions.convertBooleanToString(cat.get_open_nk()));
			createCell(wb, row, cat_shirt_kleur, cat.get_shirt_kleur());
		}
		
		// autosize alle kolommen
	    for (short k = 0; k  < 8; k++) {
	    	// Autosizes columns 0 to 7; the remaining columns keep their default width.
	    	sheet.autoSizeColumn(k);
	    }
	    
	}

	/**
	 * Fills the Startgroepen sheet with start groups in their natural sorted order and skips any
	 * group whose category lookup returns null.
	 */
	private void exportStartGroepen(HSSFWorkbook wb, HSSFSheet sheet) {
		HSSFRow row = sheet.createRow(0);
		createColoredCell(wb, row, sg_catcode, "catcode");
		createColoredCell(wb, row, sg_oms, 	"omschrijving");
		createColoredCell(wb, row, sg_startvan, 	"startvan");
		createColoredCell(wb, row, sg_starttm, 	"starttm");
		createColoredCell(wb, row, sg_starttijd, 	"starttijd");

		// data
		TModel.getinstance().getSelRun();
		Map<String, TStartGroep> sgmap = TModel.getinstance().getStartgroepmap();
		
		List<TStartGroep> sglist = new ArrayList<TStartGroep>(sgmap.values());
		// Collections.sort needs TStartGroep to be Comparable; only the new list is sorted, not
		// the model's map.
		Collections.sort(sglist);
		
		int m = 0;
		for (TStartGroep sg : sglist) {
			TCategorie cat = sg.getCategorieBijStartgroep();
			if (cat == null) {
				// overslaan als er geen gekoppelde cat is
				continue;
			}
			
			// m is raised only when a row is written, so skipped start groups leave no empty rows.
			row = sheet.createRow(m + 1);
			m++;
			createCell(wb, row, sg_catcode, cat.get_cat_code());
			createCell(wb, row, sg_oms, sg.get_omschrijving());
			populateCell(numericStyle, row, sg_startvan, sg.get_startvan());
			populateCell(numericStyle, row, sg_starttm, sg.get_starttm());
			// Start time as HH:mm text.
			createCell(wb, row, sg_starttijd, DateFunctions.formatDate3(sg.get_starttijd(), "HH:mm"));
		}
		
		// autosize alle kolommen
	    for (short k = 0; k  < 5; k++) {
	    	sheet.autoSizeColumn(k);
	    }
	}

	/**
	 * Fills the Groepnamen sheet with one row per group from the model's group list, including a
	 * member count that GroepService supplies for each group.
	 */
	private void exportGroepnamen(HSSFWorkbook wb, HSSFSheet sheet) {
		HSSFRow row = sheet.createRow(0);
		createColoredCell(wb, row, grp_groepid, 					"groepid");
		createColoredCell(wb, row, grp_catcode, 					"catcode");
		createColoredCell(wb, row, grp_naam, 						"groepnaam");
		createColoredCell(wb, row, grp_aantal_deelnemers, 			"aantal_deelnemers");
		createCellBold(wb, row, grp_startnummer, 				"startnummer");
		createColoredCell(wb, row, grp_geslacht, 					"geslacht");
		createCellBold(wb, row, grp_finishtijd, 					"finishtijd");
		createCellBold(wb, row, grp_starttijd_correctie, 			"starttijd_correctie");
		createCellBold(wb, row, grp_finishtijd_correctie, 			"finishtijd_correctie");
		createCellBold(wb, row, grp_looptijd, 						"looptijd");
		createCellBold(wb, row, grp_hindernissen,					"hindernissen");
		createCellBold(wb, row, grp_status, 						"status");

		// data
		int m = 0;
		Collection<TGroep> groepitems = TModel.getinstance().getGroeplist();
		for (TGroep grp : groepitems) {
			row = sheet.createRow(m + 1);
			m++;
			// One service call per group to count its members.
			int aantalDeelemersBijGroep = GroepService.getinstance().getAantalDeelnemersBijGroep(grp);
			TCategorie cat = grp.getCategorieBijGroep();
			
			populateCell(numericStyle, row, grp_groepid, grp.get_groep_id());
			// cat is dereferenced without a null check, so a group whose category lookup returns
			// null ends the export with a NullPointerException.
			createCell(wb, row, grp_catcode, cat.get_cat_code());
			createCell(wb, row, grp_naam, grp.get_groep_oms());
			populateCell(numericStyle, row, grp_aantal_deelnemers, Integer.toString(aantalDeelemersBijGroep));
			populateCell(numericStyle, row, grp_startnummer, grp.getStartnummer());
			createCell(wb, row, grp_geslacht, grp.getGeslacht());
			createCell(wb, row, grp_finishtijd, DateFunctions.formatDate3(grp.getFinishtijd(), "HH:mm:ss"));
			createCell(wb, row, grp_starttijd_correctie, DateFunctions.formatDate3(grp.getStartTijdCorrectie(), "HH:mm:ss"));
			createCell(wb, row, grp_finishtijd_correctie, DateFunctions.formatDate3(grp.getFinishTijdCorrectie(), "HH:mm:ss"));
			createCell(wb, row, grp_looptijd, DateFunctions.formatDate3(grp.getLooptijd(), "HH:mm:ss"));
			populateCell(numericStyle, row, grp_hindernissen, grp.getHindernissen());
			createCell(wb, row, grp_status, String.valueOf(grp.getStatus()));
		}

		// autosize alle kolommen
	    for (short k = 0; k  < 5; k++) {
	    	// Autosizes columns 0 to 4 only.
	    	sheet.autoSizeColumn(k);
	    }
	    
	}

	/**
	 * Fills the start list. For each start group in sorted order it writes a bold header row with
	 * the right-aligned start time, the description and the number range, then one row per group
	 * or participant in it. Categories run as groups list their groups; all other categories list
	 * their participants.
	 */
	private void doExportStartLijst(HSSFWorkbook wb, HSSFSheet sheet, ExportStartLijstThread gui){
		// kop
		int counter = 0;
		HSSFRow row = sheet.createRow(0);
		createCell(wb, row, sl_startnummer, "startnummer");
		createCell(wb, row, sl_naam, "naam");
		createCell(wb, row, sl_woonplaats, "woonplaats");
		createCell(wb, row, sl_catcode, "categorie");
		createCell(wb, row, sl_gemeld, "gemeld");

		// data
		TModel.getinstance().getSelRun();
		// rowCount is the next free row. It advances for start group header rows and member rows
		// alike, while counter counts only member rows for progress.
		int rowCount = 1;

		// loop aan sg
		Map<String, TStartGroep> sgmap = TModel.getinstance().getStartgroepmap();
		List<TStartGroep> sglist = new ArrayList<TStartGroep>(sgmap.values());
		Collections.sort(sglist);
		for (TStartGroep sg : sglist) {

			row = sheet.createRow(rowCount);
			rowCount++;
			createCellRightAlignBold(wb, row, sl_startnummer, DateFunctions.formatDate3(sg.get_starttijd(), "HH:mm"));
			createCellBold(wb, row, sl_naam, sg.get_omschrijving());
			// Range text, for example startvan 100 and starttm 199 give "startnummers: 100-199".
			createCellBold(wb, row, sl_woonplaats, "startnummers: " + sg.get_startvan() + "-" + sg.get_starttm());
			createCellBold(wb, row, sl_catcode, "");

			// The header row is already written at this point, so a start group without a category
			// still appears, with no rows beneath it, and its progress report below is skipped as
			// well.
			TCategorie cat = sg.getCategorieBijStartgroep();
			if (cat == null) {
				// overslaan als er geen gekoppelde cat is
				continue;
			}
			// Group runs list teams by start number and getNaam2, with an empty place cell.
			if (cat.get_groepsrun()) {
				// loop aan groepen
				List<TGroep> groepen = GroepService.getinstance().loadGroepenBijStartgroep(sg);
				for (TGroep grp : groepen) {
					row = sheet.createRow(rowCount);
					rowCount++;
					counter++;

					if (counter % 100 == 0) {
						gui.transferred(counter);
					}
					populateCell(numericStyle, row, sl_startnummer, grp.getStartnummer());
					createCell(wb, row, sl_naam, grp.getNaam2());
					createCell(wb, row, sl_woonplaats, "");
					// The category code is read from each group itself, not from the start group.
					createCell(wb, row, sl_catcode, grp.getCategorieBijDeelnemer().get_cat_code());
				}

			} else {
				// loop aan deelnemers
				List<TDeelnemer> deelnemers = getDeelnemerService().loadDeelnemersBijStartgroep(sg);
				for (TDeelnemer dln : deelnemers) {
					row = sheet.createRow(rowCount);
					rowCount++;
					counter++;

					if (counter % 100 == 0) {
						gui.transferred(counter);
					}
					populateCell(numericStyle, row, sl_startnummer, dln.getStartnummer());
					createCell(wb, row, sl_naam, dln.getNaam());
					createCell(wb, row, sl_woonplaats, dln.get_woonplaats());
					// As with groups, the category code comes from the participant, not from the
					// start group.
					createCell(wb, row, sl_catcode, dln.getCategorieBijDeelnemer().get_cat_code());
				}
			}
			// Progress after each start group that has a category, so a count that is not a
			// multiple of 100 still gets reported.
			gui.transferred(counter);
		}
		
		// autosize alle kolommen
	    for (short k = 0; k  < 4; k++) {
	    	sheet.autoSizeColumn(k);
	    }
	}
	
	/**
	 * Fills the payment sheet from the SEPA context of the selected run. Each SEPA group takes one
	 * row, except teams that take one row per member when SEPA group processing is off. Groups
	 * with a nonzero error code get a single row with group totals, like individuals.
	 */
	private void doExportBetalingsLijst(HSSFWorkbook wb, HSSFSheet sheet) {
		// kop
		HSSFRow row = sheet.createRow(0);
		createCell(wb, row, bet_startnummer, "startnummer");
		createCell(wb, row, bet_catcode, "catcode");
		createCell(wb, row, bet_naam, "naam");
		createCell(wb, row, bet_adres, "adres");
		createCell(wb, row, bet_postcode, "postcode");
		createCell(wb, row, bet_woonplaats, "woonplaats");
		createCell(wb, row, bet_basiskosten, "basiskosten");
		createCell(wb, row, bet_opslag1, "opslag1");
		createCell(wb, row, bet_opslag2, "opslag2");
		createCell(wb, row, bet_betaaldatum, "betaaldatum");
		createCell(wb, row, bet_betaaloms, "betaaloms");
		createCell(wb, row, bet_betaald, "betaald");
		createCell(wb, row, bet_openstaand, "openstaand");
		createCell(wb, row, bet_machtigingskenmerk, "machtigingskenmerk");

		// data
		SepaContext context = DeelnemerService.getinstance().loadSepaContext(TModel.getinstance().getSelRun());
		// rownr is the row for the next entry. Handlers write at rownr, verwerk_groep returns the
		// last row it used, and the increment below then moves to the next free row.
		int rownr = 1;
		for (SepaGroep grp: context.getSepagroepen()) {
			if (grp.getErrorCode() == 0){
				// Teams may take several rows; assigning the returned row number keeps the
				// following entries from landing on rows already written.
				if (grp.isGroepFlag()){
					// team
					rownr = verwerk_groep(context, grp, wb, sheet, rownr);
				} else {
					// Individual entries take exactly one row, so rownr is not reassigned here.
					verwerk_individueel(context, grp, wb, sheet, rownr);
				}
			} else 	{
				// error
				verwerk_error(context, grp, wb, sheet, rownr);
			}
			rownr ++;
		}

		// autosize alle kolommen
	    for (short k = 0; k  < aantalkoloms; k++) {
	    	sheet.autoSizeColumn(k);
	    }
		
	}

	// geeft het laatst gebruikte rijnummer terug
	private int verwerk_groep(SepaContext context, SepaGroep grp, HSSFWorkbook wb, HSSFSheet sheet, int rownr) {
		SepaElement captain = grp.getSepaElements().get(0);
		
		if (InstellingService.getinstance().isSepaGroepVerwerking()){
			// hele groep op 1 regel
			maak_sepaset(context, grp, captain, true, wb, sheet, rownr);
		} else {
			List<SepaElement> teamLeden = grp.getSepaElements();
			for (SepaElement elm: teamLeden){
				// Every member row carries the captain's IBAN, BIC and account holder; these
				// setters act on the elements returned by getSepaElements.
				elm.setIban(captain.getIban());
				elm.setBic(captain.getBic());
				elm.setRekeninghouder(captain.getRekeninghouder());

				maak_sepaset(context, grp, elm, false, wb, sheet, rownr);
				rownr ++;
			}
			// Example: rownr 5 and three members write rows 5, 6 and 7. The loop leaves rownr at
			// 8, this decrement returns 7, the last used row, and the caller's increment moves to
			// 8.
			rownr --;
		}
		return rownr;
	}

	/**
	 * Writes one row at rownr for a single participant, with the group's totals for the amounts.
	 */
	private void verwerk_individueel(SepaContext context, SepaGroep grp, HSSFWorkbook wb, HSSFSheet sheet, int rownr) {
		SepaElement captain = grp.getSepaElements().get(0);
		
		maak_sepaset(context, grp, captain, true, wb, sheet, rownr);
	}

	
	/**
	 * Error entries also get one row built from their first element with group totals; the error
	 * code itself is not written to the sheet.
	 */
	private void verwerk_error(SepaContext context, SepaGroep grp, HSSFWorkbook wb, HSSFSheet sheet, int rownr) {
		SepaElement captain = grp.getSepaElements().get(0);
		
		maak_sepaset(context, grp, captain, true, wb, sheet, rownr);
	}

	/**
	 * Writes one payment row at rownr. Start number, category, name, address, postcode, place,
	 * payment date as dd-MM-yyyy text, description and mandate reference come from elm. In single
	 * row mode the five amounts come from the group totals, otherwise from the element's own
	 * per-person amounts.
	 */
	public void maak_sepaset(SepaContext context, SepaGroep grp, SepaElement elm, boolean singleRowMode, HSSFWorkbook wb, HSSFSheet sheet, int rownr){
		
		HSSFRow row = sheet.createRow(rownr);
		populateCell(numericStyle, row, bet_startnummer, 	elm.getStartnummer());
		createCell(wb, row, bet_catcode, 		elm.getCatCode());
		createCell(wb, row, bet_naam, 			elm.getNaam());
		createCell(wb, row, bet_postcode, 		elm.getPostcode());
		createCell(wb, row, bet_adres, 			elm.getAdres());
		createCell(wb, row, bet_woonplaats, 	elm.getWoonplaats());

		createCell(wb, row, bet_betaaldatum, 	DateFunctions.formatDate3(elm.getBetaaldatum(), "dd-MM-yyyy"));
		createCell(wb, row, bet_betaaloms, 		elm.getBetaalOmschrijving());
		createCell(wb, row, bet_machtigingskenmerk, 		elm.getMachtigingskenmerk());
		
		if (singleRowMode) {
			populateCell(valutaStyle, row, bet_basiskosten, 		String.valueOf(grp.getBasisKosten()));
			populateCell(valutaStyle, row, bet_opslag1, 		String.valueOf(grp.getOpslagLateInschrijving()));
			populateCell(valutaStyle, row, bet_opslag2, 		String.valueOf(grp.getOpslagGeenSbnLid()));
			populateCell(valutaStyle, row, bet_betaald, 			String.valueOf(grp.getTotaalBetaaldBedrag()));
			populateCell(valutaStyle, row, bet_openstaand, 		String.valueOf(grp.getOpenstaandBedrag()));
		} else {
			populateCell(valutaStyle, row, bet_basiskosten, 		String.valueOf(elm.getKostenPP()));
			populateCell(valutaStyle, row, bet_opslag1, 		String.valueOf(elm.getOpslagExtraKostenPP()));
			populateCell(valutaStyle, row, bet_opslag2, 		String.valueOf(elm.getOpslagGeenSbnLid()));
			populateCell(valutaStyle, row, bet_betaald, 			String.valueOf(elm.getBetaalBedrag()));
			populateCell(valutaStyle, row, bet_openstaand, 		String.valueOf(elm.getOpenstaandBedrag()));
		}
	}

	/**
	 * Sums the sizes of all category start number ranges. For ranges with starttm at least
	 * startvan, the total equals the final counter of doExportVrijeStartnummerLijst, which checks
	 * every number once.
	 */
	public int countStartNummers() {
		TModel.getinstance().getSelRun();
		int res = 0;
		Collection<TCategorie> catitems = TModel.getinstance().getCatmap().values();
		for (TCategorie cat : catitems) {
			// Both bounds are stored as text; a blank or non-numeric value throws
			// NumberFormatException.
			int kmin = Integer.parseInt(cat.get_startvan());
			int kmax = Integer.parseInt(cat.get_starttm());
			// Both ends count, as in the free number list. For example, a range of 100 to 199 adds 100.
			res = res + (kmax - kmin + 1) ;
		}
		return res;
	}
	
	/**
	 * Lists each start number in each category's range that no participant holds, together with
	 * the start time of the start group found for that number.
	 */
	private void doExportVrijeStartnummerLijst(HSSFWorkbook wb, HSSFSheet sheet, ExportVrijeStartTijdenLijstThread gui){
		// kop
		int counter = 0;
		HSSFRow row = sheet.createRow(0);
		createCell(wb, row, vl_catcode, 		"categorie");
		createCell(wb, row, vl_startnummer, 	"startnummer");
		createCell(wb, row, vl_starttijd, 		"starttijd");

		// data
		TRun selrun = TModel.getinstance().getSelRun();
		int rowCount = 1;

		// loop aan startnummers
		Collection<TCategorie> catitems = TModel.getinstance().getCatmap().values();
		for (TCategorie cat : catitems) {
			int kmin = Integer.parseInt(cat.get_startvan());
			int kmax = Integer.parseInt(cat.get_starttm());

			// laad deelnemers naar map
			Map<String, IFinishable> deelnemerMap = DeelnemerService.getinstance().loadStartNummerNaarDeelnemerMap(cat);
			for (int k = kmin; k <= kmax; k++) {
				// counter counts every number checked, free or taken, so progress follows the loop
				// rather than the rows written.
				counter++;
				if (counter % 100 == 0) {
					gui.transferred(counter);
				}

				// als vrij
				if (startnummerIsVrij(k, deelnemerMap)) {
					row = sheet.createRow(rowCount);
					rowCount++;
					createCell(wb, row, vl_catcode, 		cat.get_cat_code());
					populateCell(numericStyle, row, vl_startnummer, 	String.valueOf(k));
					
					Date starttijd = null;
					// The start group is looked up per free number, with the number as text. When
					// nothing matches, starttijd stays null and is passed to formatDate3 as is.
					TStartGroep sg = StartgroepService.getinstance().loadStartGroepByStartnummer(selrun, k + "");
					if (sg != null) {
						starttijd = sg.get_starttijd();
					}
					createCell(wb, row, vl_starttijd, DateFunctions.formatDate3(starttijd, "HH:mm"));
				}
			}
			// Progress after each category, so the last count is reported even below the next
			// multiple of 100.
			gui.transferred(counter);
		}

		// autosize alle kolommen
	    for (short k = 0; k  < 3; k++) {
	    	sheet.autoSizeColumn(k);
	    }
	}

	/**
	 * A number is free when the map has no entry under its plain decimal text: 105 looks up "105",
	 * so a key stored as "0105" would not count as taken.
	 */
	private boolean startnummerIsVrij(int k, Map<String, IFinishable> deelnemerMap) {
		return deelnemerMap.get(Integer.toString(k)) == null;
	}

	/**
	 * Fills the member sheet from the model's member list, one row per member from row 1, with
	 * every value written as text and the birth date formatted as dd-MM-yyyy.
	 */
	private void exportLeden(HSSFWorkbook wb, HSSFSheet sheet){
		// kop
		HSSFRow row = sheet.createRow(0);
		createColoredCell(wb, row, lid_sbnnr, 			"sbn lidnr");
		createColoredCell(wb, row, lid_voornaam, 		"voornaam");
		createColoredCell(wb, row, lid_achternaam, 		"achternaam");
		createColoredCell(wb, row, lid_tussenvoegsel, 	"tussenvoegsel");
		createColoredCell(wb, row, lid_geslacht, 		"geslacht");
		createColoredCell(wb, row, lid_geboortedatum, 	"geboortedatum");
		createColoredCell(wb, row, lid_postcode, 		"postcode");
		createColoredCell(wb, row, lid_woonplaats, 		"woonplaats");
		createColoredCell(wb, row, lid_licentie, 		"licentie");
		createColoredCell(wb, row, lid_shirtmaat, 		"shirtmaat");
		
		// data
		List<TLid> leden = TModel.getinstance().getLedenlist();
		int m=0;
		for (TLid lid : leden) {
			// ophogen counter
			m++;
			
			// populate
			row = sheet.createRow(m);
			createCell(wb, row, lid_sbnnr, 			lid.lidnr);
			createCell(wb, row, lid_voornaam, 		lid.voornaam);
			createCell(wb, row, lid_achternaam, 	lid.achternaam);
			createCell(wb, row, lid_tussenvoegsel, 	lid.tussenvoegsel);
			createCell(wb, row, lid_geslacht, 		lid.geslacht);
			createDateCell(wb, row, lid_geboortedatum, 	lid.geboren);
			createCell(wb, row, lid_postcode, 		lid.postcode);
			createCell(wb, row, lid_woonplaats, 	lid.plaats);
			createCell(wb, row, lid_licentie, 		lid.licentie);
			createCell(wb, row, lid_shirtmaat, 		lid.shirtmaat);
		}

		// autosize alle kolommen
	    for (short k = 0; k  < 9; k++) {
	    	sheet.autoSizeColumn(k);
	    }
	    
	}
	
	/**
	 * Fills the Runs sheet with one data row for the selected run: the id as a number, the name as
	 * text and both dates as dd-MM-yyyy text.
	 */
	private void exportRuns(HSSFWorkbook wb, HSSFSheet sheet){
		// kop
		HSSFRow row = sheet.createRow(0);
		createColoredCell(wb, row, run_id, "run_id");
		createColoredCell(wb, row, run_naam, "run_naam");
		createColoredCell(wb, row, run_datum, "run_datum");
		createColoredCell(wb, row, run_datumlaat, "run_datumlaat");
		
		// data
		row = sheet.createRow(1);
		TRun selrun = TModel.getinstance().getSelRun();
		populateCell(numericStyle, row, run_id, selrun.get_run_id());
		createCell(wb, row, run_naam, selrun.get_run_naam());
		createDateCell(wb, row, run_datum, selrun.get_run_datum());
		createDateCell(wb, row, run_datumlaat, selrun.get_run_datumlaat());

		// autosize alle kolommen
	    for (short k = 0; k  < 2; k++) {
	    	// Only the id and name columns are autosized.
	    	sheet.autoSizeColumn(k);
	    }
	}

	/**
	 * Writes a text cell; wb is not used.
	 */
	public static void createCell(HSSFWorkbook wb, HSSFRow row, short column, String celvalue) {
		HSSFCell cell = row.createCell(column);
		cell.setCellValue(celvalue);
	}

	/**
	 * Writes a real Excel boolean rather than text.
	 */
	public static void createBooleanCell(HSSFWorkbook wb, HSSFRow row, short column, boolean celvalue) {
		HSSFCell cell = row.createCell(column);
		cell.setCellValue(celvalue);
	}

	/**
	 * Creates a new font and cell style on every call, so each bold cell adds one font and one
	 * style to the workbook.
	 */
	private static void createCellRightAlignBold(HSSFWorkbook wb, HSSFRow row, short column, String celvalue) {
		HSSFCell cell = row.createCell(column);
		// setBold
		HSSFFont font = wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		// set cel attribs
		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		cellStyle.setFont(font);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(celvalue);
	}

	/**
	 * Bold, left-aligned text; like the right-aligned variant it creates a fresh font and style on
	 * each call.
	 */
	public static void createCellBold(HSSFWorkbook wb, HSSFRow row, short column, String celvalue) {
		HSSFCell cell = row.createCell(column);
		// setBold
		HSSFFont font = wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		// set cel attribs
		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		cellStyle.setFont(font);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(celvalue);
	}

	/**
	 * Bold lime text for headers; it also creates a fresh font and style on each call.
	 */
	public static void createColoredCell(HSSFWorkbook wb, HSSFRow row, short column, String celvalue) {
		HSSFCell cell = row.createCell(column);

		HSSFFont font = wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setColor(IndexedColors.LIME.getIndex());

		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setFont(font);
		cell.setCellStyle(cellStyle);

		cell.setCellValue(celvalue);
	}

	/**
	 * Fills the cell with a solid pattern in color. With SOLID_FOREGROUND the fill foreground
	 * color is what shows, and the background color is set to the same value.
	 */
	public static void createColoredBackgroundCell(HSSFWorkbook wb, HSSFRow row, short column, String celvalue, short color) {
		HSSFCell cell = row.createCell(column);

		HSSFFont font = wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

		HSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setFont(font);
		cellStyle.setFillForegroundColor(color);
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		cellStyle.setFillBackgroundColor(color);

		cell.setCellStyle(cellStyle);
		cell.setCellValue(celvalue);
	}

	/**
	 * Writes the date as dd-MM-yyyy text, not as an Excel date value, so Excel treats it as text.
	 * A null date leaves an empty cell.
	 */
	private static void createDateCell(HSSFWorkbook wb, HSSFRow row, short column, Date celvalue) {
		HSSFCell cell = row.createCell(column);
		if (celvalue != null) {
			cell.setCellValue(DateFunctions.formatDate3(celvalue, "dd-MM-yyyy"));
		}

	}

	/**
	 * Writes a numeric cell: the string is parsed with Double.parseDouble, so "12" becomes 12.0.
	 * An empty string leaves the cell blank but still styled; null throws NullPointerException at
	 * equals, and text that is not a number throws NumberFormatException.
	 */
	private static void populateCell(HSSFCellStyle style, HSSFRow row, short column, String celvalue) {
		HSSFCell cell = row.createCell(column);
		if (!(celvalue.equals(""))) {
			cell.setCellValue(Double.parseDouble(celvalue));
		}
		cell.setCellStyle(style);
	}

	/**
	 * Number format 0.00 always shows two decimals, for example 7 as 7.00 and 3.456 as 3.46.
	 */
	private static HSSFCellStyle createValutaStyle(HSSFWorkbook wb) {
		HSSFDataFormat format = wb.createDataFormat();
		HSSFCellStyle style = wb.createCellStyle();
		style.setDataFormat(format.getFormat("0.00"));
		return style;
	}

	/**
	 * A new default style with no data format set, created for the current workbook.
	 */
	private static HSSFCellStyle createNumericStyle(HSSFWorkbook wb) {
		return wb.createCellStyle();
	}

	/**
	 * True only for a non-null cell whose trimmed text is not empty; it reads the string value, so
	 * it expects a text cell.
	 */
	private static boolean isCellFilled(HSSFCell cell) {
		return (cell != null) && (!(cell.getStringCellValue().trim().equals("")));
	}

	/**
	 * Returns the DeelnemerService singleton.
	 */
	private DeelnemerService getDeelnemerService() {
		return DeelnemerService.getinstance();
	}

}
