package pelnerix.uvp.service;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import pelnerix.uvp.data.TBatchMoveXML;
import pelnerix.uvp.threads.imports.UvpLongRunningJob;

/**
 * De uitslagen van de geselecteerde run, voor het uploaden naar uvponline.
 */
public class UitslagenService {
	private static UitslagenService INSTANCE;

	public static UitslagenService getinstance() {
		if (INSTANCE == null) {
			INSTANCE = new UitslagenService();
		}
		return INSTANCE;
	}

	/**
	 * De export van de geselecteerde run (root survivalrun), met per gefinishte deelnemer en
	 * groep de finishgegevens.
	 */
	public String getUitslagenXml() {
		// zonder voortgangsvenster: transferred doet dan niets
		UvpLongRunningJob zonderVoortgang = new UvpLongRunningJob() {
			protected boolean verwerk() {
				return true;
			}
		};
		Document doc = TBatchMoveXML.getinstance().exportDatabaseToDoc(zonderVoortgang);
		XMLOutputter outputter = new XMLOutputter();
		Format format = Format.getPrettyFormat();
		format.setEncoding("UTF-8");
		outputter.setFormat(format);
		return outputter.outputString(doc);
	}
}
