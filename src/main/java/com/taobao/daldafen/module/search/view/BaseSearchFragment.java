/*
 * Base for search result fragments. It holds the current keyword, business type and
 * page-transaction callback, and answers the AbsItemWrapperCallback queries from them. Subclasses
 * supply getChild. onDataChangedImp looks up the item at a group and child position and flips its
 * on/off, subscribed or followed state in memory, showing a dialog for plugin changes.
 * onDataChanged does nothing here, so for toggles to take effect a subclass has to route it to
 * onDataChangedImp.
 */
package com.taobao.daldafen.module.search.view;

import android.os.Handler;

import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsItemWrapperCallback;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.FragmentTransactionCallback;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.QnProgressDialog;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.search.domain.QATopic;
import com.taobao.daldafen.module.search.domain.QAUser;

public class BaseSearchFragment extends BaseFragment implements AbsItemWrapperCallback {
    public static final int CMD_HIDE_INPUTMETHOD = 1;
    protected Handler mHandler = new Handler();
    /**
     * Returned by getKeyWord. This class never assigns it, so it stays null until a subclass does.
     */
    protected String mKey;


    protected FragmentTransactionCallback pageTransaction;
    private String bizType;
    protected QnProgressDialog qnProgressDialog;

    public void setPageTransaction(FragmentTransactionCallback pageTransaction) {
        this.pageTransaction = pageTransaction;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public void onDataChanged(int groupPosition, int childPosition) {

    }

    @Override
    public String getKeyWord() {
        return mKey;
    }

    /**
     * Hook with no default behaviour; subclasses override it to react to keyword changes.
     */
    public void onKeyWordsChange(String oldKey, String newKey) {

    }

    /**
     * Switch values are read as 1 for on and anything else as off, so a value of 1 becomes 0 and a
     * value of 2 becomes 1. With the base getChild returning null, no branch matches and nothing
     * changes.
     */
    protected void onDataChangedImp(int groupPosition, int childPosition) {
        Object item = getChild(groupPosition, childPosition);
        if (item instanceof FMCategory) {
            FMCategory category = (FMCategory) item;
            category.setReceiveSwitch(category.getReceiveSwitch() == 1 ? 0 : 1);
        } else if (item instanceof MultiPlugin) {
            MultiPlugin plugin = (MultiPlugin) item;
            plugin.setVisible(plugin.getVisible() == 1 ? 0 : 1);
            // The dialog is created once, on the first plugin toggle, and reused after that.
            if (qnProgressDialog == null) {
                qnProgressDialog = new QnProgressDialog(getActivity());
            }
            // The message follows the new visibility: 1 shows the add-succeeded text and 0 shows
            // the remove-succeeded text.
            qnProgressDialog.setStatus(plugin.getVisible() == 1 ? R.string.platform_plugin_setting_add_succeed : R.string.platform_plugin_setting_remove_succeed, 1);
            qnProgressDialog.show();

        } else if (item instanceof QAUser) {
            QAUser qaUser = (QAUser) item;
            qaUser.setSubed(!qaUser.isSubed());
        } else if (item instanceof QATopic) {
            QATopic topic = (QATopic) item;
            topic.setFollowed(!topic.isFollowed());
        }


    }

    /**
     * Default lookup returns null; subclasses override it to return the item at the given
     * position.
     */
    protected Object getChild(int groupPosition, int childPosition) {
        return null;
    }
}
