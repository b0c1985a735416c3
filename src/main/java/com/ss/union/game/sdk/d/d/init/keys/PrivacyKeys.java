/*
 * String constants name privacy dialog events: the dialog being shown, agree and disagree clicks,
 * the second-disagree confirm dialog and its buttons, and the toast.
 */
package com.ss.union.game.sdk.d.d.init.keys;

public class PrivacyKeys {
    public static final String PRIVACY_SHOW = "privacy_show";
    public static final String PRIVACY_WINDOW_SHOW = "privacy_window_show";
    public static final String CLICK_AGREE = "click_agree";
    public static final String CLICK_DISAGREE = "click_disagree";
    public static final String CLICK_DISAGREE_SECOND = "click_disagree_second";
    public static final String CONFIRM_SHOW = "confirm_show";
    public static final String CLICK_RETURN_PRIVACY = "click_return_privacy";
    public static final String CLICK_STILL_DISAGREE = "click_still_disagree";
    public static final String TOAST_SHOW = "toast_show";
}
