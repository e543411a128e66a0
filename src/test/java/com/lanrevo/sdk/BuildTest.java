package com.lanrevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's manifest and assets are what the host sees. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void manifestAndAssetsAreSeen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.lanrevo.sdk", context.getPackageName());
        context.getAssets().open("app_config.json").close();
        assertNotNull(context.getPackageManager().resolveContentProvider("com.lanrevo.sdk.SensorsDataContentProvider", 0));
    }
}
