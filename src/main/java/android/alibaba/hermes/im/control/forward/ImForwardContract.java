/*
 * One page of forward targets: supplies its fragment and title, takes the ticked list and reloads
 * when asked.
 */
package android.alibaba.hermes.im.control.forward;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public interface ImForwardContract {
    Fragment newFragment();

    String getTitle(Context context);

    void update(ArrayList<ForwardCheckedItem> arrayList);

    /**
     * 刷新界面数据
     */
    void refreshData();
}
