package me.zalverel.util;

/**
 * Decodes the Base64 HTML of goods contents (see {@link ImageUtils#decodeBase64(String)}).
 */
public class ContentDecoder {

    public static String decode(String content) {
        return ImageUtils.decodeBase64(content);
    }
}
