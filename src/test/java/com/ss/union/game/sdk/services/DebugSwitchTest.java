package com.ss.union.game.sdk.services;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.AutomaticDetectionFloatView;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.settings.DebugSwitchManager;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.atomic.AtomicReference;

import platformserver.ServiceRoutes;

import static com.ss.union.game.sdk.services.DebugAndDeviceTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A game built with the debug switch on: env tip at start, automatic detection, the test crash file. */
public class DebugSwitchTest extends SdkTestBase {

    @Test
    public void envTipDetectionAndTestCrash() throws Exception {
        ReflectionHelpers.setStaticField(SdkSettings.AppInfoConfig.class, "debugSwitch", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ohayooSdkDebugSwitch"));
        writer.write("{\"switch_trigger_crash\":true}");
        writer.close();
        final AtomicReference<String> init = new AtomicReference<>();
        VGameCore.init(Robolectric.buildActivity(Activity.class).setup().get(), new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                init.set("ok");
            }

            @Override
            public void onInitFail(int code, String message) {
                init.set(code + " " + message);
            }
        });
        assertEquals("沙盒环境", ((TextView) shown("lg_sdk_common_dialog_tv_title")).getText().toString());
        shown("lg_sdk_common_enhance_btn").performClick();
        assertEquals("ok", await(init));

        BaseFloatView floatView = null;
        for (int i = 0; i < 300 && floatView == null; i++) {
            ShadowLooper.idleMainLooper();
            floatView = (BaseFloatView) FloatViewManager.getInstance().getFloatView(AutomaticDetectionFloatView.class);
        }
        View button = floatView.getView().findViewById(ResourceUtils.getViewId("lg_automatic_detection_float_layout_root"));
        button.performClick();
        Thread.sleep(700);
        button.performClick();
        assertEquals("检测报告ID：1001", ((TextView) shown("lg_common_header_view_tv_title")).getText().toString());
        assertEquals(5, ServiceRoutes.DETECT_REPORTS.get(0).getJSONArray("detect_items").length());
        shown("lg_common_header_view_right_text_btn").performClick();
        ListView params = (ListView) shown("lg_automatic_detection_params_list_view");
        params.getAdapter().getView(0, null, params).findViewById(ResourceUtils.getViewId("lg_detection_parameter_item_layout")).performClick();
        assertEquals("示例游戏", ((TextView) shown("lg_detection_parameter_detail_tv_params_description")).getText().toString());

        for (int i = 0; i < 300 && !DebugSwitchManager.triggerCrashSwitch; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        VGameCore.triggerCrash();
        try {
            ShadowLooper.idleMainLooper();
            fail();
        } catch (NullPointerException e) {
            assertEquals("test crash", e.getMessage());
        }
    }
}
