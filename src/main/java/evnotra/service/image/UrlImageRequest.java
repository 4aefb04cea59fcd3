/*
 * Cache request for one image URL. fetchBitmap downloads and decodes the image over HTTP and
 * returns null on failure, and buildKey derives the cache key from an MD5 hash of the URL.
 */
package evnotra.service.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import evnotra.common.image.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlImageRequest extends ImageRequest {

    /**
     * Package-visible and mutable, because ImageLoader.onError points an existing request at the
     * next processor by changing it.
     */
    String url;

    public UrlImageRequest(String url) {
        this.url = url;
        this.cacheable = true;
    }

    @Override
    public final Bitmap fetchBitmap() {

        Bitmap bm = null;
        InputStream is = null;

        HttpURLConnection connection = null;
        try {
            URL url_ = new URL(url);
            connection = (HttpURLConnection)url_.openConnection();
            // Connect and read timeouts are each three seconds.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setInstanceFollowRedirects(true);
            is = connection.getInputStream();
            // decodeStream returns null when the data cannot be decoded.
            bm = BitmapFactory.decodeStream(is);

        }
        catch (OutOfMemoryError e) {
            // After a garbage collection, decoding is retried from the same stream, which has
            // already been partly read.
            System.gc();
            if (is != null)
                bm = BitmapFactory.decodeStream(is);
        }
        catch (MalformedURLException e) {

        }
        catch (IOException e) {

        }
        finally {
            // Runs on every path, closing the stream and dropping the connection.
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {

                }
            }
            if (connection != null)
                connection.disconnect();
        }
        return bm;
    }

    @Override
    public final String buildKey() {
        String hashkey = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            assert digest != null;
            // getBytes uses the platform default charset.
            byte[] ba = url.getBytes();
            digest.update(ba, 0, ba.length);
            // The hex form drops leading zeros, so a key can be shorter than 32 characters.
            hashkey = new BigInteger(1, digest.digest()).toString(16);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Falls back to the URL's String hash code if MD5 is unavailable.
        if (hashkey == null)
            hashkey= Integer.toString(url.hashCode());
        return hashkey;
    }

    @Override
    public final boolean shouldCache() {
        return false;
    }
}
