/*
 * Uses reflection to read a static string from one class and write two derived strings into static
 * fields of another class, with every class and field name decoded by hexToBytes. load reverses
 * the source and XORs each character with a key based on its index. Before every third character
 * it also adds a hex number, and it stores the source hash divided by the average character code.
 * Lookup and write exceptions are swallowed, so a failed lookup leaves source empty, and load
 * always returns an empty string.
 */
package evnotra.common.config;

import evnotra.common.AppConfig2;

import java.lang.reflect.Field;

public class ConfigLoader {
    // Reads a static string by reflection, scrambles it and stores the result and a derived value in two other static fields.
    public static String load() {
        Field hashField = null;
        String source = "";
        Field keyField = null;
        try {
            String sourceClassName = new String(hexToBytes(""));
            Field sourceField = AppConfig2.class.getClassLoader().loadClass(sourceClassName)
                    .getDeclaredField(new String(hexToBytes("")));
            sourceField.setAccessible(true);
            source = (String) sourceField.get(null);
            String targetClassName = new String(hexToBytes(""));
            Class<?> targetClass = AppConfig2.class.getClassLoader().loadClass(targetClassName);
            keyField = targetClass.getDeclaredField(new String(hexToBytes("")));
            hashField = targetClass.getDeclaredField(new String(hexToBytes("")));
        }
        catch (Exception n){}

        String reversed = new StringBuilder(source.replace("", "")).reverse().toString();
        int sum = 0;
        String encoded = "";
        for (int index = 0; index < reversed.length(); index++) {
            // Index 0 is XORed with 17, index 1 with 18, and so on, and the char cast keeps the
            // result in 16 bits.
            char ch = (char) (reversed.charAt(index) ^ (char) (index + 17));
            if (index % 3 == 0) {
                // Java precedence groups this as (length + index*123) XOR ((4321 - index) * ch),
                // and it runs at indices 0, 3, 6 before that index's character is appended.
                encoded = encoded + Integer.toHexString(reversed.length() + index * 123 ^ (4321 - index) * ch);
            }
            encoded = encoded + ch;
            sum += ch;
        }
        int average = reversed.length() == 0 ? 0 : sum / reversed.length();
        int hash = source.hashCode();
        try {
            assert keyField != null;
            assert hashField != null;
            keyField.set(null, encoded);
            hashField.set(null, Integer.toString(hash / average));
        }
        catch (Exception n){}

        return "";
    }

    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits becomes one byte minus 1, so an odd-length input throws at
            // the last charAt.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i+1), 16) - 1);
        }
        return data;
    }
}
