/*
 * Static helpers that test arrays and lists for emptiness, box primitive arrays into lists, and
 * turn a list back into a typed array. Each conversion first calls the matching isEmpty overload,
 * so null input and zero-length input both yield null rather than an empty collection. toArray
 * relies on commonClass to choose the runtime component type of the array it builds.
 */
package com.ss.union.game.sdk.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    /**
     * Each overload treats null and length zero alike; a length is never negative, so <= 0 is the
     * same as == 0.
     */
    public static boolean isEmpty(Object[] checkArray) {
        return checkArray == null || checkArray.length <= 0;
    }

    public static boolean isEmpty(boolean[] checkArray) {
        return checkArray == null || checkArray.length <= 0;
    }

    public static boolean isEmpty(int[] checkArray) {
        return checkArray == null || checkArray.length <= 0;
    }

    public static boolean isEmpty(double[] checkArray) {
        return checkArray == null || checkArray.length <= 0;
    }

    public static boolean isEmpty(byte[] checkArray) {
        return checkArray == null || checkArray.length <= 0;
    }

    public static boolean isEmpty(char[] checkArray) {
        return checkArray == null || checkArray.length <= 0;
    }

    public static boolean isEmpty(float[] checkArray) {
        return checkArray == null || checkArray.length <= 0;
    }

    public static boolean isEmpty(short[] checkArray) {
        return checkArray == null || checkArray.length <= 0;
    }

    public static boolean isEmpty(long[] checkArray) {
        return checkArray == null || checkArray.length <= 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() <= 0;
    }

    /**
     * Returns null, not an empty list, for null or empty input; otherwise it returns a new mutable
     * ArrayList holding each boxed value in array order, e.g. {3, 1} gives [3, 1].
     */
    public static List<Integer> toIntList(int[] array) {
        if (isEmpty(array)) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;

    }

    public static List<Short> toShortList(short[] array) {
        if (isEmpty(array)) {
            return null;
        }
        List<Short> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;

    }

    public static List<Long> toLongList(long[] array) {
        if (isEmpty(array)) {
            return null;
        }
        List<Long> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;

    }

    public static List<Float> toFloatList(float[] array) {
        if (isEmpty(array)) {
            return null;
        }
        List<Float> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;

    }

    public static List<Character> toCharList(char[] array) {
        if (isEmpty(array)) {
            return null;
        }
        List<Character> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;
    }

    public static List<Byte> toByteList(byte[] array) {
        if (isEmpty(array)) {
            return null;
        }
        List<Byte> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;

    }

    public static List<Double> toDoubleList(double[] array) {
        if (isEmpty(array)) {
            return null;
        }
        List<Double> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;

    }

    public static List<Boolean> toBooleanList(boolean[] array) {
        if (isEmpty(array)) {
            return null;
        }
        List<Boolean> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;

    }

    /**
     * Unlike the primitive converters, Arrays.asList returns a fixed-size view backed by the
     * array, so set() writes through to the array and add or remove throw
     * UnsupportedOperationException.
     */
    public static <T> List<T> toList(T[] array) {
        if (isEmpty(array)) {
            return null;
        }
        return Arrays.asList(array);
    }

    /**
     * The component type comes from the elements rather than from T, because erasure leaves T
     * unknown at runtime. For example, [1, 2L] yields a Number[] of length 2, and a list holding
     * only nulls yields an Object[] of nulls.
     */
    public static <T> T[] toArray(List<T> list) {
        if (isEmpty(list)) {
            return null;
        }

        T[] result = (T[]) Array.newInstance(commonClass(list), list.size());
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;

    }

    /**
     * Starts from the class of the first non-null element and climbs the superclass chain until
     * each later element is an instance of it; interfaces are never considered. With an Integer
     * and then a String, the walk goes Integer, Number, Object. Nulls are skipped, and when no
     * other element remains the result falls back to Object.
     */
    private static Class<?> commonClass(List<?> list) {
        Class<?> type = null;
        for (Object item : list) {
            if (item == null) {
                continue;
            }
            if (type == null) {
                type = item.getClass();
            }
            // The loop always ends, because every object is an instance of Object, which is the
            // top of any superclass chain.
            while (!type.isInstance(item)) {
                type = type.getSuperclass();
            }
        }
        return type == null ? Object.class : type;
    }
}
