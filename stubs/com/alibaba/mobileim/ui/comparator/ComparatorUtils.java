// Stand-in for the OpenIM (mobileim) SDK: ComparatorUtils, the orders the kit's lists are sorted in,
// written from what the program's callers use: tribes and search results by their shown names,
// ignoring case (search results by their first pinyin when they have one).
package com.alibaba.mobileim.ui.comparator;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;

import java.util.Comparator;

public class ComparatorUtils {

    public static final Comparator<IXTribeItem> tribeComparator = new Comparator<IXTribeItem>() {
        @Override
        public int compare(IXTribeItem a, IXTribeItem b) {
            return compareText(a.getShowName() != null ? a.getShowName() : a.getTribeName(),
                    b.getShowName() != null ? b.getShowName() : b.getTribeName());
        }
    };

    public static final Comparator<ISearchable> wxSearchComparator = new Comparator<ISearchable>() {
        @Override
        public int compare(ISearchable a, ISearchable b) {
            return compareText(sortKey(a), sortKey(b));
        }
    };

    private static String sortKey(ISearchable item) {
        String[] pinyins = item.getPinyins();
        if (pinyins != null && pinyins.length > 0 && pinyins[0] != null) {
            return pinyins[0];
        }
        if (item.getShowName() != null) {
            return item.getShowName();
        }
        return item.getId() != null ? String.valueOf(item.getId()) : null;
    }

    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareToIgnoreCase(b);
    }
}
