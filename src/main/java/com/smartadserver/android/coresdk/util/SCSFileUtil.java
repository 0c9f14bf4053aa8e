package com.smartadserver.android.coresdk.util;

import android.content.Context;
import android.util.Log;

import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

/**
 * A class containing util functions used for everything related to File/cache.
 *
 */
public class SCSFileUtil {
    private static final String TAG = SCSFileUtil.class.getSimpleName();

    /**
     * This method returns the output stream ready to write in a particular folder in the application cache, part of the baseCacheFolder passed as argument.
     * @param context application context allowing access to the cache folder
     * @param baseFolderName   the name of the base folder located in the application base cache folder on which we will return an output stream
     *                         for the relativeFilePath passed in parameter.
     * @param relativeFilePath path relative to the base cache folder, used to define the final object file name in the cache
     * @return the output stream ready to write to the file pointed by the full path or null if impossible to create it
     * (invalid path, wrong permission, application cache folder not found...)
     */
    public static FileOutputStream getFileOutputStreamFromPath(Context context, String baseFolderName, String relativeFilePath) {
        // Returns null instead of throwing when any argument is null, when the base folder is
        // missing, or when the file cannot be opened.
        FileOutputStream fos = null;
        if ((context != null && relativeFilePath != null && baseFolderName!=null)) {
            // check that the cache folder is available
            File baseCacheFolder = context.getDir(baseFolderName, Context.MODE_PRIVATE);
            // Context.getDir creates the folder when it does not exist yet; it lies in the app's
            // private data area, with an "app_" prefix.
            if (baseCacheFolder != null && baseCacheFolder.exists()) {
                // create all the folder path if relativeFilePath if longer than only the filename
                String[] pathElements = relativeFilePath.split("/");
                File currentFolder = baseCacheFolder;
                // Every path element except the last is a folder. For "a/b/c.ser" this creates "a"
                // and then "b" inside it, and opens "c.ser" in "b". One level is created per step,
                // so mkdir is enough. If a folder cannot be made, the open below fails and null is
                // returned.
                for (int i = 0; i < pathElements.length - 1; i++) {
                    currentFolder = new File(currentFolder, pathElements[i]);
                    if (!currentFolder.exists()) {
                        currentFolder.mkdir();
                    }
                }
                // now open the FileOutputStream on the last part of the file path
                String filename = pathElements[pathElements.length - 1];
                File fileToOpen = new File(currentFolder, filename);
                // open the output stream on the file
                try {
                    // Opening the stream truncates any existing file at this path.
                    fos = new FileOutputStream(fileToOpen);
                }
                catch (FileNotFoundException e) {
                    // do nothing, return null file output stream
                }
            }
        }

        return fos;
    }

    /**
     * This method reads an object from the application cache.
     * @param context application context allowing access to the cache folder
     * @param baseFolderName    the name of the base folder located in the application base cache folder which is the base destination folder
     *                          for the file located at relativeFilePath
     * @param relativeFilePath path relative to the base cache folder, used to define the final object file name in the cache
     * @return the object read from the cache or null if not found (or reading error occurred)
     */
    public static Object readObjectFromCache(Context context, String baseFolderName, String relativeFilePath) {
        // Arguments are not null-checked: a null context or path throws before the try block is
        // reached.
        Object readObject = null;

        // check that the cache folder is available
        File baseCacheFolder = context.getDir(baseFolderName, Context.MODE_PRIVATE);
        if (baseCacheFolder != null && baseCacheFolder.exists()) {
            // build the folder path if relativeFilePath is longer than only the filename
            String[] pathElements = relativeFilePath.split("/");
            File currentFolder = baseCacheFolder;
            // Folders are only resolved here, never created. A missing folder or file ends in a
            // FileNotFoundException, which is caught below and gives null.
            for (int i = 0; i < pathElements.length - 1; i++) {
                currentFolder = new File(currentFolder, pathElements[i]);
            }
            // get the object file
            String filename = pathElements[pathElements.length-1];
            File fileToOpen = new File(currentFolder, filename);
            // read the object from file if file exists
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(fileToOpen);
                BufferedInputStream bis = new BufferedInputStream(fis);
                ObjectInputStream ois = new ObjectInputStream(bis);
                // Only the first object in the file is read; the caller has to cast it.
                readObject = ois.readObject();
                ois.close();
            }
            catch (Exception e) {
                // still return null object
                SCSLog.getSharedInstance().logDebug(TAG, e.getMessage());
                // a failed read skipped close: close the file here
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException closeException) {
                        // do nothing
                    }
                }
            }
        }
        return readObject;
    }

    /**
     * Writes a Serializable object to the application cache folder
     * @param context the current context allowing to retrieve the app cache folder
     * @param object           the Serializable object to write in the cache
     * @param baseFolderName   the name of the base folder located in the application base cache folder on which the object will be written
     *                         to the pathname passed in parameter, comprising directory folder and file name.
     * @param pathname path relative to the base cache folder, used to define the destination object file name in the cache
     * @return a boolean indicating if the operation was a success or not
     */
    public static boolean writeObjectToCache(Context context, Serializable object, String baseFolderName, String pathname) {
        boolean success = false;
        FileOutputStream fos = null;
        try {
            // Any exception in this block leaves success false. This includes a failure caused by
            // a null stream when the file could not be opened.
            fos = getFileOutputStreamFromPath(context, baseFolderName, pathname);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.flush();
            oos.close();
            // Set only after close returns, so a failure while writing, flushing or closing
            // reports false.
            success = true;
        } catch (Exception e) {
            // a failed write skipped close: close the file here
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeException) {
                    // do nothing
                }
            }
        }
        if (success) {
            Log.d("", "");
        }
        return success;
    }

    /**
     * deletes a File or directory, calling itself recursively
     * @param fileOrDirectory the File or directory to delete.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first, because File.delete fails on a non-empty directory. The
        // result of delete is ignored, so failures pass silently.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Returns the string content at the given URL
     * @param url the original URL
     * @return the URL content, or null if it could not be fetched
     */
    public static String getFileContentsFromURL(final URL url) {
        return getFileContentsFromURL(url, null);
    }

    /**
     * Returns the final URL and its string content at the given URL
     * @param url the original URL
     * @param finalUrl if not null and non empty, its first object will be set with the final URL fetched (after HTTP redirects)
     * @return the URL final content (after HTTP 302 redirects for instance)
     */
    public static String getFileContentsFromURL(final URL url, String[] finalUrl) {
        String contents = null;
        // 4 KiB, used both as the read chunk and as the initial buffer capacity.
        final int BUFFER_SIZE = 1024*4;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            URLConnection ucon = url.openConnection();
            // getInputStream sends the request and follows redirects. getURL is read after it so
            // that it reports the final address rather than the original one.
            InputStream is = ucon.getInputStream();

            // set the final URL if finalUrl is not null and not empty
            if (finalUrl!=null && finalUrl.length > 0) {
                // get the real response's URL, as redirections are followed by default
                finalUrl[0] = ucon.getURL().toString();
            }

            bis = new BufferedInputStream(is, BUFFER_SIZE);

            baos = new ByteArrayOutputStream(BUFFER_SIZE);
            byte[] byteArray = new byte[BUFFER_SIZE];

            // n starts at 0, so the first write is a no-op. The -1 from the last read ends the
            // loop before it is ever written.
            int n = 0;
            while (n != -1) {
                baos.write(byteArray, 0, n);
                n = bis.read(byteArray);
            }
        } catch (IOException e) {
            // a body cut short is not the content: drop what was read so far
            baos = null;
        } finally {
            try {
                if (baos != null) {
                    // This runs only when the whole body was read: after an IOException, or if the
                    // connection could not be opened, the result stays null. Bytes are decoded
                    // with the default charset, which is UTF-8 on Android.
                    contents = baos.toString();
                    baos.close();
                }

                if (bis != null)
                    bis.close();
            } catch (IOException e) {
                // do nothing
            }
        }
        return contents;
    }

}
