/*
 * Looks up the platform's styleable arrays, styleable entry indices and attribute ids by name,
 * through reflection on android.R$styleable and android.R$attr, which are loaded once when the
 * class initialises. A failed lookup prints a stack trace and yields null for arrays or -1 for
 * ints.
 */
package evnotra.service.drawable;

public final class AndroidResourceIds {

    private static Class<?> styleableClass;
    private static Class<?> attrClass;

    static {
        try {
            // If either class fails to load, its field stays null and the lookups on it return
            // null or -1 rather than throwing.
            styleableClass = Class.forName("android.R$styleable");
            attrClass = Class.forName("android.R$attr");
        } catch (Exception exc) { exc.printStackTrace(); }
    }

    private static Object getStaticField(Class<?> c, String fname) {
        Object retVal = null;
        if (c != null) {
            try { retVal = c.getField(fname).get(null); } catch (Exception ex) { ex.printStackTrace(); }
        }
        return retVal;
    }

    private static int getStaticInt(Class<?> c, String fname) {
        int retVal = -1;
        if (c != null) {
            try { retVal = c.getField(fname).getInt(null); } catch (Exception ex) { ex.printStackTrace(); }
        }
        return retVal;
    }

    public static int[] getStyleableArray(String name) {
        return (int[])getStaticField(styleableClass, name);
    }

    public static int getStyleableIndex(String arrayName, String entryName) {
        // Entry indices are fields named array_entry, e.g. "Drawable" and "visible" read the field
        // Drawable_visible.
        String fName = new StringBuilder(arrayName).append("_").append(entryName).toString();
        return getStaticInt(styleableClass, fName);
    }

    public static int getAttrId(String attrName)
    {
        return getStaticInt(attrClass, attrName);
    }
}
