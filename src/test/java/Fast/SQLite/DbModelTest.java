/*
 * Exercises DbModel through Robolectric's application context: saving, finding by key, raw where
 * clauses, update and delete on one table, and what happens once the model class gains a field.
 * V1.Baby and V2.Baby share the simple name Baby, and V2 adds a sex field. Each test first deletes
 * every row with the clause 1=1, so counts start from zero.
 */
package Fast.SQLite;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbModelTest {
	public static class V1 { public static class Baby { @DbKEY public int id; public String name; public boolean born; } }
	public static class V2 { public static class Baby { @DbKEY public int id; public String name; public boolean born; public String sex; } }
	public static class Babies extends DbModel<V1.Baby> { public Babies(Context c) { super(c); } }
	public static class Babies2 extends DbModel<V2.Baby> { public Babies2(Context c) { super(c); } }

	static V1.Baby baby(int id, String name, boolean born) {
		V1.Baby b = new V1.Baby();
		b.id = id; b.name = name; b.born = born;
		return b;
	}

	@Test
	public void savesFindsQueriesAndDeletes() {
		Babies dal = new Babies(RuntimeEnvironment.getApplication());
		dal.deleteWhere("1=1");
		dal.save(baby(1, "大宝", true));
		dal.save(baby(2, "二宝", false));
		dal.save(baby(3, "三宝", false));

		V1.Baby found = dal.find(2);
		assertEquals("二宝", found.name);
		assertFalse(found.born);
		assertTrue(dal.find(1).born);
		// A key with no row gives null rather than throwing.
		assertNull(dal.find(9));

		// where takes a raw SQL fragment, ordering included; the boolean born is expected stored
		// as 0 or 1.
		List<V1.Baby> unborn = dal.where("born=0 order by id");
		assertEquals(2, unborn.size());
		assertEquals(3, unborn.get(1).id);
		assertEquals("大宝", dal.findWhere("name='大宝'").name);

		// The row's key is passed again as the second argument to pick which row to replace.
		dal.update(baby(2, "二宝贝", true), 2);
		assertEquals("二宝贝", dal.find(2).name);

		dal.deleteWhere("born=1");
		// born=1 now matches id 1 and the updated id 2, leaving only id 3.
		assertEquals(1, dal.getCount());
		dal.delete(3);
		assertEquals(0, dal.getCount());
	}

	@Test
	public void tableIsRecreatedWhenTheModelGainsAField() {
		Babies old = new Babies(RuntimeEnvironment.getApplication());
		old.deleteWhere("1=1");
		old.save(baby(1, "大宝", true));
		assertEquals(1, old.getCount());

		Babies2 grown = new Babies2(RuntimeEnvironment.getApplication());
		// Though old just saved one row, the model with the extra field is expected to see an
		// empty table that already accepts the new sex column.
		assertEquals(0, grown.getCount());
		V2.Baby b = new V2.Baby();
		b.id = 5; b.name = "小宝"; b.sex = "女";
		grown.save(b);
		assertEquals("女", grown.find(5).sex);
	}
}
