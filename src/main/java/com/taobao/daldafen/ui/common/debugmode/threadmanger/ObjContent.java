/*
 * Section for object statistics. The header shows overall counts of new and reused objects from
 * Debug, and each row shows a class name with its instance and reuse counts. createItemView lays
 * out each row once and caches its three text views in a holder stored as the view's tag, which
 * bindItem reads back.
 */
package com.taobao.daldafen.ui.common.debugmode.threadmanger;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.debug.InfoObj;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

class ObjContent extends AbsContent<InfoObj> {
    static {
        ReportUtil.by(-1096107714);
    }

    @Override
    View createHeaderView(ViewGroup parent) {
        return LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.common_thread_debug_header, parent, false);
    }

    @Override
    View createItemView(ViewGroup parent) {
        View v = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_debug_thread_pool_obj_info, parent, false);
        // The holder saves a findViewById lookup every time a recycled row is rebound.
        Holder h = new Holder();
        h.txtName = (TextView) v.findViewById(R.id.txt_name);
        h.txtCount = (TextView) v.findViewById(R.id.txt_count);
        h.txtReuseCount = (TextView) v.findViewById(R.id.txt_reuse_count);
        v.setTag(h);

        return v;
    }

    @Override
    List<InfoObj> loadItems() {
        return Debug.getObjDetail();
    }

    @Override
    String buildHeaderText() {
        // %1$s and %2$s take the new and reused object counts in that order. "\n\t" puts them on a second,
        // indented line.
        return String.format("对象信息： \n\t实例化: %1$s 重用：%2$s", Debug.getObjNewFullCount(), Debug.getObjReuseFullCount());
    }

    /**
     * Position 0 is the title row, so obj is read only from position 1 on. The title row is gray
     * and data rows are white, which resets a recycled view that last showed the other kind of
     * row.
     */
    @Override
    void bindItem(View v, InfoObj obj, int position) {
        Holder h = (Holder)v.getTag();

        h.txtName.setText(position == 0 ? "类名" : obj.name);
        h.txtCount.setText(position == 0 ? "实例数量" : String.valueOf(obj.count));
        h.txtReuseCount.setText(position == 0 ? "重用次数" : String.valueOf(obj.reuseCount));
        v.setBackgroundColor(position == 0 ? Color.GRAY : Color.WHITE);
    }

    /**
     * The shared header layout is itself a TextView, so the inflated view is cast directly.
     */
    @Override
    void bindHeader(View v, String text) {
        ((TextView)v).setText(text);
    }

    private static class Holder {
        TextView txtName;
        TextView txtCount;
        TextView txtReuseCount;

        static {
            ReportUtil.by(563614706);
        }
    }
}
