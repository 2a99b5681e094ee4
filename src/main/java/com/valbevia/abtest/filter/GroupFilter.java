/*
 * Picks an experiment segment and then a group within it for the current user. hitSegment walks
 * the config's segments in order and returns the first one whose filter conditions all pass in
 * match. match compares context attributes (country, platform, language, version, channel) or a
 * caller-supplied whitelist of ids against each filter's values. hitGroup then returns the first
 * group whose ratio ranges contain a given hash value. Ordered comparisons go through compare,
 * which reads version-like strings segment by segment, using split symbols held in a static set
 * that initCompareSymbol can extend.
 */
package com.valbevia.abtest.filter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valbevia.abtest.beans.ExpConfig;
import com.valbevia.abtest.beans.ExpFilter;
import com.valbevia.abtest.beans.ExpSegment;
import com.valbevia.abtest.core.DPABTestContext;
import com.valbevia.abtest.core.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class GroupFilter {
    private static final String KEY_RATIO_RANGES = "ratioRanges";
    /**
     * Shared by every call to compare and seeded with "-" and "_" in the static block; a HashSet
     * has no fixed iteration order, so the order in which symbols are tried is unspecified.
     */
    private static final Set<String> probablySplitSymbol = new HashSet<>();
    /**
     * A static group named "control" with an empty id, built once in the static block and shared
     * as a single object.
     */
    public static final JSONObject DEFAULT_GROUP = new JSONObject();

    public GroupFilter() {
    }

    // Returns Integer.MIN_VALUE when the two strings can't be compared.
    private static int compare(String s1, String s2) {
        // Matches strings made only of ASCII digits, so a leading sign or any separator fails it.
        Pattern pattern = Pattern.compile("^[0-9]+$");
        int first;
        int second;
        // When both strings are plain digits, the numeric difference is returned directly, e.g.
        // "12" vs "9" gives 3; digit strings beyond int range make parseInt throw
        // NumberFormatException.
        if (!pattern.matcher(s1).find() || !pattern.matcher(s2).find()) {
            Iterator<String> symbolIterator = probablySplitSymbol.iterator();

            String[] arr1;
            // For each symbol present in both strings, both are split into parts. A differing part
            // count gives MIN_VALUE, and the first numeric pair that differs decides the result.
            // If no pair differs, the loop moves on to the next symbol.
            while(symbolIterator.hasNext()) {
                String item = symbolIterator.next();
                if (s1.contains(item) && s2.contains(item)) {
                    arr1 = s1.split(item);
                    String[] arr2 = s2.split(item);
                    if (arr1.length != arr2.length) {
                        return -2147483648;
                    }

                    for(int i = 0; i < arr1.length; ++i) {
                        String o1 = arr1[i];
                        String o2 = arr2[i];
                        // Parts that are not all digits are skipped rather than compared, so
                        // "1-a-3" vs "1-b-4" is decided by 3 vs 4 and gives -1.
                        if (pattern.matcher(o1).find() && pattern.matcher(o2).find() && Integer.parseInt(o1) != Integer.parseInt(o2)) {
                            first = Integer.parseInt(o1);
                            second = Integer.parseInt(o2);
                            return first - second;
                        }
                    }
                }
            }

            // Dot-separated versions compare part by part, e.g. "1.2.10" vs "1.2.9" gives 1, while
            // "1.2" vs "1.2.0" gives MIN_VALUE because the part counts differ.
            if (s1.contains(".") && s2.contains(".")) {
                arr1 = s1.split("\\.");
                String[] arr2 = s2.split("\\.");
                if (arr1.length != arr2.length) {
                    return -2147483648;
                }

                for(int i = 0; i < arr1.length; ++i) {
                    String o1 = arr1[i];
                    String o2 = arr2[i];
                    if (pattern.matcher(o1).find() && pattern.matcher(o2).find()) {
                        if (Integer.parseInt(o1) != Integer.parseInt(o2)) {
                            first = Integer.parseInt(o1);
                            second = Integer.parseInt(o2);
                            return first - second;
                        }

                        // Zero is returned only when the final part is numeric and every numeric
                        // part before it was equal.
                        if (i == arr1.length - 1) {
                            return 0;
                        }
                    }
                }
            }

            return -2147483648;
        } else {
            first = Integer.parseInt(s1);
            second = Integer.parseInt(s2);
            return first - second;
        }
    }

    public static JSONObject hitGroup(int hashValue, ExpSegment expSegment) {
        // Groups and their ranges are scanned in list order, and both range ends are inclusive.
        // For example, with ranges [[0,499999]] a hash of 123456 hits, and the first hitting group
        // wins. Null is returned when nothing hits or the segment has no groups.
        if (expSegment != null && expSegment.groups != null && expSegment.groups.size() > 0) {
            Iterator<JSONObject> groupIterator = expSegment.groups.iterator();

            while(groupIterator.hasNext()) {
                JSONObject group = groupIterator.next();
                if (group.containsKey("ratioRanges")) {
                    List<List<Integer>> ranges = (List)group.get("ratioRanges");
                    if (ranges.size() != 0) {
                        Iterator<List<Integer>> rangeIterator = ranges.iterator();

                        while(rangeIterator.hasNext()) {
                            List<Integer> item = rangeIterator.next();
                            if (item.get(0) <= hashValue && item.get(1) >= hashValue) {
                                return group;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    public static ExpSegment hitSegment(List<String> whiteList, ExpConfig expConfig) {
        // Segments are tried in the config's order; one with no filter conditions matches every
        // user, so any segment after it is never reached.
        if (expConfig != null && !expConfig.isEmpty()) {
            Iterator<ExpSegment> segmentIterator = expConfig.getSegments().iterator();

            while(segmentIterator.hasNext()) {
                ExpSegment item = segmentIterator.next();
                if (item.filterConditions == null || item.filterConditions.size() == 0 || match(item.filterConditions, whiteList)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Filters combine with AND: any failing filter returns false at once. A filter with an empty
     * field name is skipped, so a list of only such filters matches.
     */
    private static boolean match(List<ExpFilter> filters, List<String> whiteList) {
        Iterator<ExpFilter> filterIterator = filters.iterator();

        while(filterIterator.hasNext()) {
            ExpFilter expFilter = filterIterator.next();
            if (TextUtils.isEmpty(expFilter.fieldName)) {
                continue;
            }

            // Field names are lowercased, so "Country" and "COUNTRY" select the same context
            // attribute.
            String fieldName = expFilter.fieldName.toLowerCase();
            String fieldValue;
            switch(fieldName) {
                case "country":
                    fieldValue = DPABTestContext.getInstance().getCountry();
                    break;
                case "terminal":
                    fieldValue = DPABTestContext.getInstance().getPlatform();
                    break;
                case "language":
                    fieldValue = DPABTestContext.getInstance().getLanguage();
                    break;
                case "whitelist":
                    // A null or empty whitelist skips this filter entirely, so it passes;
                    // otherwise a failing whitelist check rejects the segment.
                    if (whiteList != null && whiteList.size() != 0) {
                        boolean result = false;
                        // "$in" passes when any supplied uid appears among the filter values.
                        if ("$in".equals(expFilter.type) && expFilter.fieldValues != null) {
                            Iterator<String> uidIterator = whiteList.iterator();

                            while(uidIterator.hasNext()) {
                                String uid = uidIterator.next();
                                if (expFilter.fieldValues.contains(uid)) {
                                    result = true;
                                    break;
                                }
                            }
                        }

                        // "$eq" passes when any supplied uid equals the first filter value; any
                        // other type leaves result false and fails the filter.
                        if ("$eq".equals(expFilter.type)) {
                            result = expFilter.fieldValues != null && !expFilter.fieldValues.isEmpty();
                            if (result) {
                                Iterator<String> uidIterator = whiteList.iterator();

                                while(uidIterator.hasNext()) {
                                    String uid = uidIterator.next();
                                    result = expFilter.fieldValues.get(0).equals(uid);
                                    if (result) {
                                        break;
                                    }
                                }
                            }
                        }

                        if (!result) {
                            return false;
                        }
                    }
                    continue;
                case "version":
                    fieldValue = DPABTestContext.getInstance().getVersion();
                    break;
                case "channel":
                    fieldValue = DPABTestContext.getInstance().getChannel();
                    break;
                default:
                    // An unknown field name leaves fieldValue null, which makes the filter fail
                    // just below.
                    fieldValue = null;
            }

            // A context attribute that returns null also fails the filter rather than being
            // skipped.
            if (fieldValue == null) {
                return false;
            }

            // A filter without values never matches
            if (expFilter.fieldValues == null || expFilter.fieldValues.isEmpty()) {
                return false;
            }

            boolean isMatched = false;
            int result;
            // All ordered and equality operators read only the first filter value; only "$in"
            // looks at the whole list, and an unknown type fails the filter.
            switch(expFilter.type) {
                case "$eq":
                    isMatched = fieldValue.equals(expFilter.fieldValues.get(0));
                    break;
                case "$gt":
                    result = compare(fieldValue, expFilter.fieldValues.get(0));
                    if (result > 0) {
                        isMatched = true;
                    }
                    break;
                case "$in":
                    if (expFilter.fieldValues.contains(fieldValue)) {
                        isMatched = true;
                    }
                    break;
                case "$lt":
                    result = compare(fieldValue, expFilter.fieldValues.get(0));
                    // MIN_VALUE marks strings that cannot be compared. Because it is negative,
                    // "$gt" and "$gte" reject it by sign alone, while "$lt" and "$lte" must
                    // exclude it explicitly.
                    if (result < 0 && result != -2147483648) {
                        isMatched = true;
                    }
                    break;
                case "$re":
                    // The first value is used as a regular expression anchored at both ends, so it
                    // must match the whole field value, e.g. "US|CA" matches "CA" but not "CAN".
                    isMatched = Pattern.compile("^" + expFilter.fieldValues.get(0) + "$").matcher(fieldValue).find();
                    break;
                case "$gte":
                    result = compare(fieldValue, expFilter.fieldValues.get(0));
                    if (result >= 0) {
                        isMatched = true;
                    }
                    break;
                case "$lte":
                    result = compare(fieldValue, expFilter.fieldValues.get(0));
                    if (result <= 0 && result != -2147483648) {
                        isMatched = true;
                    }
                    break;
                default:
                    break;
            }

            if (!isMatched) {
                return false;
            }

            LogUtils.d("ABTEST_SDK_COMMON_TAG", "matched type:" + expFilter.type + ",value:" + fieldValue);
        }

        return true;
    }

    /**
     * Added symbols join the set shared by every later compare call. Each symbol is passed to
     * String.split, so it is read as a regular expression.
     */
    public static void initCompareSymbol(List<String> list) {
        probablySplitSymbol.addAll(list);
    }

    static {
        probablySplitSymbol.add("-");
        probablySplitSymbol.add("_");
        DEFAULT_GROUP.put("name", "control");
        DEFAULT_GROUP.put("id", "");
    }
}
