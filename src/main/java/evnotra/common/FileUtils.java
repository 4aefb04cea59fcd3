package evnotra.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils
{
    /**
     * Version 2.2+ detection.
     * 
     */
    public static boolean hasFroyo()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Deletes a given file recursively if it's directory.
     * 
     * @param fileOrDirectory
     *            Either a file that is to be deleted or a directory.
     */
    public static void deleteRecursively(final File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory())
        {
            // listFiles returns null for a directory that cannot be read, which would throw here.
            for (final File child : fileOrDirectory.listFiles())
            {
                deleteRecursively(child);
            }
        }
        // Children are deleted first because a directory can only be removed once it is empty.
        // Failures are ignored.
        fileOrDirectory.delete();
    }

    /**
     * Returns true if SD card is available for reading and writing.
     * 
     * @return true if SD card is reading and writing
     */
    public static boolean isExternalStorageAvailable()
    {
        boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // A device on GINGERBREAD or later whose external storage is not removable counts as
        // available even when the state is not MEDIA_MOUNTED.
        if (externalStorageAvailable
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Environment.isExternalStorageRemovable()))
        {
            externalStorageAvailable = true;
        }
        else
        {
            externalStorageAvailable = false;
        }
        return externalStorageAvailable;
    }

    /**
     * Builds the absolute path for a cache file. The priority is: 1. external cache directory (if exists) 2. default application cache directory.
     * 
     * @param context
     *            Current {@link Context}
     * @param uniqueName
     *            Name of the file.
     * @return The cache file
     */
    public static File getCacheFile(final Context context, final String uniqueName)
    {
        // Falls back to the internal cache directory when external storage is unavailable or the
        // external directory is null.
        final String cachePath = (isExternalStorageAvailable() && getExternalCacheDirectory(context) != null ? getExternalCacheDirectory(context).getPath() : context
                .getCacheDir().getPath());

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Get the external app cache directory. Unfortunately this method is only available on the API level 8 and greater. For lower versions of the API, the cache directory is constructed manually.
     * 
     * @param context
     *            Current {@link Context}
     * @return The external cache directory
     */
    @SuppressLint("NewApi")
    private static File getExternalCacheDirectory(final Context context)
    {
        File dir;
        if (FileUtils.hasFroyo())
        {
            dir = context.getExternalCacheDir();
        }
        else
        {
            // On older API levels the path is built by hand using the same
            // Android/data/<package>/.cache layout.
            dir =
                    new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/.cache/");
        }

        return dir;
    }

    /**
     * Opens the market page for a given application.
     * 
     * @param context {@link Context} Current Context
     * @param applicationId the application id
     * @return true if the operation could be performed, false otherwise.
     */
    public static boolean openMarketPage(Context context, String applicationId)
    {
        boolean opened = false;
        Uri uri = Uri.parse("market://details?id=" + applicationId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // This flag is needed because the context may not be an Activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(goToMarket);
            opened = true;
        }
        catch (Exception e)
        {
            // Any failure to start the activity, for example when no app handles market URIs, is
            // reported as false.
            opened = false;
        }
        return opened;
    }

    /**
     * Unzips a path to a new location
     *
     * @param filePath the path to the zip file
     * @param newPath the path to the new location
     * @return true on success, false on failure
     */
    public static boolean unzip(String filePath, String newPath)
    {
        boolean isOK = false;
        try
        {
            FileInputStream streamFileIn = new FileInputStream(filePath);
            BufferedInputStream bufferStream = new BufferedInputStream(streamFileIn);
            ZipInputStream zipStream = new ZipInputStream(bufferStream);
            ZipEntry entryZip;
            String filename;
            // The target path is canonicalized and ends with a separator so that the prefix check
            // below cannot match a sibling directory with a longer name.
            final String targetPath = new File(newPath).getCanonicalPath() + File.separator;
            while ((entryZip = zipStream.getNextEntry()) != null)
            {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                filename = entryZip.getName();
                // Directory entries and missing parent directories are created before writing.
                File outFile = new File(newPath + "/" + filename);
                // reject entries that would be written outside of the target directory
                if (!outFile.getCanonicalPath().startsWith(targetPath))
                {
                    throw new IOException("Zip entry outside of target directory: " + filename);
                }
                if (entryZip.isDirectory())
                {
                    outFile.mkdirs();
                    zipStream.closeEntry();
                    continue;
                }
                outFile.getParentFile().mkdirs();
                FileOutputStream fileBeOut = new FileOutputStream(outFile);
                int n;
                while ((n = zipStream.read(buf)) != -1)
                {
                    outputStream.write(buf, 0, n);
                    // Each chunk is written as soon as it is read. The byte array stream is reset
                    // every time, so it never holds more than one 1024-byte buffer.
                    fileBeOut.write(outputStream.toByteArray());
                    outputStream.reset();
                }
                fileBeOut.close();
                zipStream.closeEntry();
            }
            zipStream.close();
            isOK = true;
        }
        catch (IOException e)
        {
            // On any IOException the method returns false. The open streams are not closed on that
            // path, and files already extracted stay in place.
            e.printStackTrace();
        }
        return isOK;
    }

}
