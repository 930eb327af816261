package me.zalverel.util;

/**
 * Same URLs as {@link AppConfig2} (sportIconUrl ...), inherited.
 */
public class UrlConfig extends AppConfig2 {
}
