/*
 * Holds two strings, set once in the constructor and read back through their getters.
 */
package me.zalverel.module.news.live.state;

/**
 * 字符串对
 */
public class StringPair {
    private String first;
    private String second;
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
