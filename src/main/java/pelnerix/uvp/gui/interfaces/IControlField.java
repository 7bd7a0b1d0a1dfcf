package pelnerix.uvp.gui.interfaces;

/**
 * A field of an entity: its column name, its value and the table column it is shown in (-1: not
 * shown).
 */
public interface IControlField {

	String getname();

	String getvalue();

	void setvalue(String value);

	String getSqlValue();

	int getdisplayindex();
}
