/*
 * Entity for table test_news keyed by id; isshow and sort become INTEGER columns, name a TEXT
 * column.
 */
package Fast.Model;

import Fast.SQLite.DbKEY;

public class test_news {
    @DbKEY
	public int id;
	public int isshow;
	public String name;
	public int sort;
}
