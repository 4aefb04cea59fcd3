/*
 * Each encrypt call draws a fresh 16-byte IV and encrypts the UTF-8 bytes with a 16-byte AES key
 * in CBC mode with PKCS5 padding. It returns Base64 of the IV followed by the ciphertext, and
 * decrypt splits that layout apart again. Both take their key from key(). key() returns the
 * version 1 key while one is set; otherwise it builds, once per process, a key from the package
 * name and the device id. Every key is the first 16 bytes of a SHA-256 digest of its text.
 */
package evnotra.common;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the application keeps in its preferences (AES, CBC, a random IV in front of each
 * value) under a key bound to the device. Values written by version 1 of the store use the key that
 * {@link #generateKeyVer1(String)} makes from the device id alone; {@link #resetKeyVer1()} returns to the
 * current key.
 */
public final class EvnoTraSecurity
{
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    private static final SecureRandom random = new SecureRandom();

    /**
     * Built on first use and then kept for the life of the process, even if the device id or the
     * context changes later.
     */
    private static SecretKeySpec currentKey;

    private static SecretKeySpec keyVer1;

    private EvnoTraSecurity()
    {
    }

    /**
     * Uses the version 1 key, made from the device id, until {@link #resetKeyVer1()}.
     */
    public static synchronized void generateKeyVer1(final String deviceId)
    {
        // A null device id hashes the same as an empty one.
        keyVer1 = makeKey(deviceId == null ? "" : deviceId);
    }

    public static synchronized void resetKeyVer1()
    {
        keyVer1 = null;
    }

    public static String encrypt(final String plain) throws GeneralSecurityException
    {
        // AES has a 16-byte block, the IV length CBC requires. A new random IV on each call makes
        // equal plain texts encrypt to different values.
        final byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        final byte[] body = cipher.doFinal(plain.getBytes(UTF8));
        final byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        // NO_WRAP keeps the value on one line, and decrypt decodes it with the same flag.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(final String encoded) throws GeneralSecurityException
    {
        final byte[] data;
        try
        {
            data = Base64.decode(encoded, Base64.NO_WRAP);
        }
        catch (IllegalArgumentException e)
        {
            throw new GeneralSecurityException("not an encrypted value", e);
        }
        // A valid value holds the IV plus at least one 16-byte padded block, so data of 16 bytes
        // or fewer is rejected before the cipher sees it.
        if (data.length <= IV_LENGTH)
        {
            throw new GeneralSecurityException("not an encrypted value");
        }
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are the IV, and the rest is the ciphertext. Under a different key,
        // doFinal normally fails its padding check, and callers see that as a
        // GeneralSecurityException.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF8);
    }

    private static synchronized SecretKeySpec key()
    {
        // A version 1 key, while set, is used for both encrypting and decrypting in place of the
        // current key.
        if (keyVer1 != null)
        {
            return keyVer1;
        }
        if (currentKey == null)
        {
            final Context context = AppContext.getContext();
            final String deviceId = SPManager.getRealDeviceId();
            // The hashed text is the package name, a colon, then the device id. With no context,
            // the text starts with the colon.
            currentKey = makeKey((context != null ? context.getPackageName() : "") + ":" + (deviceId == null ? "" : deviceId));
        }
        return currentKey;
    }

    private static SecretKeySpec makeKey(final String material)
    {
        try
        {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(material.getBytes(UTF8));
            // Keeps 16 of the 32 digest bytes, which gives a 128-bit AES key.
            return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        }
        catch (GeneralSecurityException e)
        {
            // SHA-256 is an algorithm every Java platform must provide, so this path is not
            // expected; if it happens, it becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
