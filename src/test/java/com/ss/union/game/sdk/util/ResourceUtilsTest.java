/*
 * Checks that resources looked up by name at run time resolve: the toast's text view id, and a
 * styleable array together with its attribute index.
 */
package com.ss.union.game.sdk.util;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.union.game.sdk.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ResourceUtilsTest extends SdkTestBase {

    @Before
    public void setUp() {
        // Runs before each test so the lookups use this test's application.
        followThisTestsApplication();
    }

    @Test
    public void toastShowsTextInLayoutFoundByName() {
        ToastManager.getInstance().show("hello");
        // The toast is shown through the main looper, so the looper is idled first.
        ShadowLooper.idleMainLooper();
        TextView text = (TextView) ShadowToast.getLatestToast().getView();
        // The toast's view is the text view itself, with the id found by name.
        assertEquals(ResourceUtils.getViewId("lg_toast_common_content"), text.getId());
        assertEquals("hello", text.getText().toString());
    }

    @Test
    public void styleableFoundByNameReadsItsAttribute() {
        // An attribute set that gives titleText the value Feedback, read back through the
        // styleable index found by name.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(ResourceUtils.getResourceId("attr", "titleText"), "Feedback").build();
        TypedArray a = ContextHolder.getContext().obtainStyledAttributes(attrs,
                ResourceUtils.getRIntArray("styleable", "FeedbackHeaderView"));
        assertEquals("Feedback", a.getString(ResourceUtils.getRInt("styleable", "FeedbackHeaderView_titleText")));
        // A TypedArray must be recycled once it has been read.
        a.recycle();
    }
}
