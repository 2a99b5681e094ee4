/*
 * Base class for the search row wrappers here. Its onClick reports a click to SearchTrackProxy
 * with mSearchType and an id taken from mData. It also holds the SearchDataController that the
 * caller passes in through setDataController.
 */
package com.taobao.qianniu.module.search.impl;

import android.content.Context;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsItemWrapper;
import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.taobao.daldafen.module.search.model.SearchDataController;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;

public abstract class AbsSerchItemWrapper extends AbsItemWrapper {

    /**
     * Stays null until setDataController is called, so any subclass that uses it needs that call
     * first.
     */
    protected SearchDataController mDataController;

    public AbsSerchItemWrapper(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The checks run in this order, so data that is both Unique and a Contact is tracked by
        // genUniqueId. Any other data type records no click.
        if (mData instanceof Unique) {
            SearchTrackProxy.getInstance().trackClick(mSearchType, ((Unique) mData).genUniqueId());
        } else if (mData instanceof Contact) {
            SearchTrackProxy.getInstance().trackClick(mSearchType, ((Contact) mData).getUserId());
        } else if (mData instanceof YWTribe) {
            SearchTrackProxy.getInstance().trackClick(mSearchType, String.valueOf(((YWTribe) mData).getTribeId()));
        }
    }

    public void setDataController(SearchDataController controller) {
        this.mDataController = controller;
    }

}
