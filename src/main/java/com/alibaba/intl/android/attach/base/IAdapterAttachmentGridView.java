package com.alibaba.intl.android.attach.base;

import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Adapter of a grid of attachments; it also handles the clicks on its items.
 */
public interface IAdapterAttachmentGridView<T> extends ListAdapter, AdapterView.OnItemClickListener {

    /**
     * Actions on one item of the grid.
     */
    interface OnItemActionListener<T> {

        void onItemDelete(IAdapterAttachmentGridView<T> grid, T item);

        void onItemRefresh(IAdapterAttachmentGridView<T> grid, T item);

        void onItemDownload(IAdapterAttachmentGridView<T> grid, T item);
    }

    /**
     * Told of a click on an attachment, beside the grid's own handling.
     */
    interface OnAttachmentClickExtendListener {

        void onItemClick(Object attachment);
    }

    void setOnItemActionListener(OnItemActionListener<T> listener);

    void setOnAttachmentClickExtendListener(OnAttachmentClickExtendListener listener);

    /**
     * The account whose id and token the grid's downloads use.
     */
    void setIdAndToken(String aliId, String accessToken);

    void setArrayList(ArrayList<T> list);

    ArrayList<T> getArrayList();

    @Override
    T getItem(int position);

    void notifyDataSetChanged();
}
