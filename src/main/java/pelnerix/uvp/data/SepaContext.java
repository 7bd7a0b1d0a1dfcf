package pelnerix.uvp.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment list of a run: its teams and single participants.
 */
public class SepaContext {
	private final List<SepaGroep> sepagroepen = new ArrayList<>();

	public List<SepaGroep> getSepagroepen() {
		return sepagroepen;
	}
}
