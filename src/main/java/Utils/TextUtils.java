/*
 * Checks for empty text, and right-pads a string with '0' up to 20 characters, leaving longer
 * strings unchanged.
 */
package Utils;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String String20(String string20){
        String ret=string20;
        while(ret.length()<20){
            ret+="0";
        }
        return ret;
    }

}
