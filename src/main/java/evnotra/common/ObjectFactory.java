/*
 * Finds an enum constant for a number by a linear scan of the type's constants in declaration
 * order. getEnumValue and getEnum are other names for create.
 */
package evnotra.common;

/**
 * Gives the constant of an enum that stands for a stored or received number: the constant whose value
 * ({@link ValueProvider}) or code ({@link CodedValue}) it is, else the constant at that position.
 */
public final class ObjectFactory
{
    private ObjectFactory()
    {
    }

    /**
     * @return the constant, or null when no constant stands for the number
     */
    public static <E extends Enum<E>> E create(final Class<E> type, final int number)
    {
        final E[] constants = type.getEnumConstants();
        for (E constant : constants)
        {
            // Each constant is tested by its own kind. A ValueProvider is matched only by value,
            // never by ordinal, and the first match in declaration order wins.
            if (constant instanceof ValueProvider)
            {
                final Integer value = ((ValueProvider) constant).getValue();
                // Unboxing happens only after the null check, so a null value makes this constant
                // unmatchable. Example: a ValueProvider constant at ordinal 0 with value 5 is
                // found by 5, not by 0.
                if (value != null && value == number)
                {
                    return constant;
                }
            }
            else if (constant instanceof CodedValue)
            {
                final Integer code = ((CodedValue) constant).getCode();
                if (code != null && code == number)
                {
                    return constant;
                }
            }
            else if (constant.ordinal() == number)
            {
                return constant;
            }
        }
        return null;
    }

    public static <E extends Enum<E>> E getEnumValue(final Class<E> type, final int number)
    {
        return create(type, number);
    }

    public static <E extends Enum<E>> E getEnum(final Class<E> type, final int number)
    {
        return create(type, number);
    }
}
