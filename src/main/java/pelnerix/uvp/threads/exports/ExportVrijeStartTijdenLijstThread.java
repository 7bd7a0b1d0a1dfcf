package pelnerix.uvp.threads.exports;

import pelnerix.uvp.data.TBatchMoveXLS;
import pelnerix.uvp.threads.imports.UvpLongRunningJob;

/**
 * Writes the free start numbers of every category of the selected run to an Excel file.
 */
public class ExportVrijeStartTijdenLijstThread extends UvpLongRunningJob {

	private final String bestandsnaam;

	public ExportVrijeStartTijdenLijstThread(String bestandsnaam) {
		this.bestandsnaam = bestandsnaam;
	}

	@Override
	protected boolean verwerk() {
		return TBatchMoveXLS.getinstance().exportVrijeStartNummers(bestandsnaam, this);
	}
}
