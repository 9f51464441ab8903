/*
 * Checks that JSONHelper turns a reply with an "objects" array and a "meta" block into a BaseData
 * of Users, and that non-JSON text gives null from getObjectBase and an empty list from getList.
 */
package jsonhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravania.android.model.BaseData;
import com.bravania.android.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONHelperTest {

	@Test
	public void listAnswerGivesObjectsAndMeta() {
		BaseData<User> data = JSONHelper.getObjectBase(
				"{\"objects\":[{\"uid\":\"7\",\"nickname\":\"张三\"},{\"uid\":\"8\",\"nickname\":\"李四\"}],"
						+ "\"meta\":{\"page_count\":3,\"total_count\":41}}", User.class);
		assertEquals(2, data.getList().size());
		// Index 1 is the second array element, so this also checks that the list keeps the array's
		// order.
		assertEquals("李四", data.getList().get(1).getNickname());
		assertEquals(3, data.getMeta().getPage_count());
		assertEquals(41, data.getMeta().getTotal_count());
	}

	@Test
	public void nonJsonGivesNullAndBadListGivesEmptyList() {
		// An HTML error page stands for a reply that is not JSON; parsing it must answer null
		// rather than throw.
		assertNull(JSONHelper.getObjectBase("<html>502</html>", User.class));
		assertEquals(0, JSONHelper.getList("not a list", User.class).size());
	}
}
