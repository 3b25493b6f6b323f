/*
 * Creates the card database file at version 1 with a one-off SQLiteOpenHelper, so the next open
 * through the app's card models finds an old file. The store and reads that follow pass only if
 * the newer columns are present after the app opens that file. HceTests.reset runs first so no
 * earlier file or state carries in.
 */
package com.symetor.hce;

import static com.symetor.hce.HceTests.BRANCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.JHDBHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card database made at version 1 (init.sql) is upgraded through init1_2.sql ... init4_5.sql to the columns the cards use. */
@RunWith(RobolectricTestRunner.class)
public class HceCardDatabaseTest {

	@Before
	public void fresh() throws Exception {
		HceTests.reset();
	}

	@Test
	public void aVersionOneDatabaseUpgradesToTheColumnsTheCardsUse() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Uses JHDBHelper's database name, so the app later opens this very file.
		new SQLiteOpenHelper(context, JHDBHelper.DB_NAME, null, 1) {
			public void onCreate(SQLiteDatabase db) {
				JHDBHelper.excuteSqlFromAssets(context, db, "init.sql");
			}

			// Left empty because this helper only ever creates version 1.
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase("").close();
		HceTests.storeCard(context, "6217009876543210");
		HCECardModel card = HCECardModel.getHCECardByCardNo(context, "6217009876543210");
		// The three fields are joined into one string, so a single failure shows CTQ, card type
		// and branch code together.
		assertEquals("1 HCE " + BRANCH, card.CTQ + " " + card.APPLY_CARD_TYPE + " " + card.panInstCode);
		// A freshly stored card must not report that its key needs updating.
		assertFalse(HCE_LUKModel.isShouldUpdateKey(context, "6217009876543210"));
	}
}
