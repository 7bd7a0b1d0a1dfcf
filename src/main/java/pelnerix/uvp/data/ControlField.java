/*
 * A named field with a fixed display position and a text value that starts as "" and can be
 * changed.
 */
package pelnerix.uvp.data;

import pelnerix.uvp.gui.interfaces.IControlField;

public class ControlField implements IControlField {
	private final String name;
	private final int displayindex;
	private String value = "";

	public ControlField(String name, int displayindex) {
		this.name = name;
		this.displayindex = displayindex;
	}

	public String getname() {
		return name;
	}

	public String getvalue() {
		return value;
	}

	public void setvalue(String value) {
		this.value = value;
	}

	/**
	 * Quotes the value and doubles each inner apostrophe, e.g. it's gives 'it''s'; a null value
	 * gives NULL.
	 */
	public String getSqlValue() {
		return TCreateDatabase.convertToSqlString(value);
	}

	public int getdisplayindex() {
		return displayindex;
	}
}
