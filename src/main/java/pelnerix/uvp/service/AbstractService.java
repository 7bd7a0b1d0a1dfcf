package pelnerix.uvp.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import pelnerix.uvp.database.DBHandleDerby;

/**
 * Database access shared by the services: statements with their values as parameters.
 */
public abstract class AbstractService {
	private static final Logger LOG = Logger.getLogger(AbstractService.class);

	/**
	 * Reads one object from the current row of a result set.
	 */
	protected interface RijLezer<T> {
		T lees(ResultSet rs) throws SQLException;
	}

	protected static Connection getConnection() {
		return DBHandleDerby.getInstance().getConnection();
	}

	/**
	 * Binds the values in order; a null value becomes SQL NULL of its parameter's type.
	 */
	protected static void bind(PreparedStatement ps, Object... waarden) throws SQLException {
		for (int i = 0; i < waarden.length; i++) {
			if (waarden[i] == null) {
				ps.setNull(i + 1, ps.getParameterMetaData().getParameterType(i + 1));
			} else {
				ps.setObject(i + 1, waarden[i]);
			}
		}
	}

	protected static <T> List<T> laad(String sql, RijLezer<T> lezer, Object... waarden) {
		List<T> result = new ArrayList<>();
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			bind(ps, waarden);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					result.add(lezer.lees(rs));
				}
			}
		} catch (SQLException e) {
			throw fout(sql, e);
		}
		return result;
	}

	/**
	 * The first object found, null when there is none.
	 */
	protected static <T> T laadEen(String sql, RijLezer<T> lezer, Object... waarden) {
		List<T> result = laad(sql, lezer, waarden);
		return result.isEmpty() ? null : result.get(0);
	}

	protected static int voerUit(String sql, Object... waarden) {
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			bind(ps, waarden);
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw fout(sql, e);
		}
	}

	protected static IllegalStateException fout(String sql, SQLException e) {
		LOG.error("Fout bij " + sql + ": " + e);
		return new IllegalStateException("Databasefout: " + e.getMessage(), e);
	}

	/**
	 * A number held as text; empty is 0.
	 */
	protected static int getal(String value) {
		return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
	}
}
