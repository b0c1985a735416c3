/*
 * Looks up Android resources by name instead of by generated constant. Most getters resolve an id
 * with getResourceId, which asks the context from ContextHolder for the given type in the app's
 * own package. They then read the value inside a try that catches any Throwable, so a missing
 * resource or a null context yields a fallback rather than an exception. getRInt and getRIntArray
 * instead read static fields of the package's R inner classes by reflection.
 */
package com.ss.union.game.sdk.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getAnimId(String resName) {
        return getResourceId("anim", resName);
    }

    public static int getAnimatorId(String resName) {
        return getResourceId("animator", resName);
    }

    public static boolean getBoolean(String resName, boolean defaultVal) {
        try {
            // A name that resolves to 0 makes getBoolean throw Resources.NotFoundException, which
            // lands in the catch and returns defaultVal.
            return ContextHolder.getContext().getResources().getBoolean(getResourceId("bool", resName));
        } catch (Throwable e) {
            return defaultVal;
        }
    }

    public static int getColor2(String resName) {
        try {
            return ContextHolder.getContext().getResources().getColor(getColorId(resName));
        } catch (Throwable e) {
        }
        // A failed lookup reads as 0, which as an ARGB int is fully transparent.
        return 0;
    }

    public static int getColorId(String resName) {
        return getResourceId("color", resName);
    }

    public static ColorStateList getColorStateList2(String resName) {
        try {
            return ContextHolder.getContext().getResources().getColorStateList(getColorId(resName));
        } catch (Throwable e) {
        }
        // Never returns null: a failed lookup gives a list that holds color 0 for every state.
        return ColorStateList.valueOf(0);
    }

    public static int getDimensionPixelSize2(String resName) {
        try {
            return ContextHolder.getContext().getResources().getDimensionPixelSize(getDimenId(resName));
        } catch (Throwable e) {

        }
        return 0;
    }

    public static int getDimenId(String resName) {
        return getResourceId("dimen", resName);
    }

    public static Drawable getDrawable2(String resName) {
        try {
            return ContextHolder.getContext().getResources().getDrawable(getDrawableId(resName));
        } catch (Throwable e) {
        }

        // On failure this returns a Drawable that draws nothing and ignores alpha and color
        // filters, so the result is never null; a getOpacity of 0 equals PixelFormat.UNKNOWN.
        return new Drawable() {
            @Override
            public void draw(@android.support.annotation.NonNull Canvas canvas) {
            }

            @Override
            public void setAlpha(int i) {
            }

            @Override
            public void setColorFilter(@android.support.annotation.Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };
    }

    public static int getDrawableId(String resName) {
        return getResourceId("drawable", resName);
    }

    /**
     * Resolves entries of type "id", the type that view ids declared in layouts belong to.
     */
    public static int getViewId(String resName) {
        return getResourceId("id", resName);
    }

    public static int getId(String resName) {
        return getViewId(resName);
    }

    public static int getInteger(String resName, int defaultVal) {
        try {
            return ContextHolder.getContext().getResources().getInteger(getIntegerId(resName));
        } catch (Throwable e) {
        }
        return defaultVal;
    }

    /**
     * Integer arrays and string arrays share the "array" resource type, so getIntArray2 and
     * getStringArray2 both query it.
     */
    public static int[] getIntArray2(String resName, int[] defaultVal) {
        try {
            return ContextHolder.getContext().getResources().getIntArray(getResourceId("array", resName));
        } catch (Throwable e) {
        }
        return defaultVal;
    }

    public static int getIntegerId(String resName) {
        return getResourceId("integer", resName);
    }

    public static int getLayoutId(String resName) {
        return getResourceId("layout", resName);
    }

    public static int getMipmapId(String resName) {
        return getResourceId("mipmap", resName);
    }

    /**
     * Returns 0 when the context is null, and getIdentifier also yields 0 for an unknown name; 0
     * is never a valid resource id, so callers can test for it.
     */
    public static int getResourceId(String type, String resName) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(resName, type, context.getPackageName());

    }

    /**
     * Uses the passed context instead of ContextHolder and looks the name up in that context's own
     * package.
     */
    public static String getStringByName(Context context, String name, String defaultValue) {
        try {
            return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
        } catch (Throwable e) {

        }
        return defaultValue;
    }

    /**
     * Both getString and getString2 end here, with "" as the fallback.
     */
    public static String getString2(String resName) {
        return getStringOr(resName, "");
    }

    public static String getString(String resName) {
        return getString2(resName);
    }

    public static String getStringOr(String resName, String defaultString) {
        try {
            return ContextHolder.getContext().getString(getStringId(resName));
        } catch (Throwable e) {
        }

        return defaultString;
    }

    /**
     * args fill the string's format specifiers as String.format does; any failure, including a
     * mismatched argument, gives "".
     */
    public static String getStringFormat(String resName, Object... args) {
        try {
            return ContextHolder.getContext().getString(getStringId(resName), args);
        } catch (Throwable e) {
        }
        return "";
    }


    public static String[] getStringArray2(String resName, String[] defaultVal) {
        try {
            return ContextHolder.getContext().getResources().getStringArray(getResourceId("array", resName));
        } catch (Throwable e) {
        }
        return defaultVal;
    }

    public static int getStringId(String resName) {
        return getResourceId("string", resName);
    }

    public static int getStyleId(String resName) {
        return getResourceId("style", resName);
    }


    /**
     * Loads the nested class named packageName + ".R$" + rClsName (e.g. "pkg.R$drawable" for
     * rClsName "drawable"), reads the static field checkInString and unboxes it. A missing class
     * or field, a null context and a non-Integer value all end in 0.
     */
    public static int getRInt(String rClsName, String checkInString) {
        try {
            Class<?> cls = Class.forName(ContextHolder.getContext().getPackageName() + ".R$" + rClsName);
            Field field = cls.getDeclaredField(checkInString);
            field.setAccessible(true); // 设置些属性是可以访问的
            Integer intId = (Integer) field.get(null);
            if (intId != null) {
                return intId;
            }
        } catch (Exception e) {

        }

        return 0;
    }


    /**
     * Performs the same lookup as getRInt but for an int[] field; failures return an empty array
     * instead of null.
     */
    public static int[] getRIntArray(String rClsName, String checkInString) {
        try {
            Class<?> cls = Class.forName(ContextHolder.getContext().getPackageName() + ".R$" + rClsName);
            Field field = cls.getDeclaredField(checkInString);
            field.setAccessible(true); // 设置些属性是可以访问的
            int[] intIdArray = (int[]) field.get(null);
            if (intIdArray != null) {
                return intIdArray;
            }
        } catch (Exception e) {

        }
        return new int[]{};
    }

}
