/*
 * Stand-in for the message-body mapper of the renamed JSON library under json.core.mapping; it
 * hands on to Gson.
 */
package json.core.mapping;

import com.google.gson.Gson;

public class MsgBodyUtil {

    private static final Gson GSON = new Gson();

    public static <T> T parseObject(String text, Class<T> clazz) {
        return GSON.fromJson(text, clazz);
    }
}
