/*
 * Fluent reflection over a class (static members) or an object: call a method, read a field,
 * create an instance; each step wraps its result so calls chain. Failures throw ReflectException.
 */
package com.ss.union.game.sdk.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Pairs a class with an optional target object; with a null target only static members can be
 * used, and instance members fail with ReflectException.
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils onClass(String className) {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils on(String className) {
        return onClass(className);
    }

    public static ReflectUtils forName(String className) {
        return onClass(className);
    }

    public static ReflectUtils on(Class<?> type) {
        return new ReflectUtils(type, null);
    }

    public static ReflectUtils onObject(Object object) {
        // A null object wraps as Object.class with no target, so a chain can continue after a null
        // or void result, but later lookups only search Object.
        return new ReflectUtils(object == null ? Object.class : object.getClass(), object);
    }

    public ReflectUtils call(String name, Object... args) {
        // Searches type and then each superclass, invoking the first declared method whose name
        // matches and whose arguments pass matches; getDeclaredMethods has no fixed order, so
        // overloads accepting the same arguments may resolve either way.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                    try {
                        m.setAccessible(true);
                        // An exception thrown by the target method arrives as
                        // InvocationTargetException inside the ReflectException.
                        return onObject(m.invoke(object, args));
                    } catch (Throwable e) {
                        throw new ReflectException(e);
                    }
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + "." + name));
    }

    public ReflectUtils callWithArgs(String name, Object... args) {
        return call(name, args);
    }

    public ReflectUtils invoke(String name, Object... args) {
        return call(name, args);
    }

    /**
     * Runs the same search as call and does not restrict it to static methods.
     */
    public ReflectUtils invokeStatic(String name, Object... args) {
        return call(name, args);
    }

    public ReflectUtils create(Object... args) {
        // Only the class's own constructors are searched, with no superclass walk, using the same
        // argument matching as call.
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (matches(c.getParameterTypes(), args)) {
                try {
                    c.setAccessible(true);
                    return onObject(c.newInstance(args));
                } catch (Throwable e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + ".<init>"));
    }

    public ReflectUtils field(String name) {
        // Walks up the hierarchy like call; NoSuchFieldException moves on to the superclass, while
        // any other failure, such as reading an instance field with no target, stops the search.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return onObject(f.get(object));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable e) {
                throw new ReflectException(e);
            }
        }
        throw new ReflectException(new NoSuchFieldException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked, so a wrong T shows up as ClassCastException where the caller
        // assigns the result.
        return (T) object;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument matches any parameter type, and primitives are compared through
            // their wrappers: for parameters (int, String) and arguments (5, null), box(int) is
            // Integer, 5 passes, null is skipped, so the result is true.
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        if (t == byte.class) return Byte.class;
        if (t == short.class) return Short.class;
        // Char is the only primitive parameter type left at this point.
        return Character.class;
    }
}
