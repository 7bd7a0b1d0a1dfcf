package pelnerix.uvp.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A team (groepFlag, its first element the captain) or a participant who runs alone, with the
 * sums of its elements' amounts. A non-zero error code: its team or category is not in the run.
 */
public class SepaGroep {
	public static final int FOUT_GROEP_ONBEKEND = 1;
	public static final int FOUT_CATEGORIE_ONBEKEND = 2;

	private final boolean groepFlag;
	private int errorCode;
	private final List<SepaElement> sepaElements = new ArrayList<>();

	public SepaGroep(boolean groepFlag) {
		this.groepFlag = groepFlag;
	}

	public boolean isGroepFlag() { return groepFlag; }
	public int getErrorCode() { return errorCode; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
	public List<SepaElement> getSepaElements() { return sepaElements; }

	public double getBasisKosten() {
		return sepaElements.stream().mapToDouble(SepaElement::getKostenPP).sum();
	}

	public double getOpslagLateInschrijving() {
		return sepaElements.stream().mapToDouble(SepaElement::getOpslagExtraKostenPP).sum();
	}

	public double getOpslagGeenSbnLid() {
		return sepaElements.stream().mapToDouble(SepaElement::getOpslagGeenSbnLid).sum();
	}

	public double getTotaalBetaaldBedrag() {
		return sepaElements.stream().mapToDouble(SepaElement::getBetaalBedrag).sum();
	}

	public double getOpenstaandBedrag() {
		return sepaElements.stream().mapToDouble(SepaElement::getOpenstaandBedrag).sum();
	}
}
