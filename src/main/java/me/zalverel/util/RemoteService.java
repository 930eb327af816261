/*
 * JSON conversion contract. getInstance builds one GsonConverter on its first call and returns it
 * from then on. The package-private constructor means only classes in this package can subclass
 * it.
 */
package me.zalverel.util;

import java.util.List;

public abstract class RemoteService {

    private static RemoteService instance;

    RemoteService() {}

    public static RemoteService getInstance() {
        if (instance == null) {
            instance = new GsonConverter();
        }
        return instance;
    }

    public abstract String encode(Object response);
    public abstract <T> T call(String json, Class<T> clazz);
    public abstract <T> List<T> callList(String json, Class<T> clazz);

}
