package me.zalverel.hci;

/**
 * Styleable attribute arrays of the app's custom views (in place of R.styleable), read by index:
 * TaskLogin 0-7 = finished/unfinished circle, unfinished/finished line, unfinished/finished gift,
 * finished/unfinished text colours (TaskLoginCircleView reads 0-1 as selected/unselected colour);
 * RoundAngleImageView 0 = round height, 1 = round width.
 * The resources declare none of these attributes, so the entries are 0 (no attribute) and the views use their
 * defaults.
 */
public class ViewAttrs {

    public static class StyleAttrs {
        public static final int[] TaskLogin = new int[8];
        public static final int[] RoundAngleImageView = new int[2];
    }
}
