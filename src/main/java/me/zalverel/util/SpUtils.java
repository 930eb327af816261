/*
 * Holds one SharedPreferences file, share_data, behind a lazily created singleton; getInstance
 * builds it from HciApplication.getAppContext if init was not called first. put writes each value
 * with the typed editor call that matches its class and commits at once. get reads the raw map, so
 * a value stored as one type can still be returned as the type of the default.
 */
package me.zalverel.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.zalverel.hci.HciApplication;

/**
 * The app's SharedPreferences: {@link #init(Context)} once in HciApplication, then {@link #getInstance()}.
 * Values are kept with their own type (String, Integer, Long, Float, Boolean); a value read with a default of
 * another type is converted to the default's type.
 */
public class SpUtils {

    public static final String FILE_NAME = "share_data";

    private static SpUtils instance;

    private final SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Uses the application context so the singleton holds no activity; calling init again
        // replaces the instance.
        instance = new SpUtils(context.getApplicationContext());
    }

    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            init(HciApplication.getAppContext());
        }
        return instance;
    }

    /**
     * A null value removes the key. Types without their own editor call are stored as their
     * toString, e.g. Double 1.5 becomes the String "1.5". commit writes synchronously before
     * returning.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        // Reads the whole map instead of calling a typed getter, so a stored value of another type
        // never raises ClassCastException.
        Object value = sp.getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        // A null default returns the stored object unchanged, whatever its type.
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        // Example: a stored String "5" read with default 0 gives Integer 5, and a stored Integer 5
        // read with default "" gives "5".
        return (T) convert(value.toString(), defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /**
     * Text that is not a number, such as "abc" read with default 0, falls back to the default.
     * Boolean.valueOf never throws and gives false for any text other than "true" in any case. A
     * default of any other type is returned as is.
     */
    private static Object convert(String value, Object defaultValue) {
        try {
            if (defaultValue instanceof String) {
                return value;
            } else if (defaultValue instanceof Integer) {
                return Integer.valueOf(value.trim());
            } else if (defaultValue instanceof Boolean) {
                return Boolean.valueOf(value.trim());
            } else if (defaultValue instanceof Float) {
                return Float.valueOf(value.trim());
            } else if (defaultValue instanceof Long) {
                return Long.valueOf(value.trim());
            }
        } catch (NumberFormatException e) {
            // not a number: fall back to the default
        }
        return defaultValue;
    }
}
