/*
 * Orders history accounts so the newest login comes first.
 */
package com.ali.user.mobile.rpc;

import java.util.Comparator;

public class HistoryAccountComparator implements Comparator<HistoryAccount> {
    @Override
    public int compare(HistoryAccount o1, HistoryAccount o2) {
        // A larger loginTime returns -1, so with times 200 and 100 the 200 account sorts ahead and
        // the most recent login lands at index 0.
        if (o1.loginTime > o2.loginTime) {
            return -1;
        } else if (o1.loginTime == o2.loginTime) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }
}
