/*
 * Builds random strings from lowercase letters and digits using SecureRandom.
 */
package app.crypto;

import java.security.SecureRandom;
import java.util.Random;

public class RandomStringUtil {

    /**
     * 产成一段随机字符串
     * @param count 数量
     * @return 随机的字符串
     */
    public static String randomString(int count) {
        Random random = new SecureRandom();
        StringBuilder strBuf = new StringBuilder();

        String optionString = "abcdefghijklmnopqrstuvwxyz0123456789";

        for (int j = 0; j < count; j++) {
            // Each position is picked uniformly from the 36 characters. A count of zero or less
            // returns an empty string.
            int m = random.nextInt(optionString.length());
            strBuf.append(optionString.charAt(m));
        }

        return strBuf.toString();
    }

}
