/*
 * Builds and maintains the database schema from the CREATE TABLE text that each entity supplies,
 * and turns Java values into SQL literal text. checkAndCreateSchema creates the tables that are
 * missing. updateSchema compares each table's columns, read from the JDBC metadata, with the
 * column definitions split out of the same DDL, and adds the ones the table lacks. Both methods
 * use the shared Derby connection, so dbconnect must have run before either is called.
 */
package pelnerix.uvp.data;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import pelnerix.uvp.database.DBHandleDerby;
import pelnerix.uvp.dto.TBaseEntiteit;
import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TLid;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.dto.TStartGroep;

/**
 * Creates the schema from the DDL the dto's give, brings an older schema up to date, and converts
 * values to the SQL text the dto's SQL builders paste into their statements.
 */
public class TCreateDatabase {
	private static final Logger LOG = Logger.getLogger(TCreateDatabase.class);
	private static TCreateDatabase INSTANCE;

	public static TCreateDatabase getinstance() {
		if (INSTANCE == null) {
			INSTANCE = new TCreateDatabase();
		}
		return INSTANCE;
	}

	private List<TBaseEntiteit> getEntiteiten() {
		// New instances on every call, used only for their table name and DDL. The list order is
		// the order in which tables are created and updated.
		return Arrays.asList(new TRun(), new TCategorie(), new TStartGroep(), new TGroep(), new TDeelnemer(), new TLid());
	}

	private Connection getConnection() {
		return DBHandleDerby.getInstance().getConnection();
	}

	/**
	 * Creates every table that does not exist yet.
	 */
	public void checkAndCreateSchema() {
		for (TBaseEntiteit entiteit : getEntiteiten()) {
			try (Statement st = getConnection().createStatement()) {
				// When the metadata reports no columns, the table does not exist yet.
				if (getKolommen(entiteit.getTableName()).isEmpty()) {
					LOG.info("Tabel aanmaken: " + entiteit.getTableName());
					st.executeUpdate(entiteit.getSqlCreate());
				}
			} catch (SQLException e) {
				// The error is logged and the loop goes on with the next entity.
				LOG.error("Fout bij aanmaken tabel " + entiteit.getTableName() + ": " + e);
			}
		}
	}

	/**
	 * Adds to each existing table the columns its DDL has and the table lacks.
	 */
	public void updateSchema() {
		for (TBaseEntiteit entiteit : getEntiteiten()) {
			try (Statement st = getConnection().createStatement()) {
				Set<String> aanwezig = getKolommen(entiteit.getTableName());
				for (String kolom : splitsKolommen(entiteit.getSqlCreate())) {
					// The first word of a definition is the column name, e.g. "voornaam
					// VARCHAR(50)" gives voornaam. It is uppercased to match the names from the
					// metadata.
					String naam = kolom.split("\\s+")[0];
					if (!aanwezig.contains(naam.toUpperCase())) {
						// NOT NULL is removed so that the column can be added to a table that
						// already has rows; those rows get NULL in the new column.
						String sql = "ALTER TABLE " + entiteit.getTableName() + " ADD COLUMN " + kolom.replace("NOT NULL", "");
						LOG.info(sql);
						st.executeUpdate(sql);
					}
				}
			} catch (SQLException e) {
				LOG.error("Fout bij bijwerken tabel " + entiteit.getTableName() + ": " + e);
			}
		}
	}

	private Set<String> getKolommen(String tabel) throws SQLException {
		Set<String> kolommen = new HashSet<>();
		DatabaseMetaData meta = getConnection().getMetaData();
		// Derby stores unquoted identifiers in upper case, so the table name is uppercased for the
		// metadata lookup.
		try (ResultSet rs = meta.getColumns(null, null, tabel.toUpperCase(), null)) {
			while (rs.next()) {
				kolommen.add(rs.getString("COLUMN_NAME").toUpperCase());
			}
		}
		return kolommen;
	}

	/**
	 * The column definitions of a CREATE TABLE statement, split on the commas outside brackets.
	 */
	static List<String> splitsKolommen(String ddl) {
		// Takes the text between the first '(' and the last ')'. For example, "CREATE TABLE t( a
		// INT, b DECIMAL(5,2))" gives "a INT" and "b DECIMAL(5,2)", because the comma inside (5,2)
		// is at depth 1 and does not split.
		String lijst = ddl.substring(ddl.indexOf('(') + 1, ddl.lastIndexOf(')'));
		List<String> kolommen = new ArrayList<>();
		int diepte = 0;
		StringBuilder kolom = new StringBuilder();
		for (char c : lijst.toCharArray()) {
			if (c == ',' && diepte == 0) {
				kolommen.add(kolom.toString().trim());
				kolom.setLength(0);
				continue;
			}
			if (c == '(') {
				diepte++;
			} else if (c == ')') {
				diepte--;
			}
			kolom.append(c);
		}
		kolommen.add(kolom.toString().trim());
		return kolommen;
	}

	/**
	 * An empty value is NULL.
	 */
	public static String convertToSqlNumber(String value) {
		if (value == null || value.trim().isEmpty()) {
			return "NULL";
		}
		return value.trim();
	}

	public static String convertToSqlString(String value) {
		if (value == null) {
			return "NULL";
		}
		// Doubling each apostrophe keeps it inside the SQL string literal.
		return "'" + value.replace("'", "''") + "'";
	}

	public static String convertToSqlBoolean(boolean value) {
		// StringFunctions.getNullableBoolean reads these values back.
		return value ? "1" : "0";
	}

	public static String convertToSqlTime(Date value) {
		if (value == null) {
			return "NULL";
		}
		// Only the time of day is kept, e.g. 14:05:09 becomes '14:05:09'; the date part is
		// dropped.
		return "'" + new SimpleDateFormat("HH:mm:ss").format(value) + "'";
	}
}
