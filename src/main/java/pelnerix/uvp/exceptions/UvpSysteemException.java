package pelnerix.uvp.exceptions;

/**
 * Systeemfout met een foutcode (bijv. 127-131 bij het uploaden van de uitslagen).
 */
public class UvpSysteemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String code;

	public UvpSysteemException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
