/*
 * Marker class with no fields; instances carry no data beyond their type.
 */
package me.zalverel.module.news.live.state;

/**
 * 空
 */
public class BlankPlaceholder {
    public BlankPlaceholder() {
    }
}
