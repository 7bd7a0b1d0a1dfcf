/*
 * Holds one member row of table uvp_lid. It supplies its DDL to TCreateDatabase, loads itself from
 * a result set and orders members by name. The text fields start empty, and loading turns SQL NULL
 * into "" and trims each value, so after loading only geboren can be null.
 */
package pelnerix.uvp.dto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import pelnerix.utils.StringFunctions;

/**
 * A member of the SBN, as listed in the members table.
 */
public class TLid extends TBaseEntiteit implements Comparable<TLid> {
	public String lidnr = "";
	public String voornaam = "";
	public String achternaam = "";
	public String tussenvoegsel = "";
	public String geslacht = "";
	public Date geboren;
	public String postcode = "";
	public String plaats = "";
	public String licentie = "";
	public String shirtmaat = "";

	public TLid() {
		// Must match the name in getSqlCreate, since the schema checks look up the table by this
		// name.
		fTableName = "uvp_lid";
	}

	@Override
	public String getSqlCreate() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE uvp_lid");
		sb.append("( ");
		// Each definition after the first starts with a comma, which is where
		// TCreateDatabase.splitsKolommen splits. A column added here is also added to existing
		// tables by updateSchema.
		sb.append("  lidnr         VARCHAR(20) NOT NULL PRIMARY KEY");
		sb.append(", voornaam      VARCHAR(50)");
		sb.append(", achternaam    VARCHAR(80)");
		sb.append(", tussenvoegsel VARCHAR(20)");
		sb.append(", geslacht      VARCHAR(1)");
		sb.append(", geboren       DATE");
		sb.append(", postcode      VARCHAR(10)");
		sb.append(", plaats        VARCHAR(80)");
		sb.append(", licentie      VARCHAR(20)");
		sb.append(", shirtmaat     VARCHAR(10)");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Reads the current row by column name; the caller must position the result set first.
	 */
	public void loadLid(ResultSet rs) throws SQLException {
		lidnr = StringFunctions.getNullableString(rs.getString("lidnr"));
		voornaam = StringFunctions.getNullableString(rs.getString("voornaam"));
		achternaam = StringFunctions.getNullableString(rs.getString("achternaam"));
		tussenvoegsel = StringFunctions.getNullableString(rs.getString("tussenvoegsel"));
		geslacht = StringFunctions.getNullableString(rs.getString("geslacht"));
		geboren = rs.getDate("geboren");
		postcode = StringFunctions.getNullableString(rs.getString("postcode"));
		plaats = StringFunctions.getNullableString(rs.getString("plaats"));
		licentie = StringFunctions.getNullableString(rs.getString("licentie"));
		shirtmaat = StringFunctions.getNullableString(rs.getString("shirtmaat"));
	}

	/**
	 * Ordered by achternaam, then voornaam.
	 */
	@Override
	public int compareTo(TLid o) {
		// String.compareTo is case sensitive, so surnames starting in lower case sort after all
		// upper-case ones.
		int res = achternaam.compareTo(o.achternaam);
		return res != 0 ? res : voornaam.compareTo(o.voornaam);
	}
}
