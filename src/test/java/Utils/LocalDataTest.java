/*
 * Checks three local stores under Robolectric in one pass. The nickname table must keep one
 * encrypted value per card number that decodes back to the latest nickname. The abnormal-account
 * list must report a number only after it is added. The login preferences must return a saved
 * token, and an empty user name when none was set.
 */
package Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import CCB.NETBANK.SAFE.eSafeLib;

import android.content.Context;
import android.database.Cursor;

import com.symetor.bean.HuaMiLoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local databases (nicknames stored encrypted, abnormal accounts) and preferences. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	@Test
	public void storesNicknamesAccountsAndLogin() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DBOperation db = new DBOperation(context, new eSafeLib(context));
		db.updateNickname("6217001234567890123", "工资卡");
		// The second write for the same card number must replace the first, because the cursor
		// below must yield exactly one row, holding the later nickname.
		db.updateNickname("6217001234567890123", "旅行卡");
		Cursor c = db.queryNickname("6217001234567890123");
		assertTrue(c.moveToNext());
		String stored = c.getString(0);
		assertNotEquals("旅行卡", stored);
		assertEquals("旅行卡", db.getDecodeString(stored));
		assertFalse(c.moveToNext());

		DBUtil accounts = new DBUtil(context);
		assertFalse(accounts.PANIsExistInAbtornalFile("6217001234567890123"));
		accounts.addPAN("6217001234567890123");
		assertTrue(accounts.PANIsExistInAbtornalFile("6217001234567890123"));

		HuaMiLoginBean login = new HuaMiLoginBean();
		login.setUserId("u1");
		login.setAppToken("t1");
		SPUtils.setLoginInfo(context, login);
		assertEquals("t1", SPUtils.getLoginInfo(context).getAppToken());
		assertEquals("", SPUtils.getLoginInfo(context).getUserName());
	}
}
