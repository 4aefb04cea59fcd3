/*
 * Identifies a reflected method or field by the class the search starts at, its name and its
 * parameter types, as the key of ReflectionHelper's caches. Field keys keep null parameter types,
 * so they never equal a method key with an empty array.
 */
package evnotra.service.drawable;

import java.util.Arrays;

final class ReflectionCacheKey {

    private Class<?> owner;
    private String name;
    private Class[] paramTypes;

    public ReflectionCacheKey(Class<?> owner, String name) {
        this.owner = owner;
        this.name = name;
        this.paramTypes = null;
    }

    public ReflectionCacheKey(Class<?> owner, String name, Class[] paramTypes) {
        this.owner = owner;
        this.name = name;
        this.paramTypes = paramTypes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReflectionCacheKey)) return false;
        ReflectionCacheKey other = (ReflectionCacheKey) o;
        // Classes match by identity, names by value, and parameter arrays element by element, with
        // null equal only to null.
        return owner == other.owner
                && (name == null ? other.name == null : name.equals(other.name))
                && Arrays.equals(paramTypes, other.paramTypes);
    }

    @Override
    public int hashCode() {
        // Combines the three parts with the multiplier 31; Arrays.hashCode gives 0 for null,
        // matching equals.
        int result = (owner == null ? 0 : owner.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        return 31 * result + Arrays.hashCode(paramTypes);
    }

    @Override
    public final String toString() {
        // E.g. "LayerDrawable.addLayer ptypes ==> " with the package prefix, then one "pN = type"
        // line per parameter, or "void" when the types are null.
        StringBuilder stringBuilder = new StringBuilder(owner.getName()).append(".").append(name).append(" ptypes ==> ");
        if (paramTypes != null) {
            stringBuilder.append("\n");
            for (int i = 0; i < paramTypes.length; i++) {
                stringBuilder.append("p").append(i).append(" = ").append(paramTypes[i]).append("\n");
            }
        }
        else
            stringBuilder.append("void\n");

        return stringBuilder.toString();
    }

}
