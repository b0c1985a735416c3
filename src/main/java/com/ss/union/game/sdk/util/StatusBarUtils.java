/*
 * Changes how a window's status bar looks: its color, translucency, visibility, and whether its
 * icons are dark for a light background. The Activity, Dialog and DialogFragment overloads return
 * early on null and forward to the Dialog or Window form, where the work is done. The Window-level
 * methods catch every Throwable, so they never fail the caller. setLightStatusBar tries
 * setMiuiLightStatusBar and setMeizuLightStatusBar through reflection before the standard API 23
 * flag, and paints the bar black if none succeeds. Several methods replace the decor view's whole
 * system UI visibility, so the order of calls matters.
 */
package com.ss.union.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏相关
 */
public class StatusBarUtils {

    /**
     * Reads the platform's status_bar_height dimension through the context from ContextHolder.
     * Returns 0 when there is no context, when the resource is not found, or when the lookup
     * throws.
     */
    public static int getStatusBarHeight() {
        Context context = ContextHolder.getContext();
        int statusBarHeight = 0;
        if (context == null) {
            return 0;
        }
        try {
            //获取status_bar_height资源的ID
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable t) {

        }
        return statusBarHeight;
    }

    /**
     * 是否支持状态栏亮、暗色模式
     */
    public static boolean isImmersiveSupported() {
        // True when RomUtils.isMiui or RomUtils.isFlyme reports true, or on API 23 and later,
        // where the standard light-status-bar flag exists.
        return RomUtils.isMiui() || RomUtils.isFlyme() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean setLightStatusBar(Activity a, boolean light) {
        if (a == null) {
            return false;
        }
        return setLightStatusBar(a.getWindow(), light);
    }

    public static boolean setLightStatusBar(Dialog dialog, boolean light) {
        if (dialog == null) {
            return false;
        }
        return setLightStatusBar(dialog.getWindow(), light);
    }

    public static boolean setLightStatusBar(DialogFragment dialogFragment, boolean light) {
        if (dialogFragment == null) {
            return false;
        }
        // DialogFragment.getDialog can return null before the dialog exists; the Dialog overload
        // then turns that into a false return.
        return setLightStatusBar(dialogFragment.getDialog(), light);
    }

    public static void setStatusBarColor(Activity a, String color) {
        if (a == null) {
            return;
        }
        setStatusBarColor(a.getWindow(), color);
    }

    public static void setStatusBarColor(Dialog dialog, String color) {
        if (dialog == null) {
            return;
        }
        setStatusBarColor(dialog.getWindow(), color);
    }

    public static void setStatusBarColor(DialogFragment dialogFragment, String color) {
        if (dialogFragment == null) {
            return;
        }
        setStatusBarColor(dialogFragment.getDialog(), color);
    }

    public static void clearTranslucentStatusBar(Activity a) {
        if (a == null) {
            return;
        }
        clearTranslucentStatusBar(a.getWindow());
    }

    public static void clearTranslucentStatusBar(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        clearTranslucentStatusBar(dialog.getWindow());
    }

    public static void clearTranslucentStatusBar(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }
        clearTranslucentStatusBar(dialogFragment.getDialog());
    }

    public static void setTransparentStatusBar(Activity a) {
        if (a == null) {
            return;
        }
        setTransparentStatusBar(a.getWindow());
    }

    public static void setTransparentStatusBar(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        setTransparentStatusBar(dialog.getWindow());
    }

    public static void setTransparentStatusBar(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }
        setTransparentStatusBar(dialogFragment.getDialog());
    }

    public static void hideStatusBar(Activity a) {
        if (a == null) {
            return;
        }
        hideStatusBar(a.getWindow());
    }

    public static void hideStatusBar(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        hideStatusBar(dialog.getWindow());
    }

    public static void hideStatusBar(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }
        hideStatusBar(dialogFragment.getDialog());
    }

    public static void showStatusBar(Activity a) {
        if (a == null) {
            return;
        }
        showStatusBar(a.getWindow());
    }

    public static void showStatusBar(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        showStatusBar(dialog.getWindow());
    }

    public static void showStatusBar(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }
        showStatusBar(dialogFragment.getDialog());
    }

    private static void enableNotchMode(Window window) {
        int currentVersion = Build.VERSION.SDK_INT;
        // On API 28 and later, lets content extend into the short-edge cutout area; earlier
        // versions are left unchanged.
        if (currentVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 允许绘制到刘海区域
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    public static void clearTranslucentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        try {
            int currentVersion = Build.VERSION.SDK_INT;
            if (currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
                // Replaces the whole visibility with LAYOUT_STABLE alone, which clears flags set
                // earlier, including fullscreen and the light-status-bar flag. Call
                // setLightStatusBar after this, not before.
                int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView().setSystemUiVisibility(flag);

                if (currentVersion >= Build.VERSION_CODES.P) {
                    // 禁止绘制到刘海区域
                    WindowManager.LayoutParams params = window.getAttributes();
                    // Sends content back out of the cutout area, undoing what enableNotchMode
                    // sets.
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                    window.setAttributes(params);
                }
            } else if (currentVersion >= Build.VERSION_CODES.KITKAT) { // 19 ~ 20
                // On API 19 and 20 only the translucent-status flag is removed; below 19 nothing
                // changes.
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(params);
            }
        } catch (Throwable t) {
        }
    }

    public static void setTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        try {
            // FLAG_FULLSCREEN hides the status bar as well as making it transparent.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 支持刘海屏
            int currentVersion = Build.VERSION.SDK_INT;
            // The transparent-color path runs on API 21 and later unless RomUtils.isEmui is true;
            // otherwise the bar is made translucent instead.
            if (currentVersion >= Build.VERSION_CODES.LOLLIPOP && !RomUtils.isEmui()) {
                enableNotchMode(window); // 设置让应用主题内容占用系统刘海屏区域

                // 去除半透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // The window's status bar color takes effect only while
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is clear,
                // which is why the flags are adjusted before the color is set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Overwrites any earlier visibility flags, including a light-status-bar flag.
            // IMMERSIVE_STICKY makes a swipe show the bar only briefly before it hides again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Throwable t) {
        }
    }

    public static void setStatusBarColor(Window window, String color) {
        try {
            int currentVersion = Build.VERSION.SDK_INT;
            if (currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
                if (window == null) {
                    return;
                }
                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws on
                // anything else. That throw is swallowed and the color stays as it was; below API
                // 21 nothing happens.
                window.setStatusBarColor(Color.parseColor(color));
            }
        } catch (Throwable t) {
        }
    }

    public static void setStatusBarColor(Window window, int color) {
        try {
            int currentVersion = Build.VERSION.SDK_INT;
            if (currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
                if (window == null) {
                    return;
                }
                window.setStatusBarColor(color);
            }
        } catch (Throwable t) {
        }
    }

    public static void showStatusBar(Window window) {
        if (window == null) {
            return;
        }
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Removes FLAG_FULLSCREEN and the fullscreen visibility flag so the bar shows, but
            // keeps layout-fullscreen, so content still lays out under the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Throwable t) {
        }
    }

    public static void hideStatusBar(Window window) {
        if (window == null) {
            return;
        }
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Also replaces the whole visibility value, so a light-status-bar flag does not
            // survive hiding.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Throwable t) {
        }
    }

    public static boolean setLightStatusBar(Window window, boolean light) {
        if (window == null) {
            return false;
        }
        // The result is true only when one routine reports success; below API 19 no routine is
        // tried.
        boolean lightFlag = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Each routine runs only if the previous one returned false.
                // setMarshmallowLightStatusBar reports success on any API 23 device, so the chain
                // ends there.
                lightFlag = setMiuiLightStatusBar(window, light);
                if (!lightFlag) {
                    lightFlag = setMeizuLightStatusBar(window, light);
                    if (!lightFlag) {
                        lightFlag = setMarshmallowLightStatusBar(window, light);
                    }
                }
            }
        } catch (Throwable t) {
        }
        // When no routine succeeds, for example on API 21 or 22 without vendor support, a light
        // request paints the bar black instead and the method still returns false. A dark request
        // changes nothing.
        if (!lightFlag) {
            if (light) {
                setStatusBarColor(window, "#000000"); // 替代亮色
            }
        }
        return lightFlag;
    }


    /**
     * 通过魅族系统的私有字段设置状态栏深色图标
     *
     * @param window 要操作的 Window
     * @param light  true 为深色图标，false 清除深色图标
     * @return 修改成功 or 失败
     */
    private static boolean setMeizuLightStatusBar(Window window, boolean light) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit comes from a static field, read with a null target, while
                // meizuFlags belongs to each LayoutParams instance. A field missing on other
                // builds throws, and the method returns false.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (light) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                // The changed LayoutParams takes effect only once it is passed back through
                // setAttributes.
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * 通过MIUI的扩展标记设置状态栏深色字体
     *
     * @param window 要操作的 Window
     * @param light  true 为深色字体，false 清除深色字体
     * @return 修改成功 or 失败
     */
    private static boolean setMiuiLightStatusBar(Window window, boolean light) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask. Light passes the bit as both to set it;
                // dark passes 0 with the bit as mask to clear only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (light) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//深色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除深色字体
                }
                // Also applies the standard flag so that builds honoring it give the same result.
                // Its return value is ignored, and this path still reports true.
                setMarshmallowLightStatusBar(window, light);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    private static boolean setMarshmallowLightStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int oldVis = decorView.getSystemUiVisibility();
            // Only the light-status-bar bit is toggled, leaving the other visibility flags intact,
            // and the view is updated only when the value actually changes.
            int vis = oldVis;
            if (light) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (vis != oldVis) {
                decorView.setSystemUiVisibility(vis);
            }
            // Returns true on API 23 and later even when nothing changed, since the flag was
            // already in the wanted state.
            return true;
        }
        return false;
    }
}
