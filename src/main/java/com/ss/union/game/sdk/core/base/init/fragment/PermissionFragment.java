/*
 * Asks the user for a set of Android runtime permissions in a dialog fragment, then reports to an
 * LGRequestPermissionCallback which permissions ended up granted and which denied. The static
 * requestPermissions method classifies the permissions against the top activity. If none need
 * asking it answers at once; otherwise it shows a fragment that holds only the permissions to ask
 * for. Shortly after its data is initialised, the fragment stores a per-permission timestamp in
 * the lg_init_config preferences and starts the system prompt, then either finishes, shows a retry
 * panel or shows a go-to-settings panel. Every path ends in applyStatusBar, which recomputes the
 * results, calls the callback and closes the fragment.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.permission.PermissionMaster;
import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.ss.union.game.sdk.mvp.Presenter;
import com.ss.union.game.sdk.util.ActivityUtils;
import com.ss.union.game.sdk.util.LogHelper.Logger;
import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.SettingsHelper;
import com.ss.union.game.sdk.util.SharedPrefs;
import com.ss.union.game.sdk.util.ThreadUtils;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.d.d.log.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends BaseFragment<LGRequestPermissionCallback, Presenter> {

    private final static String TAG = "PermissionRequest";
    /**
     * Two days in milliseconds: 1000*60*60*24*2 = 172,800,000, which still fits in an int. In
     * time-limited mode, a permission that was asked for before is not asked again until this much
     * time has passed since its stored request time.
     */
    public static final int SKIP_TIME_SPACE_MS = 1000 * 60 * 60 * 24 * 2;
    public static final String KEY_SKIP_TIME_SPACE = "key_skip_time_space";
    public static final String KEY_TARGET_PERMISSION = "key_target_permission";
    /**
     * Request code passed when the app settings screen is opened; onActivityResult matches it to
     * re-evaluate the permissions when the user returns.
     */
    public static final int REQUEST_CODE_SETTING = 10010;

    private View contentView;
    private TextView titleView;
    private TextView warningView;
    private TextView allowView;
    private TextView denyView;
    /**
     * True means every permission not yet granted is requested regardless of earlier requests, and
     * the result is judged over all requested permissions; false applies the two-day rule and
     * judges only READ_PHONE_STATE.
     */
    private boolean skipTimeSpace = false;
    /**
     * Holds the request subset computed by requestPermissions, so permissions already granted
     * beforehand are not in it and do not appear in the lists that applyStatusBar reports.
     */
    private String[] permissions;
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    /**
     * Starts at -1, which matches no Configuration orientation value, so the first configuration
     * change always resizes the panel.
     */
    private int lastOrientation2 = -1;

    /**
     * Classification result; requestList is always a subset of deniedList, holding the denied
     * permissions that should actually be prompted for.
     */
    private static class PermissionState {
        List<String> requestList = new ArrayList<>();
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();
    }

    /**
     * Example: a permission last requested one day ago gives 86,400,000 ms elapsed, below
     * 172,800,000, so it stays denied without being requested; after three days it is requested
     * again only if the user has not chosen to stop being asked.
     */
    private static PermissionState classifyWithTimeLimit(Activity activity, String[] permissions) {
        PermissionState permissionState = new PermissionState();
        for (String permission : permissions) {
            if (PermissionMaster.createDynamicPermissionMaster().isGranted(activity, permission)) {
                permissionState.grantedList.add(permission);
            } else {
                permissionState.deniedList.add(permission);
                // Returns -1 when no time was stored or the preferences read failed; the
                // permission then counts as never requested.
                long requestTime = getRequestTime(permission);
                boolean hasRequested = requestTime != -1;
                boolean impassableSpace = System.currentTimeMillis() - requestTime >= SKIP_TIME_SPACE_MS;
                // an already requested permission is asked again only after the interval and if it may still prompt
                if (hasRequested) {
                    if (impassableSpace && shouldShowRationale(activity, permission)) {
                        permissionState.requestList.add(permission);
                    }
                } else {
                    permissionState.requestList.add(permission);
                }
            }
        }
        return permissionState;
    }

    /**
     * Every permission not yet granted is both denied and requested, without looking at earlier
     * request times.
     */
    private static PermissionState classifyWithoutTimeLimit(Activity activity, String[] permissions) {
        PermissionState permissionState = new PermissionState();
        for (String permission : permissions) {
            if (PermissionMaster.createDynamicPermissionMaster().isGranted(activity, permission)) {
                permissionState.grantedList.add(permission);
            } else {
                permissionState.deniedList.add(permission);
                permissionState.requestList.add(permission);
            }
        }
        return permissionState;
    }

    /**
     * Mode and permissions go into the arguments bundle so that initArgument can restore them; the
     * callback is set directly on the instance.
     */
    private static PermissionFragment newInstance(boolean skipTimeSpace, String[] permissions, LGRequestPermissionCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SKIP_TIME_SPACE, skipTimeSpace);
        bundle.putStringArray(KEY_TARGET_PERMISSION, permissions);
        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Example: for {CAMERA, READ_PHONE_STATE} with CAMERA granted and READ_PHONE_STATE never
     * asked, requestList is [READ_PHONE_STATE] and a dialog for that one permission is shown; if
     * both were granted, the callback gets ([CAMERA, READ_PHONE_STATE], []) at once and no dialog
     * appears.
     */
    public static void requestPermissions(boolean skipTimeSpace, String[] permissions, LGRequestPermissionCallback callback) {
        Activity activity = ActivityUtils.getTopActivity();
        // Without a top activity or with an empty array nothing can be asked; the callback then
        // gets an empty granted list and every given permission as denied, or two empty lists when
        // permissions is null.
        if (activity == null || permissions == null || permissions.length <= 0) {
            Logger.log(TAG, "startRequestPermission error IllegalArgumentException");
            if (callback != null) {
                callback.onRequestPermissionResult(new ArrayList<String>(),
                        permissions != null ? Arrays.asList(permissions) : new ArrayList<String>());
            }
            return;
        }
        PermissionState permissionState;
        if (skipTimeSpace) {
            permissionState = classifyWithoutTimeLimit(activity, permissions);
        } else {
            permissionState = classifyWithTimeLimit(activity, permissions);
        }
        if (permissionState.requestList.size() > 0) {
            Logger.log(TAG, "startRequestPermission: " + permissionState.requestList);
            // Only the permissions that need a prompt are passed on, so the fragment never re-asks
            // those already granted or held back by the time limit.
            String[] array = permissionState.requestList.toArray(new String[permissionState.requestList.size()]);
            new DialogBuilder(PermissionFragment.newInstance(skipTimeSpace, array, callback)).setAnimation(DialogBuilder.FlowAnimation.NONE).show();
        } else {
            Logger.log(TAG, "startRequestPermission There is no permission to request");
            if (callback != null) {
                callback.onRequestPermissionResult(permissionState.grantedList, permissionState.deniedList);
            }
        }
    }

    /**
     * Request times are saved before the prompt, so they are recorded whatever the user answers.
     */
    private void requestSystemPermissions(String[] permissions) {
        long time = System.currentTimeMillis();
        for (String s : permissions) {
            saveRequestTime(s, time);
        }
        PermissionMaster.createDynamicPermissionMaster().requestPermission(getActivity(), new DynamicPermissionCallback() {
            @Override
            public void onResult(Map<String, DynamicPermissionResult> permissions, boolean allGranted) {
                // The result map is ignored; after a 100 ms delay detachPresenter reads each
                // permission's live state itself.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detachPresenter();
                    }
                }, 100L);
            }
        }, permissions);
    }

    /**
     * True while the system may still show its prompt, that is, unless the user has picked the
     * option to stop being asked for this permission.
     */
    private static boolean shouldShowRationale(Activity context, String permission) {
        return !PermissionMaster.createDynamicPermissionMaster().isSelectedNoPrompt(context, permission);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return PermissionMaster.createDynamicPermissionMaster().isGranted(context, permission);
    }

    /**
     * Returns false when there are no arguments; otherwise the mode and the permissions come from
     * the bundle written by newInstance.
     */
    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            skipTimeSpace = bundle.getBoolean(KEY_SKIP_TIME_SPACE, false);
            permissions = bundle.getStringArray(KEY_TARGET_PERMISSION);
            Logger.log(TAG, "PermissionFragment argument isSkipTime =" + skipTimeSpace);
            Logger.log(TAG, "PermissionFragment argument permissions =" + Arrays.toString(permissions));
            return true;
        }
        return false;
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_permission";
    }

    @Override
    protected void initView() {
        contentView = findViewById("lg_request_permission_content");
        titleView = (TextView) findViewById("lg_request_permission_title");
        warningView = (TextView) findViewById("lg_request_permission_waring");
        allowView = (TextView) findViewById("lg_request_permission_allow");
        denyView = (TextView) findViewById("lg_request_permission_deny");
    }

    @Override
    protected void initData() {
        // The prompt is posted 100 ms later on the panel view and only if that view was found;
        // without it no request is made.
        if (contentView != null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lazyLoad();
                }
            }, 100L);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    private boolean hasTargetPermissions() {
        return permissions != null && permissions.length > 0;
    }

    /**
     * Decides what follows a prompt or a return from settings. In skip mode, the first permission
     * still not granted decides: the retry panel shows if it can still prompt, the settings panel
     * shows if not, and the flow finishes when all are granted. In time-limited mode, events are
     * logged first and only READ_PHONE_STATE matters: the flow finishes if it was not requested or
     * is granted; otherwise its prompt state picks the panel.
     */
    private void detachPresenter() {
        if (hasTargetPermissions()) {
            if (skipTimeSpace) {
                boolean showDeny = false, showForeverDeny = false;
                for (String permission : permissions) {
                    if (!PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), permission)) {
                        if (shouldShowRationale(getActivity(), permission)) {
                            showDeny = true;
                            break;
                        } else {
                            showForeverDeny = true;
                            break;
                        }
                    }
                }
                if (showDeny) {
                    Logger.log(TAG, "PermissionFragment permission result show deny dialog");
                    showDenyDialog();
                } else if (showForeverDeny) {
                    Logger.log(TAG, "PermissionFragment permission result show forever deny dialog");
                    showForeverDenyDialog();
                } else {
                    Logger.log(TAG, "PermissionFragment permission result get permission");
                    applyStatusBar();
                }
                return;
            }
            dismissLoadingDialog();
            if (!Arrays.asList(permissions).contains(Manifest.permission.READ_PHONE_STATE)
                    || PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                applyStatusBar();
            } else if (shouldShowRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                Logger.log(TAG, "PermissionFragment permission result TimeLimit show deny dialog");
                showDenyDialog();
            } else {
                Logger.log(TAG, "PermissionFragment permission result TimeLimit show forever deny dialog");
                showForeverDenyDialog();
            }
        } else {
            applyStatusBar();
        }
    }

    /**
     * Shown when the system will no longer prompt. The allow button opens the app settings, and
     * the return comes back through onActivityResult; the deny button finishes with the current
     * state.
     */
    private void showForeverDenyDialog() {
        if (contentView != null) {
            EventTracker.EventLogger.logEvent("device_authority", "forbid_never_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResourceUtils.getString2("lg_request_permission_waring2"));
            allowView.setText(ResourceUtils.getString2("lg_request_permission_go_setting"));
            allowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.EventLogger.logEvent("device_authority", "click_to_setup");
                    SettingsHelper.AppSettings.startAppSettings(PermissionFragment.this, REQUEST_CODE_SETTING);
                }
            });
            denyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.EventLogger.logEvent("device_authority", "click_forbid_two");
                    applyStatusBar();
                }
            });
        }
    }

    /**
     * Shown while a prompt is still possible. The allow button runs lazyLoad, which hides the
     * panel and prompts again, so the user can repeat until they grant or refuse here.
     */
    private void showDenyDialog() {
        if (contentView != null) {
            EventTracker.EventLogger.logEvent("device_authority", "forbid_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResourceUtils.getString2("lg_request_permission_waring1"));
            allowView.setText(ResourceUtils.getString2("lg_request_permission_allow"));
            allowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.EventLogger.logEvent("device_authority", "click_allow");
                    lazyLoad();
                }
            });
            denyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.EventLogger.logEvent("device_authority", "click_forbid_one");
                    applyStatusBar();
                }
            });
        }
    }

    /**
     * Single exit of the fragment: the lists are rebuilt from live permission state rather than
     * from the prompt result, passed to the callback, and then back() closes the fragment.
     */
    private void applyStatusBar() {
        Logger.log(TAG, "PermissionFragment permission end");
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        if (hasTargetPermissions()) {
            for (String permission : permissions) {
                if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), permission)) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }
        }
        this.grantedPermissions = grantedPermissions;
        this.deniedPermissions = deniedPermissions;
        if (getCallback() != null) {
            getCallback().onRequestPermissionResult(grantedPermissions, deniedPermissions);
        }
        back();
    }

    /**
     * The panel is hidden while the system prompt is up; an empty permission set skips the prompt
     * and finishes directly.
     */
    private void lazyLoad() {
        hideContentView();
        if (hasTargetPermissions()) {
            requestSystemPermissions(permissions);
        } else {
            applyStatusBar();
        }
    }

    private void hideContentView() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Only logs events for location, storage and phone state: 1 for granted, 2 for denied but
     * still promptable, 3 otherwise. Storage counts as 1 only when both read and write are
     * granted, and as 2 only when both can still prompt. All three are checked whether or not they
     * were requested.
     */
    private void dismissLoadingDialog() {
        if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit Location GET");
            EventTracker.EventLogger.logEventWithValue("system_authority", "location_authorize", "1");
        } else if (shouldShowRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit Location DENY");
            EventTracker.EventLogger.logEventWithValue("system_authority", "location_authorize", "2");
        } else {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit Location FOREVER DENY");
            EventTracker.EventLogger.logEventWithValue("system_authority", "location_authorize", "3");
        }
        if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit SD GET");
            EventTracker.EventLogger.logEventWithValue("system_authority", "file_authorize", "1");
        } else if (shouldShowRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && shouldShowRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit SD DENY");
            EventTracker.EventLogger.logEventWithValue("system_authority", "file_authorize", "2");
        } else {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit SD FOREVER DENY");
            EventTracker.EventLogger.logEventWithValue("system_authority", "file_authorize", "3");
        }
        if (PermissionMaster.createDynamicPermissionMaster().isGranted(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit phone GET");
            EventTracker.EventLogger.logEventWithValue("system_authority", "device_authorize", "1");
        } else if (shouldShowRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit phone DENY");
            EventTracker.EventLogger.logEventWithValue("system_authority", "device_authorize", "2");
        } else {
            Logger.log(TAG, "PermissionFragment permission result TimeLimit phone FOREVER DENY");
            EventTracker.EventLogger.logEventWithValue("system_authority", "device_authorize", "3");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request code re-runs the decision; other results are left to the
        // superclass.
        if (requestCode == REQUEST_CODE_SETTING) {
            detachPresenter();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width is reloaded from a dimension resource only when the orientation actually
        // changed, so other configuration changes leave the layout untouched.
        if (lastOrientation2 != newConfig.orientation) {
            lastOrientation2 = newConfig.orientation;
            // 设置旋转变化后的宽度
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // 设置正确的适配的值
            layoutParams.width = ResourceUtils.getDimensionPixelSize2("lg_request_permission_container_width");
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The key is the permission name plus _time in the lg_init_config preferences. Any failure is
     * swallowed, so a lost write makes the permission look never requested the next time.
     */
    public void saveRequestTime(String permission, long time) {
        try {
            SharedPrefs.get("lg_init_config").putLong(permission + "_time", time);
        } catch (Throwable t) {
        }
    }

    private static long getRequestTime(String permission) {
        long value = -1;
        try {
            value = SharedPrefs.get("lg_init_config").getLong(permission + "_time", -1L);
        } catch (Throwable t) {
        }
        return value;
    }

}
