package android.alibaba.products.overview.control.sku.matcher;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The buyer's choice per SKU attribute, matched against skuPriceMap keys such as
 * "14:771;5:200;" (attrId:valueId pairs split by ';'). An attribute removed with removeMatch
 * counts as still to be chosen, so the choice is all matched only when no such attribute is left.
 */
public class SKUMatcher {

    private final LinkedHashMap<Integer, Long> matches = new LinkedHashMap<Integer, Long>();
    private final Set<Integer> unmatched = new LinkedHashSet<Integer>();

    public void putMatch(int attrId, Long valueId) {
        if (valueId == null) {
            removeMatch(attrId);
            return;
        }
        matches.put(attrId, valueId);
        unmatched.remove(attrId);
    }

    public void removeMatch(int attrId) {
        matches.remove(attrId);
        unmatched.add(attrId);
    }

    public boolean isAllMatched() {
        return unmatched.isEmpty();
    }

    public Map<Integer, Long> getMatches() {
        return matches;
    }

    /** A copy whose choice for attrId is valueId, the other choices kept. */
    public SKUMatcher with(int attrId, Long valueId) {
        SKUMatcher copy = new SKUMatcher();
        copy.matches.putAll(matches);
        copy.unmatched.addAll(unmatched);
        copy.putMatch(attrId, valueId);
        return copy;
    }

    /**
     * A regular expression that a skuPriceMap key fits when it holds every chosen pair, in any
     * order.
     */
    public String getRegular() {
        StringBuilder sb = new StringBuilder("^");
        for (Map.Entry<Integer, Long> entry : matches.entrySet()) {
            sb.append("(?=(?:.*;)?")
                    .append(Pattern.quote(entry.getKey() + ":" + entry.getValue()))
                    .append("(?:;|$))");
        }
        return sb.append(".*$").toString();
    }

    /** Whether the key holds every chosen pair. */
    public boolean matches(String skuKey) {
        if (skuKey == null) {
            return false;
        }
        Map<Integer, Long> pairs = parseKey(skuKey);
        for (Map.Entry<Integer, Long> entry : matches.entrySet()) {
            if (!entry.getValue().equals(pairs.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    static Map<Integer, Long> parseKey(String skuKey) {
        Map<Integer, Long> pairs = new LinkedHashMap<Integer, Long>();
        for (String part : skuKey.split(";")) {
            int colon = part.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                pairs.put(Integer.parseInt(part.substring(0, colon).trim()),
                        Long.parseLong(part.substring(colon + 1).trim()));
            } catch (NumberFormatException ignored) {
                // not a pair of ids
            }
        }
        return pairs;
    }
}
