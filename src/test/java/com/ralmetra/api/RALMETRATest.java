/*
 * Checks three things. RALMETRA.instance hands out one shared SDKInner, and the SDK entry points
 * can be called with plain arguments without throwing. setSpecialRequirements stores the caller's
 * map in the DataLoader singleton.
 */
package com.ralmetra.api;

import static org.junit.Assert.assertSame;

import android.content.Context;

import com.ralmetra.data.DataLoader;
import com.ralmetra.entity.ExtensionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RALMETRATest {

    @Test
    public void apiCallsRunAndSpecialRequirementsReachTheDataLoader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SDKInner sdk = RALMETRA.instance();
        // Two calls must yield the very same object.
        assertSame(sdk, RALMETRA.instance());

        // their bodies are in the native library: here they run and do nothing
        sdk.initSDK(context, "yqt", "user", "password", "channel", "url", new SDKInitListener() {
        });
        sdk.intoH5Activity(context, "url", "user", new HashMap(), "info");
        sdk.intoCustomizedH5Activity(context, "user", "account", new HashMap(), "url");
        RALMETRA.configureExtendFuncParam(new ExtensionConfig());
        RALMETRA.setSignRequestHTTPHeader(new HashMap());

        Map requirements = new HashMap();
        requirements.put("Mrch_ID", "105");
        RALMETRA.setSpecialRequirements(requirements);
        // config is private in DataLoader, so it is read by reflection. assertSame demands the
        // exact map passed in, not an equal copy.
        Field config = DataLoader.class.getDeclaredField("config");
        config.setAccessible(true);
        assertSame(requirements, config.get(DataLoader.getInstance()));
    }
}
