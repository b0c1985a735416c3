/*
 * Checks that pages shown through DialogBuilder live inside one dialog fragment tagged lg_dialog
 * on the activity. The first page shows the dialog, navigation pushes a second page onto its
 * fragment stack, back leaves one page added, and closing the first page removes the dialog. Page
 * is a minimal BaseFragment with empty hooks that only exposes the protected navigation and back
 * calls. The main looper is idled after each step so that posted fragment work has run before the
 * assertion.
 */
package com.ss.union.game.sdk.common;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.mvp.Presenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DialogStackTest extends SdkTestBase {

    public static class Page extends BaseFragment<Object, Presenter> {
        @Override
        protected String getLayoutId() {
            return "lg_toast_common";
        }

        @Override
        protected boolean initArgument(Bundle arguments) {
            return true;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void loadData() {
        }

        @Override
        protected void initListener() {
        }

        void open(BaseFragment page) {
            navigation(page);
        }

        void goBack() {
            back();
        }
    }

    @Test
    public void screensOpenAndCloseOverTheActivity() {
        // Each test gets a new Application, so the SDK is pointed at this test's one before the
        // activity is made.
        followThisTestsApplication();
        Activity activity = newActivity();
        Page first = new Page();
        Page second = new Page();

        new DialogBuilder(first).show();
        ShadowLooper.idleMainLooper();
        MainDialog dialog = (MainDialog) activity.getFragmentManager().findFragmentByTag("lg_dialog");
        assertTrue(dialog.isShowing() && first.isAdded());

        first.open(second);
        ShadowLooper.idleMainLooper();
        assertEquals(2, dialog.getFragmentStack().size());

        second.goBack();
        ShadowLooper.idleMainLooper();
        // After back the stack is not checked by size; only the entries still added are counted.
        assertEquals(1, visible(dialog.getFragmentStack()));

        first.close();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("lg_dialog"));
    }

    /**
     * Counts entries that are non-null and added, e.g. a stack holding first (added) and a removed
     * second gives 1.
     */
    private static int visible(java.util.List<Fragment> fragments) {
        int n = 0;
        for (Fragment f : fragments) {
            n += f != null && f.isAdded() ? 1 : 0;
        }
        return n;
    }
}
