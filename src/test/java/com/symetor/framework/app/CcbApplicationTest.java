/*
 * Runs against the application that Robolectric creates for the test and checks what its start-up
 * leaves behind: the global instance and context, activity tracking, and a tip database seeded
 * from bundled JSON. The second test inserts a function row into the emergency config store. It
 * then checks that the activity manager routes that function ID to the configured class and an
 * unknown ID to the not-opened screen. It also checks that the hidden-function screen opens from
 * the drawer logo and routes its own row.
 */
package com.symetor.framework.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.funhide.FunHideHomeAct;
import com.symetor.framework.pageConfig.Bean.FunParam;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager;
import com.symetor.framework.sqladdress.tableBean.FUNC_CONFDEPLOY;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.CityModel;
import com.symetor.framework.ui.widget.CcbNotOpenedActivity;
import com.symetor.framework.util.CcbContextUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CcbApplicationTest {

    @Test
    public void startSetsUpContextTrackingAndTheSeededTipDatabase() throws Exception {
        // The app singleton and the context utility must both already point at the Robolectric
        // application, so start-up has run before any test body.
        assertSame(RuntimeEnvironment.getApplication(), CcbApplication.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), CcbContextUtils.getCcbContext().getApplicationContext());

        // Driving an activity through its lifecycle must register it as the top activity with the
        // tracking manager.
        Activity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertSame(activity, ActivityManager.getInstance().getTopActivity());

        // flow_local.json and city_code_local.json were read into ccb_tip.db at start
        assertEquals("com.symetor.framework.funhide.FunHideHomeAct",
                CcbTipManager.getInstance().getFlowModelByPageId("090100000000").getClass_name());
        List<CityModel> cities = CcbTipManager.getInstance().getAllCityModels();
        // the query takes levels 2, 4, 5 and 6 (the first of its five arguments is the status)
        assertEquals(2, cities.size());
        // Picks the city with code 440100; getAllCfg then returns one JSON object in which the
        // country, province and city configs are each held as a raw JSON string.
        CityModel guangzhou = null;
        for (CityModel city : cities) {
            if ("440100".equals(city.getC_CODE())) {
                guangzhou = city;
            }
        }
        JSONObject cfg = new JSONObject(CcbTipManager.getInstance().getAllCfg(guangzhou));
        assertEquals("{\"currency\":\"CNY\"}", cfg.getString("countryCfg"));
        assertEquals("{\"branch\":\"440\"}", cfg.getString("provinceCfg"));
        assertEquals("{\"branch\":\"4401\"}", cfg.getString("cityCfg"));
    }

    @Test
    public void functionIdsOpenTheirActivityOrTheNotOpenedPage() {
        // Status 1 row that maps function 09010000 to FunHideHomeAct; startCcbActivity is expected
        // to find it by FUNC_ID.
        FUNC_CONFDEPLOY fun = new FUNC_CONFDEPLOY();
        fun.FUNC_ID = "09010000";
        fun.FUNC_STATUS = "1";
        fun.CLASS_NAME = FunHideHomeAct.class.getName();
        CcbSqlEmergencyManager.getInstance().insert(fun);

        Activity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // The started intent targets the configured class and carries the function ID under
        // FunParam.FUND_ID.
        CcbActivityManager.getInstance().startCcbActivity(activity, "09010000");
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FunHideHomeAct.class.getName(), next.getComponent().getClassName());
        assertEquals("09010000", next.getStringExtra(FunParam.FUND_ID));

        // An ID with no row in the table falls back to CcbNotOpenedActivity instead of failing.
        CcbActivityManager.getInstance().startCcbActivity(activity, "01234567");
        assertEquals(CcbNotOpenedActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the hidden-function screen opens from a long press on the drawer logo
        activity.findViewById(R.id.ccb_drawer_logo).performLongClick();
        assertEquals(FunHideHomeAct.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // its one row routes function 09010000
        FunHideHomeAct hidden = Robolectric.buildActivity(FunHideHomeAct.class).setup().get();
        // The row click resolves through the same function table, so it lands on the class
        // inserted above, which is FunHideHomeAct itself.
        hidden.findViewById(R.id.rl_pri_funhide).performClick();
        assertEquals(FunHideHomeAct.class.getName(),
                Shadows.shadowOf(hidden).getNextStartedActivity().getComponent().getClassName());
    }
}
