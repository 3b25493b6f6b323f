/*
 * Stand-in for the JSON facade of the renamed JSON library under b.a.a that com.ralmetra is built
 * against (no registry serves it under these names). It hands the work on to Gson: a(Object) turns
 * a bean or map into JSON objects, c(String) parses an object, a(String, Class) parses a list of
 * beans, and a() writes the JSON text.
 */
package b.a.a;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class a_2 {

    static final Gson GSON = new Gson();

    public static Object a(Object object) {
        return wrap(GSON.toJsonTree(object));
    }

    public static e c(String text) {
        return (e) wrap(JsonParser.parseString(text));
    }

    public static <T> List<T> a(String text, Class<T> clazz) {
        return GSON.fromJson(text, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public String a() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return a();
    }

    private static Object wrap(JsonElement element) {
        if (element.isJsonObject()) {
            e object = new e();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), wrap(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(wrap(item));
            }
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        if (element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return element.getAsJsonPrimitive().isBoolean() ? element.getAsBoolean() : element.getAsNumber();
    }
}
