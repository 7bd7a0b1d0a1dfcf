package pelnerix.uvp.data;

/**
 * Wedstrijdlicenties; de code is de code van de categorie waarin met die licentie gelopen wordt.
 */
public enum LicentieType {
	LSR, MSR, KSR, JSCA, JSCB, JSCC;

	public String getCode() {
		return name();
	}

	/**
	 * null when no licence has this code.
	 */
	public static LicentieType getByCode(String code) {
		for (LicentieType lt : values()) {
			if (lt.getCode().equals(code)) {
				return lt;
			}
		}
		return null;
	}
}
