/*
 * Calls methods and reads fields on one target object by name, including non-public ones,
 * searching from a start class up through its superclasses. Found members are made accessible and
 * kept in static soft-reference caches shared by all instances, so a lookup repeats only after the
 * collector clears an entry. Failures are printed and turned into null results rather than thrown.
 */
package evnotra.service.drawable;

import android.util.Log;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class ReflectionHelper {

    /**
     * The class where member searches begin; it can be a superclass of the target's own class.
     */
    private Class<?> targetClass;
    private Object target;

    private static HashMap<Class<?>, Class<?>> primitiveTypes;
    /**
     * Keyed by start class, name and parameter types rather than by the declaring class.
     */
    private static HashMap<ReflectionCacheKey, SoftReference<Method>> methodCache;
    private static HashMap<ReflectionCacheKey, SoftReference<Field>> fieldCache;

    static {

        primitiveTypes = new HashMap<Class<?>, Class<?>>();
        primitiveTypes.put(Boolean.class, Boolean.TYPE);
        primitiveTypes.put(Character.class, Character.TYPE);
        primitiveTypes.put(Byte.class, Byte.TYPE);
        primitiveTypes.put(Short.class, Short.TYPE);
        primitiveTypes.put(Integer.class, Integer.TYPE);
        primitiveTypes.put(Long.class, Long.TYPE);
        primitiveTypes.put(Float.class, Float.TYPE);
        primitiveTypes.put(Double.class, Double.TYPE);

        methodCache = new HashMap<ReflectionCacheKey, SoftReference<Method>>();
        fieldCache = new HashMap<ReflectionCacheKey, SoftReference<Field>>();
    }

    public ReflectionHelper(Class<?> c, Object o) {
        this.targetClass = c;
        this.target = o;
    }

    /**
     * A null object leaves both fields null.
     */
    public ReflectionHelper(Object o) {
        if (o != null) {
            this.targetClass = o.getClass();
            this.target = o;
        }
    }

    private Method findMethod(String name, Class[] ptypes) {
        ReflectionCacheKey key = new ReflectionCacheKey(targetClass, name, ptypes);
        SoftReference<Method> ref = methodCache.get(key);
        Method m = null;

        if (ref == null)
            m = null;
        else
            m = ref.get();

        // Missing or cleared cache entries lead to a fresh search.
        if (m == null) {
            Class<?> cl = targetClass;
            // Declared methods are tried on each class up to, but not including, Object, so
            // Object's own methods are never found.
            while (cl != Object.class) {
                try {
                    m =  cl.getDeclaredMethod(name, ptypes);
                    break;
                } catch (NoSuchMethodException nsme) {
                    Log.w(name, "not found in " + cl.getName() + " class level");
                    cl = cl.getSuperclass();
                }
            }
            if (m != null) {
                m.setAccessible(true);
                // Caching happens only on success, so a missing method is searched for again on
                // every call.
                ReflectionCacheKey k = new ReflectionCacheKey(targetClass, name, ptypes);
                methodCache.put(k, new SoftReference<Method>(m));
            }
        }
        return m;
    }

    private Field findField(String name) {
        // Field keys carry null parameter types.
        ReflectionCacheKey key = new ReflectionCacheKey(targetClass, name);
        SoftReference<Field> ref = fieldCache.get(key);
        Field f = null;
        if (ref == null) {
            f = null;
        }  else {
            f = ref.get();
        }

        if (f == null) {
            Class<?> cl = targetClass;
            // Like findMethod, walks up the superclasses so inherited fields are found as well.
            while (cl != null && cl != Object.class) {
                try {
                    f = cl.getDeclaredField(name);
                    break;
                } catch (NoSuchFieldException nsfe) {
                    Log.w(name, "not found in " + cl.getName() + " class level");
                    cl = cl.getSuperclass();
                }
            }

            if (f != null) {
                f.setAccessible(true);
                ReflectionCacheKey k = new ReflectionCacheKey(targetClass, name);
                fieldCache.put(k, new SoftReference<Field>(f));
            }
        }
        return f;
    }

    /**
     * Uses the declared no-argument constructor made accessible, so private constructors work; any
     * failure returns null.
     */
    public static <T> T newInstance(Class<?> c) {
        T instance = null;
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            instance = (T)ctor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Returns null when the class cannot be loaded or instantiated.
     */
    public static <T> T newInstanceByName(String className) {
        T t = null;
        Class<?> c = null;
        try {
            c = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (c != null)
            t = (T)newInstance(c);

        return t;
    }

    public final <T> T getFieldValue(String fieldName) {
        Field f = findField(fieldName);
        T value = null;
        try {
            // A field that is not found leaves f null; the exception this raises is caught and
            // null is returned.
            value = (T)f.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public final <T> T invokeMethod(String name, Object... params) {
        T retVal = null;
        try {
            Class<?>[] ptypes = null;
            Class<?> tmp;
            // Parameter types are taken from the runtime classes of the arguments.
            if (params.length > 0)
                ptypes = new Class<?>[params.length];
            else
                ptypes = new Class<?>[0];

            for (int i = 0; i < params.length; i++) {
               tmp = params[i].getClass();
               // Boxed arguments map to primitive types, so an Integer matches an int parameter
               // but not an Integer one; a null argument throws here, which is caught and yields
               // null.
               if (primitiveTypes.containsKey(tmp))
                   tmp = primitiveTypes.get(tmp);
               ptypes[i] = tmp;
            }

            retVal = invokeMethodWithTypes(name, ptypes, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retVal;
    }

    public final <T> T invokeMethodWithTypes(String methodName, Class[] ptypes, Object... args) {
        T retVal;
        try {
            Method m = findMethod(methodName, ptypes);
            // A method that is not found leaves m null, and that, like any failure in the call,
            // returns null, which callers cannot tell apart from a method that returned null.
            retVal = (T)m.invoke(target, args);
        } catch (Exception ex) {
            ex.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

}
