package pelnerix.uvp.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the messages of a start number action for the caller to show.
 */
public class GenerateStartNummerStatus {
	private final List<String> meldingen = new ArrayList<>();

	public void addMelding(String melding) {
		meldingen.add(melding);
	}

	public List<String> getMeldingen() {
		return meldingen;
	}

	public boolean heeftMeldingen() {
		return !meldingen.isEmpty();
	}
}
