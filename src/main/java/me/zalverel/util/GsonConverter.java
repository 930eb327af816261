/*
 * Implements RemoteService's encode and decode methods with Gson. Objects go out as JSON strings,
 * and JSON text comes back as a single object or as a list built element by element. A null or
 * empty input gives null from call and an empty list from callList.
 */
package me.zalverel.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonConverter extends RemoteService {
  private Gson gson = new Gson();

  /**
   * The cast throws ClassCastException if the shared RemoteService instance is some other
   * subclass.
   */
  public static GsonConverter getInstance() {
    return (GsonConverter) RemoteService.getInstance();
  }

  @Override
  public String encode (Object object) {
    return gson.toJson(object);
  }

  @Override
  public <T> T call (String content, Class<T> clazz) {
    if (TextUtils.isEmpty(content)) {
      return null;
    }
    return gson.fromJson(content, clazz);
  }

  @Override
  public <T> List<T> callList(String content, Class<T> clazz) {
    List<T> result = new ArrayList<>();
    if (TextUtils.isEmpty(content))
      return result;

    JsonParser parser = new JsonParser();
    // The top-level JSON must be an array, or getAsJsonArray throws. Each element is decoded on
    // its own because a Class<T> cannot describe List<T> for fromJson.
    JsonArray Jarray = parser.parse(content).getAsJsonArray();
    for (JsonElement obj : Jarray) {
      result.add(gson.fromJson(obj , clazz));
    }
    return result;
  }
}
