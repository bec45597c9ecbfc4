/*
 * Entity mapped by DbModel to table test, keyed by id, with TEXT title and content columns.
 */
package Fast.Model;

import Fast.SQLite.DbKEY;

public class test {
	@DbKEY
	public int id=0;
	public String title="";
	public String content="";
}
