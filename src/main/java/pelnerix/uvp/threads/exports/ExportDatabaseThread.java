package pelnerix.uvp.threads.exports;

import pelnerix.uvp.data.TBatchMoveXLS;
import pelnerix.uvp.data.TBatchMoveXML;
import pelnerix.uvp.threads.imports.UvpLongRunningJob;

/**
 * Writes the whole database of the selected run to a file, as XML or as Excel.
 */
public class ExportDatabaseThread extends UvpLongRunningJob {

	public static final int XML = 0;
	public static final int EXCEL = 1;

	private final String bestandsnaam;
	private final int formaat;

	public ExportDatabaseThread(String bestandsnaam, int formaat) {
		this.bestandsnaam = bestandsnaam;
		this.formaat = formaat;
	}

	@Override
	protected boolean verwerk() {
		if (formaat == XML) {
			return TBatchMoveXML.getinstance().exportDatabase(bestandsnaam, this);
		}
		return TBatchMoveXLS.getinstance().exportDatabase(bestandsnaam, this);
	}
}
