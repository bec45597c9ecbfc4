/*
 * Checks JsonHelper's reflection-based mapping between JSON and public fields. A reply is read
 * first, with its info field kept as raw JSON text. That text is then read again into a model or
 * into a list of models. Strings holding numbers become ints, "/Date(ms)/" becomes a Date, and
 * lists and nested objects are filled. Bad input leaves the model unchanged. ToJSON writes longs
 * and doubles as numbers and Boolean lists as 1 and 0.
 */
package Fast.Helper;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {
	/**
	 * info is a String, so an object or array inside it is kept as JSON text for a second pass.
	 */
	public static class Reply { public int state; public String info; }
	public static class Member { public String nickname; public int jifen; public float height; public boolean vip; public Date birthday; public List<String> labels; public Store store; }
	public static class Store { public String name; }
	public static class Order { public long id; public double price; public List<Boolean> paid; }

	@Test
	public void readsAnInfoThatHoldsAnObject() {
		Reply reply = new Reply();
		// state and jifen arrive as strings and must still land in int fields. The birthday uses
		// the /Date(milliseconds)/ form.
		JsonHelper.JSON(reply, "{\"state\":\"0\",\"info\":{\"nickname\":\"小米\",\"jifen\":\"12\",\"height\":1.5,\"vip\":true,"
				+ "\"birthday\":\"/Date(1417053148000)/\",\"labels\":[\"新手\",\"辣妈\"],\"store\":{\"name\":\"一店\"}}}");
		assertEquals(0, reply.state);

		Member m = new Member();
		JsonHelper.JSON(m, reply.info);
		assertEquals("小米", m.nickname);
		assertEquals(12, m.jifen);
		assertEquals(1.5f, m.height, 0);
		assertTrue(m.vip);
		assertEquals(1417053148000L, m.birthday.getTime());
		assertEquals(2, m.labels.size());
		assertEquals("辣妈", m.labels.get(1));
		assertEquals("一店", m.store.name);
	}

	@Test
	public void readsAnInfoThatHoldsAList() {
		// The class-taking form creates the instance itself, and a missing field keeps its
		// default.
		Reply reply = JsonHelper.JSON(Reply.class, "{\"state\":0,\"info\":[{\"nickname\":\"甲\"},{\"nickname\":\"乙\",\"jifen\":3}]}");
		List<Member> list = new ArrayList<Member>();
		// Appends one Member for each array element, read with the same rules as a single object.
		JsonHelper.JSON(list, Member.class, reply.info);
		assertEquals(2, list.size());
		assertEquals("乙", list.get(1).nickname);
		assertEquals(3, list.get(1).jifen);
	}

	@Test
	public void leavesTheModelAloneOnBadJson() {
		Reply reply = new Reply();
		reply.state = 7;
		// Text that is not JSON leaves every field as it was: state keeps 7 and info stays null.
		JsonHelper.JSON(reply, "<html>error</html>");
		assertEquals(7, reply.state);
		assertNull(reply.info);
	}

	@Test
	public void writesLongDoubleAndBooleanListValues() {
		Order order = new Order();
		order.id = 12;
		order.price = 2.5;
		order.paid = new ArrayList<Boolean>(Arrays.asList(true, false));
		// Fields come out in declaration order, each as "\"name\":value" after a space, and true
		// and false are written as 1 and 0.
		assertEquals("{ \"id\":12, \"price\":2.5, \"paid\":[1,0]}", JsonHelper.ToJSON(order));
	}
}
