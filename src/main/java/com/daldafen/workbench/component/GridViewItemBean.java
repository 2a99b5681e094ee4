/*
 * Serializable data for one grid cell. Its GridViewItemType selects both the layout and the view
 * type in GridViewAdapter, and the other fields carry picture, number and plugin data for
 * whichever cell view renders it.
 */
package com.daldafen.workbench.component;

import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class GridViewItemBean implements Serializable {
    private static final long serialVersionUID = 4753998765613517195L;
    /**
     * Beans created without setting a type use the local-picture layout.
     */
    public GridViewItemType type = GridViewItemType.LOCAL_PIC;
    public PicInfo picInfo = new PicInfo();//存储图片信息
    public NumberInfo numberInfo = new NumberInfo();
    public Plugin plugin = new Plugin();
    public MultiPlugin multiPlugin;
    public ArrayList<MultiPlugin> plugins = new ArrayList<>();
    public String folderName;
    /**
     * GridViewAdapter.getView overwrites this with the cell's display position.
     */
    public int index;
    public boolean supportMerge = false;
    public boolean supportGragIn = true;

    static {
        ReportUtil.by(667970232);
        ReportUtil.by(1028243835);
    }
}
