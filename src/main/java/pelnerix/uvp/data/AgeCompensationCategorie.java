package pelnerix.uvp.data;

/**
 * Leeftijdcompensatie van een categorie, opgeslagen als index. NDF: niet gedefinieerd.
 */
public enum AgeCompensationCategorie {
	NDF(0);

	private final int index;

	AgeCompensationCategorie(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * An unknown index gives NDF.
	 */
	public static AgeCompensationCategorie getByIndex(int index) {
		for (AgeCompensationCategorie a : values()) {
			if (a.index == index) {
				return a;
			}
		}
		return NDF;
	}
}
