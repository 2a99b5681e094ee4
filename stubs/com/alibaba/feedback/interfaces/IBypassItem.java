// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import android.content.Context;
import com.alibaba.feedback.bean.BypassItem;
import java.util.List;

public interface IBypassItem {
    List<BypassItem> bypassItems();
    void onBypassClick(Context arg0, int arg1);
}
