/*
 * Entity mapped by DbModel to table UserVerify, keyed by id, with TEXT username and password
 * columns.
 */
package Fast.Model;

import Fast.SQLite.DbKEY;

public class UserVerify {
	@DbKEY
	public int id=0;
	public String username="";
	public String password="";
}
