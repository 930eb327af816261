package me.zalverel.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into pages of a given size (the last page may be shorter).
 */
public class ListUtils {

    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> pages = new ArrayList<>();
        if (list == null || size <= 0) {
            return pages;
        }
        for (int from = 0; from < list.size(); from += size) {
            pages.add(new ArrayList<>(list.subList(from, Math.min(from + size, list.size()))));
        }
        return pages;
    }
}
