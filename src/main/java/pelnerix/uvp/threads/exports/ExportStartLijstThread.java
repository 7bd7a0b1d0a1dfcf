package pelnerix.uvp.threads.exports;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import pelnerix.uvp.data.TBatchMoveXLS;
import pelnerix.uvp.data.TBatchMoveXML;
import pelnerix.uvp.threads.imports.UvpLongRunningJob;

/**
 * Writes the start list of the selected run to a file, as XML or as Excel.
 */
public class ExportStartLijstThread extends UvpLongRunningJob {

	public static final int XML = 0;
	public static final int EXCEL = 1;

	private final String bestandsnaam;
	private final int formaat;

	public ExportStartLijstThread(String bestandsnaam, int formaat) {
		this.bestandsnaam = bestandsnaam;
		this.formaat = formaat;
	}

	@Override
	protected boolean verwerk() {
		if (formaat == EXCEL) {
			return TBatchMoveXLS.getinstance().exportStartLijstXLS(bestandsnaam, this);
		}
		String xml = TBatchMoveXML.getinstance().getStartlijstXml(this);
		// The XML declaration names UTF-8, so the file is written in UTF-8.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(bestandsnaam), StandardCharsets.UTF_8)) {
			writer.write(xml);
		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
