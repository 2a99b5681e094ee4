/*
 * Filters and searches collections with a predicate, treating a null predicate result as false.
 */
package android.alibaba.support.util;

import android.alibaba.support.func.AFunc1R;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionUtil {

    /**
     * Returns a new list in iteration order; a null collection or checker gives an empty list,
     * never null.
     */
    public static<T> ArrayList<T> pick(Collection<T> types, AFunc1R<T, Boolean> checker){
        ArrayList<T> picks = new ArrayList<>();
        if(types == null || checker == null){
            return picks;
        }
        for(T type: types){
            Boolean checkRet = checker.call(type);
            if(checkRet != null && checkRet){
                picks.add(type);
            }
        }
        return picks;
    }

    /**
     * Returns the first match, or null when none matches; a matched null element also returns
     * null, so the two cases look alike.
     */
    public static<T> T pickFirst(Collection<T> types, AFunc1R<T, Boolean> checker){
        for(T type: types){
            Boolean checkRet = checker.call(type);
            if(checkRet != null && checkRet){
                return type;
            }
        }
        return null;
    }

    /**
     * Counts elements in iteration order and returns the position of the first match, or -1 when
     * none matches.
     */
    public static<T> int pickFirstIndex(Collection<T> types, AFunc1R<T, Boolean> checker){
        int index = 0;
        for(T type: types){
            Boolean checkRet = checker.call(type);
            if(checkRet != null && checkRet){
                return index;
            }
            index++;
        }
        return -1;
    }

    public static boolean isEmpty(Collection collection){
        return collection == null || collection.size() == 0;
    }

}
