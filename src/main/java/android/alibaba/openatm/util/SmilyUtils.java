package android.alibaba.openatm.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The table of chat smileys: the short codes ("/:" and a sign) that stand for a smiley in a
 * message, and the picture of each. The program carries no smiley pictures, so the table holds no
 * codes: the pattern finds nothing and every code stays plain text.
 */
public class SmilyUtils {

    private static volatile SmilyUtils sInstance;

    private final String[] mShortCuts;
    private final Bitmap[] mSmilies;
    private final Map<String, Integer> mIndexMap;
    private final Pattern mPattern;

    private SmilyUtils(String[] shortCuts, Bitmap[] smilies) {
        mShortCuts = shortCuts;
        mSmilies = smilies;
        Map<String, Integer> indexMap = new HashMap<>();
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < shortCuts.length; i++) {
            indexMap.put(shortCuts[i], i);
            if (regex.length() > 0) {
                regex.append('|');
            }
            regex.append(Pattern.quote(shortCuts[i]));
        }
        mIndexMap = Collections.unmodifiableMap(indexMap);
        // With no codes the pattern matches nothing.
        mPattern = Pattern.compile(regex.length() > 0 ? regex.toString() : "(?!)");
    }

    public static SmilyUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SmilyUtils.class) {
                if (sInstance == null) {
                    sInstance = new SmilyUtils(new String[0], new Bitmap[0]);
                }
            }
        }
        return sInstance;
    }

    /**
     * Finds any smiley code in a text.
     */
    public Pattern getPattern() {
        return mPattern;
    }

    /**
     * Index of each code in the table.
     */
    public Map<String, Integer> smileyIndexMap() {
        return mIndexMap;
    }

    public String[] getShortCuts() {
        return mShortCuts.clone();
    }

    /**
     * The picture of the smiley at the index, or null for an unknown index.
     */
    public Bitmap getSmilyByIndex(Integer index) {
        if (index == null || index < 0 || index >= mSmilies.length) {
            return null;
        }
        return mSmilies[index];
    }
}
