/*
 * Empty marker class; an instance holds no state, only its type.
 */
package me.zalverel.module.news.live.state;

public class NullPlaceholder {
    public NullPlaceholder() {
    }
}
