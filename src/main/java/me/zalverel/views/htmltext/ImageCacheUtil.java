/*
 * Maps each image address to a file under a folder in the app cache directory, named by the hex
 * MD5 of its UTF-8 bytes. isCached checks for that file, save creates the folder on demand and
 * writes the bytes, and scaleBitmap makes a filtered square copy.
 */
package me.zalverel.views.htmltext;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 富文本图片的磁盘缓存：以图片地址的 MD5 为文件名存放在应用缓存目录下。
 */
public class ImageCacheUtil {
    private static final String CACHE_DIR = "html_images";

    public static String getCachePath(Context context, String url) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        return new File(dir, md5(url)).getAbsolutePath();
    }

    public static boolean isCached(Context context, String url) {
        return new File(getCachePath(context, url)).isFile();
    }

    public static void save(Context context, String url, byte[] data) throws IOException {
        File file = new File(getCachePath(context, url));
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * 缩放为 size x size 的正方形
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 reads the digest as positive and %032x pads with leading zeros, so an MD5
            // name always has 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            // If MD5 or UTF-8 is unavailable, the string's hash code is used instead, and
            // different addresses can then share a file.
            return String.valueOf(text.hashCode());
        }
    }
}
