/*
 * Adapts a SparseArray of module lists to a list of single-line rows. Each row shows the icon and
 * name of the first module in its list, plus an enter icon. getCount and getItem tolerate a null
 * array, while getView reads the array directly.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.settings.model.MineModule;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.component.listitem.CoSingleLineItemView;

import java.util.List;

/**
 * 我的 - 工作TAB
 */
public class MineWorkItemAdapter extends BaseAdapter {
    private Context mContext;
    private SparseArray<List<MineModule>> moduleArray;

    static {
        ReportUtil.by(696971398);
    }

    public MineWorkItemAdapter(Context context, SparseArray<List<MineModule>> moduleArray) {
        this.moduleArray = moduleArray;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so getView is not reached in that case.
        return moduleArray == null? 0 : moduleArray.size();
    }

    @Override
    public Object getItem(int position) {
        if (moduleArray == null) {
            return 0;
        }
        return moduleArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Each module list must be non-empty, because only element 0 is read. A reused convertView is
     * assumed to be a CoSingleLineItemView from an earlier call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoSingleLineItemView coSingleLineItemView;
        if (convertView == null) {
            coSingleLineItemView = new CoSingleLineItemView(mContext);
            convertView = coSingleLineItemView;
        } else {
            coSingleLineItemView = (CoSingleLineItemView) convertView;
        }

        List<MineModule> modules = moduleArray.get(position);

        CeHeadImageView headImageView = coSingleLineItemView.getHeadImageView();
        ImageLoaderUtils.displayImage(modules.get(0).getModuleIcon(), headImageView, 0);
        coSingleLineItemView.setTitleText(modules.get(0).getModuleName());
        coSingleLineItemView.setRightImageIcon(mContext.getResources().getString(R.string.ic_enter), R.color.qui_icon_grey);
        return convertView;
    }
}
