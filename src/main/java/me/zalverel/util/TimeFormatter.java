/*
 * Turns a duration in milliseconds into clock text, "MM:SS" below an hour and "HH:MM:SS" from an
 * hour up, rounded to the nearest second. For example, 3,725,400 ms gives 3725 s and prints
 * "01:02:05".
 */
package me.zalverel.util;

public class TimeFormatter {

    public static String formatDuration(int duration) {
        // Adding 500 before integer division rounds half up: 1,499 ms gives 1 s and 1,500 ms gives
        // 2 s. Any negative input falls into every else branch and prints "00:00".
        duration = (duration + 500) / 1000;

        int seconds = duration % 60;
        int minutes = (duration / 60) % 60;
        int hours = (duration / 60 / 60);

        String time;

        // Hours above 99 print all their digits, e.g. "100:". Zero hours omit the field, while
        // minutes and seconds always get two digits.
        if (hours > 9) {
            time = hours + ":";
        } else if (hours > 0) {
            time = "0" + hours + ":";
        } else {
            time = "";
        }

        if (minutes > 9) {
            time += (minutes + ":");
        } else if (minutes > 0) {
            time += ("0" + minutes + ":");
        } else {
            time += "00:";
        }

        if (seconds > 9) {
            time += (seconds + "");
        } else if (seconds > 0) {
            time += ("0" + seconds + "");
        } else {
            time += "00";
        }

        return time;
    }

}
