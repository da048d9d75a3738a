/*
 * Counts rows through the inherited connection: count builds a SELECT COUNT(*) query that
 * selectLong runs, and exists reports whether that count exceeds zero.
 */
package com.quadalio.jorm.util;

import java.sql.Connection;

public class DBAssistant extends DBBase {

	public DBAssistant(Connection conn, boolean autoClose) {
		super(conn, autoClose);
	}

	public long count(String table, String whereSql, Object... params) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT COUNT(*) FROM ");
		// whereSql is appended verbatim after a space, so it must include its own WHERE keyword.
		sql.append(table).append(' ').append(whereSql);
		return selectLong(sql.toString(), params);
	}

	public boolean exists(String table, String whereSql, Object... params) {
		return count(table, whereSql, params) > 0L;
	}

}
