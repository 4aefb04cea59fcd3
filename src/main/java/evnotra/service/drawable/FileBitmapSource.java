/*
 * Image request that decodes a bitmap from a local file path, keyed by the MD5 hex digest of that
 * path.
 */
package evnotra.service.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import evnotra.common.image.ImageRequest;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileBitmapSource extends ImageRequest {

    private String path;

    public FileBitmapSource(String path)
    {
        this.path = path;
        cacheable = false;
    }

    @Override
    public final String buildKey() {
        String h = null;
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            assert digest != null;
            byte[] bytes = path.getBytes();
            digest.update(bytes, 0, bytes.length);
            // Signum 1 makes the digest a positive number, so the hex has no sign; leading zero
            // digits are dropped, so a key can be shorter than 32 characters.
            h = new BigInteger(1, digest.digest()).toString(16);

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }
        // Without MD5 the key falls back to the path's hashCode in decimal.
        return (h == null ? Integer.toString(path.hashCode()) : h);
    }

    @Override
    public final boolean shouldCache() {
        // Reports true only for nine-patch names, e.g. button.9.png.
        return path.contains(".9.");
    }

    @Override
    public final Bitmap fetchBitmap() {
        Bitmap b = null;
        try {

            BitmapFactory.Options opt = new BitmapFactory.Options();

            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decodes at 32 bits per pixel; an unreadable file gives null, and any exception is
            // swallowed, also leaving null.
            b = BitmapFactory.decodeFile(path, opt);

        } catch (Exception e) { }
        return b;
    }


}
