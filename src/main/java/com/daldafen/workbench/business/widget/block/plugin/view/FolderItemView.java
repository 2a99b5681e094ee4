/*
 * Renders one folder cell in the workbench grid: a background, a name and an inner GridView
 * showing the first four plugins' icons through FolderItemAdapter. injectSubView must run first,
 * because resetVew and initView use the views it finds. A tap opens the folder screen with the
 * full plugin list for the current account. If the parent GridViewAdapter has a long-click flag
 * set, the tap only clears that flag. A long click clears the flag as well.
 */
package com.daldafen.workbench.business.widget.block.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.plugin.adapter.FolderItemAdapter;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItem;
import com.daldafen.workbench.component.GridViewItemBean;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.ArrayList;

public class FolderItemView extends GridViewItem {
    private GridViewItemBean mItemBean;
    public View root;//图标区
    public View folderBg;//folder的背景
    public TextView folderName;//文件夹名称
    private ArrayList<MultiPlugin> plugins;
    FolderItemAdapter adapter;//folder内最多展示4个
    public GridView folderGrid;//展现folder内部元素的grid
    private Context context;

    static {
        ReportUtil.by(-2010236694);
    }

    public FolderItemView(Context context) {
        super(context);
        init(context);
    }

    public FolderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FolderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only the context is kept here; the views arrive later through injectSubView.
     */
    private void init(Context context) {
        this.context = context;
    }

    @Override
    public void resetVew() {
        root.setVisibility(View.VISIBLE);
        folderBg.setVisibility(VISIBLE);
        folderName.setVisibility(VISIBLE);

    }

    @Override
    public void initView(final GridViewItemBean itemBeab) {
        mItemBean = itemBeab;
        plugins = mItemBean.plugins;
        folderName.setText(mItemBean.folderName);
        folderBg.setVisibility(VISIBLE);
        folderName.setVisibility(VISIBLE);
        // For example, 7 plugins give a length of 4 and the inner grid shows items 0 to 3, while 2
        // plugins show both; with none, no new adapter is set.
        if (plugins != null && plugins.size() > 0) {
            int length = Math.min(4, plugins.size());
            ArrayList<MultiPlugin> showList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                showList.add(plugins.get(i));
            }
            // Each bind creates a new adapter over a separate list of up to four entries, not the
            // item bean's own list.
            adapter = new FolderItemAdapter(context, showList);
            folderGrid.setAdapter(adapter);
        }
        // Both listeners go on the icon area found in injectSubView, not on the whole cell.
        root.setOnClickListener(listener);
        root.setOnLongClickListener(longclickListener);
    }

    @Override
    public void injectSubView(View view) {
        // These lookups fill the fields that resetVew, initView and the click listener
        // dereference.
        root = view.findViewById(R.id.data_layout);
        folderBg = view.findViewById(R.id.icon_img);
        folderGrid = (GridView) view.findViewById(R.id.folder_grid);
        folderName = (TextView) view.findViewById(R.id.icon_name);
    }

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            GridViewAdapter adapter = getGridViewAdapter();
            // A set long-click flag means this tap ends a long-press state, so the tap only clears
            // the flag and does not open the folder.
            if (adapter.getLongClickFlag() != GridViewAdapter.DEFAULT_VALUE) {
                adapter.clearLongClickFlag();
            } else {
                Account account = OpenAccountCompatible.getCurrentAccount();
                // Without a current account the folder is not opened, but the click is still
                // logged.
                if (account != null) {
                    // The full plugin list is passed, not just the four shown in the preview.
                    PluginFolderActivity.startActivityWithAnim(context, mItemBean.folderName, plugins, folderBg, account.getUserId());
                }
                LogUtil.d("dxh", "点击文件夹时间:" + System.currentTimeMillis());
            }
        }
    };

    private OnLongClickListener longclickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The null check covers a cell that has no grid adapter to reach.
            GridViewAdapter currentAdapter = getGridViewAdapter();
            if (currentAdapter != null) {
                currentAdapter.clearLongClickFlag();
            }
            // Returning false tells Android the long press was not handled, so it does not consume
            // the event.
            return false;
        }
    };
}
