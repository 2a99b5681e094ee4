/*
 * Displays a list of diagnosis results as a vertically scrolling RecyclerView that it adds to a
 * caller-supplied parent, one row per DP with a title, a description drawn on a bubble background
 * and an action button. show() must run before update() or getItemCount() do anything; until then
 * update() is ignored and the count is zero. Pressing a row's action sends a tracking event and
 * then runs dp.action(). For io() items the action runs on a background thread and the row is
 * removed at once; otherwise it runs on the click thread and the row is removed only when action()
 * returns true and effectImmediately() holds. Every removal is reported through Callback.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.common.notification.DiagnoseHelperMN.DP;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DiagnoseResultContent {

    private RecyclerView recyclerView;
    private Callback     callback;

    public DiagnoseResultContent(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reports zero until show() has created the list; afterwards it asks the adapter, which also
     * reports zero while no list has been set.
     */
    public int getItemCount() {
        if (null != recyclerView) {
            return recyclerView.getAdapter().getItemCount();
        }
        return 0;
    }

    /**
     * Idempotent: once the RecyclerView exists, later calls return without adding a second view,
     * even if a different parent is passed.
     */
    public void show(ViewGroup parent) {
        if (recyclerView != null) {
            return;
        }

        recyclerView = new RecyclerView(parent.getContext());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new Adapter());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        parent.addView(recyclerView);
    }

    public void hide() {
    }

    /**
     * The adapter keeps the given list itself, so rows removed by clicks are also removed from the
     * caller's list.
     */
    public void update(List<DP> list) {
        if (recyclerView == null) {
            return;
        }
        Adapter adapter = (Adapter) recyclerView.getAdapter();
        adapter.setList(list);
    }

    /**
     * Runs dp.action() through ThreadManager so io() work stays off the click thread; the action's
     * return value is not used here.
     */
    private static class AsyncWork {
        DP dp;

        public void work() {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    dp.action();
                }
            }, " diagnose,do action ", false);

        }
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.VH> {
        private LayoutInflater layoutInflater;
        private List<DP>       list;
        private int bubbleML   = -1;
        private int bubbleTH   = -1;
        private int bubbleTW   = -1;
        private int bubbleR    = -1;
        private int bubbleColor;

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the DP set by bindData(), so one shared listener serves every row.
                Object origin = v.getTag();
                if (null == origin) {
                    return;
                }
                DP dp = (DP) origin;
                // Tracking failures are logged and swallowed so the action below still runs.
                try {
                    Map extra = new HashMap<String, String>(1);
                    extra.put("type", String.valueOf(dp.getCode()));
                    QnTrackUtil.ctrlClickWithParam("Page_CheckResult", "a21ah.8240017",
                            "button-resolve", extra);
                } catch (Exception e) {
                    LogUtil.e("DiagnoseResultContent",e.getMessage(),e);
                }

                // For io() items the row is removed right after the background work is submitted,
                // without waiting for its outcome.
                if (dp.io()) {
                    AsyncWork aw = new AsyncWork();
                    aw.dp = dp;
                    aw.work();

                    remove(dp);
                } else if (dp.action()) {
                    if (dp.effectImmediately()) {
                        remove(dp);
                    }
                }
            }
        };

        /**
         * Finds dp by reference, not equals(), counting positions as it walks; e.g. dp at index 2
         * gives removeId 2 and notifyItemRemoved(2). The break is required because continuing the
         * for-each after removing from the list would throw ConcurrentModificationException. The
         * callback fires only when dp was found.
         */
        public void remove(DP dp) {
            if(null == list  || list.size()==0){
                return;
            }
            int removeId = -1;
            int id = -1;
            for (DP d :
                    list) {
                id++;
                if (d == dp) {
                    removeId = id;
                    list.remove(d);
                    break;
                }
            }
            if (removeId >= 0) {
                notifyItemRemoved(removeId);
                callback.onItemRemoved(dp);
            }
        }

        public void setList(List<DP> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        public DP getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (null == layoutInflater) {
                layoutInflater = LayoutInflater.from(parent.getContext());
            }
            View v = layoutInflater.inflate(R.layout.item_diagnose_result, parent, false);
            VH vh = new VH(v);
            vh.addClickListener(onClickListener);
            return vh;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            DP dp = getItem(position);
            if (null == dp) {
                return;
            }
            holder.bindData(dp);
        }

        class VH extends RecyclerView.ViewHolder {

            TextView title;
            TextView desc;
            TextView action;

            public VH(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.txt_title);
                desc = (TextView) itemView.findViewById(R.id.txt_desc);
                action = (TextView) itemView.findViewById(R.id.txt_action);

                // Bubble sizes are computed once, by the first holder, and reused by later ones;
                // the tail width equals its height.
                if (bubbleML == -1) {
                    bubbleML = Utils.dp2px(20);
                    bubbleTH = Utils.dp2px(6);
                    bubbleTW = bubbleTH;
                    bubbleR = Utils.dp2px(5);
                    bubbleColor = Color.parseColor("#3fd8d8d8");
                }

                // Each row gets its own BubbleDrawable built from the shared sizes.
                desc.setBackgroundDrawable(new BubbleDrawable(bubbleML, bubbleTH, bubbleTW, bubbleR, bubbleColor));
            }

            public void addClickListener(View.OnClickListener listener) {
                action.setOnClickListener(listener);
            }

            public void bindData(DP dp) {
                action.setTag(dp);
                title.setText(dp.getTitleStr());
                desc.setText(dp.getContentStr());
                action.setText(dp.getActionStr());
            }
        }

    }

    /**
     * Notified after a row has been removed from both the list and the adapter, with the removed
     * DP.
     */
    interface Callback {
        void onItemRemoved(DP dp);
    }
}
