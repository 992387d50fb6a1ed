/*
 * Holds one SQL string; of wraps a string array into statements in the same order, one statement
 * per element.
 */
package app.dbpatch;

public class PatchStatement {
	private final String sql;

	public PatchStatement(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	public static PatchStatement[] of(String[] sqls) {
		PatchStatement[] statements = new PatchStatement[sqls.length];
		for (int i = 0; i < sqls.length; i++) {
			statements[i] = new PatchStatement(sqls[i]);
		}
		return statements;
	}
}
