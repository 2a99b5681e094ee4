/*
 * Supplies random values: a nonce built from SecureRandom, a seeded int, and a hex code.
 */
package android.alibaba.support.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtil {
   
public static String getAopNonce(String aopVersion,long aopTimeStamp) {
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // Two signed ints are joined as decimal text, so the nonce can contain '-' and its length
        // varies.
        sb.append(String.valueOf(secureRandom.nextInt()));
        sb.append(String.valueOf(secureRandom.nextInt()));
        return sb.toString();
    }

    public static int getRandom(long seednumber) {
        Random ran = new Random(seednumber);
        return ran.nextInt();
    }


    /**
     * 随机生成十六进制的SPM码
     */
    public static String getRandomSPMCode() {
        Random ran = new Random();
        int randomNumInt = ran.nextInt();
        // Negative ints print in two's complement, so -1 gives "ffffffff".
        return Integer.toHexString(randomNumInt);
    }
   

}
