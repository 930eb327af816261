package me.zalverel.util;

import java.nio.charset.Charset;

/**
 * The pinyin initial (A-Z) of a name's first character, for the A-Z index of the league filters. Latin letters
 * give themselves; Chinese characters are looked up by their GB2312 code in the first-level (pinyin-ordered)
 * table; anything else gives "#".
 */
public class PinyinInitials {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /** First GB2312 code of each initial, in order; the last entry ends the first-level characters. */
    private static final int[] BOUNDARIES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
            0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA
    };
    private static final char[] LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'
    };

    public static String getPinyinInitial(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        char first = name.trim().charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        byte[] bytes = String.valueOf(first).getBytes(GB2312);
        if (bytes.length != 2) {
            return "#";
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                return String.valueOf(LETTERS[i]);
            }
        }
        return "#";
    }
}
