/*
 * Starts the SDK with the debug switch on and checks the environment dialog that holds up init. It
 * then checks the automatic detection float view, its report screen and a parameter's detail
 * screen.
 */
package com.ss.union.game.sdk.services;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.AutomaticDetectionFloatView;
import com.ss.union.game.sdk.settings.SdkSettings;
import com.ss.union.game.sdk.util.ResourceUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import platformserver.ServiceRoutes;

import static org.junit.Assert.assertEquals;

/** A game built with the debug switch on: env tip at start, automatic detection (the test crash file: StartTest). */
public class DebugSwitchTest extends SdkTestBase {

    @Test
    public void envTipAndDetection() throws Exception {
        // Set before init, which reads it during the start.
        ReflectionHelpers.setStaticField(SdkSettings.AppInfoConfig.class, "debugSwitch", true);
        grantStartPermissions();
        AtomicReference<String> init = init(newActivity());
        assertEquals("沙盒环境", ((TextView) view("lg_sdk_common_dialog_tv_title")).getText().toString());
        // Init reports success only after this dialog is dismissed.
        tap("lg_sdk_common_enhance_btn");
        assertEquals("success", await(init));

        // The float view is added some time after init, so the test polls for it.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return FloatViewManager.getInstance().getFloatView(AutomaticDetectionFloatView.class) != null;
            }
        });
        BaseFloatView floatView = (BaseFloatView) FloatViewManager.getInstance().getFloatView(AutomaticDetectionFloatView.class);
        View button = floatView.getView().findViewById(ResourceUtils.getViewId("lg_automatic_detection_float_layout_root"));
        button.performClick();
        // Two clicks with a 700 ms pause between them reach the report screen checked next.
        Thread.sleep(700);
        button.performClick();
        assertEquals("检测报告ID：1001", ((TextView) view("lg_common_header_view_tv_title")).getText().toString());
        // The first report the server received lists five detection items.
        assertEquals(5, ServiceRoutes.DETECT_REPORTS.get(0).getJSONArray("detect_items").length());
        tap("lg_common_header_view_right_text_btn");
        ListView params = view("lg_automatic_detection_params_list_view");
        // The first row is built from the list's adapter and clicked, opening that parameter's
        // detail screen.
        params.getAdapter().getView(0, null, params).findViewById(ResourceUtils.getViewId("lg_detection_parameter_item_layout")).performClick();
        assertEquals("示例游戏", ((TextView) view("lg_detection_parameter_detail_tv_params_description")).getText().toString());
    }
}
