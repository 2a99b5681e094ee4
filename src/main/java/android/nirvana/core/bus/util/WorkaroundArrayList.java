/*
 * An ArrayList that copies a collection and accepts null, which gives an empty list instead of
 * throwing.
 */
package android.nirvana.core.bus.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 复制一个集合得到的可修改列表，供跳转校验链按顺序消费
 */
public class WorkaroundArrayList<E> extends ArrayList<E> {

    public WorkaroundArrayList(Collection<? extends E> c) {
        super();
        if (c != null) {
            addAll(c);
        }
    }
}
