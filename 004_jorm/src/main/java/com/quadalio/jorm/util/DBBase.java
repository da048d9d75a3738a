/*
 * Runs queries and updates through PreparedStatements from prepare, which binds params in order
 * with setObject. Every public method ends in close(), so with autoClose an instance is good for
 * one call only. Without autoClose, the caller owns the connection and must close it.
 */
package com.quadalio.jorm.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain JDBC calls on one connection. SQLException is rethrown unchecked; with autoClose the
 * connection is closed after each call.
 */
public class DBBase {

	private Connection conn;
	private boolean autoClose;

	public DBBase(Connection conn, boolean autoClose) {
		this.conn = conn;
		this.autoClose = autoClose;
	}

	/**
	 * @return one map per row, keyed by the UPPER-CASE column label
	 */
	public List<Map<String, Object>> select(String sql, Object... params) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// try-with-resources closes the result set and statement before the finally block closes
		// the connection, so they are never closed after it.
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Keys are upper-cased, so the label Id becomes ID. If two labels collide, the
					// later value replaces the earlier one, which keeps its first position.
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			close();
		}
	}

	/**
	 * @return first column of the first row, 0 for no row or NULL
	 */
	public long selectLong(String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			// Only the first row is read. A non-numeric value throws ClassCastException, which is
			// not wrapped since it is not an SQLException.
			Object value = rs.next() ? rs.getObject(1) : null;
			return value == null ? 0L : ((Number) value).longValue();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			close();
		}
	}

	public int execute(String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, params)) {
			// Returns the driver's count of affected rows.
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			close();
		}
	}

	public boolean existsTable(String name) {
		try {
			DatabaseMetaData md = conn.getMetaData();
			// All-null patterns list every table in every catalog and schema, so a name matches
			// case-insensitively in any schema.
			try (ResultSet rs = md.getTables(null, null, null, null)) {
				while (rs.next()) {
					if (name.equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
						return true;
					}
				}
			}
			return false;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			close();
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		// A null params array binds nothing; JDBC parameter positions start at 1, hence i + 1.
		for (int i = 0; params != null && i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	private void close() {
		if (autoClose) {
			try {
				conn.close();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
