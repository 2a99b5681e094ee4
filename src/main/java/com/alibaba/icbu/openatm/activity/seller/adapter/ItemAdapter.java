package com.alibaba.icbu.openatm.activity.seller.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.openatm.activity.ui.ClickStateListener;
import com.alibaba.icbu.openatm.activity.ui.DrawerItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a DrawerListView: the rows of the wrapped adapter, each with its position as its view id
 * and the list's click and long-click listeners. Rows may have buttons (icon, label, type); the
 * buttons a row shows are offered by showItemButtons, and a chosen one is told to the list's
 * item-buttons listener with the row's position and the button's type.
 */
public class ItemAdapter extends BaseAdapter {
    /**
     * Says whether a row shows the button of the given type.
     */
    public interface ButtonFilter {
        boolean isButtonShown(int position, short buttonType);
    }

    /**
     * Told of each row view made, to set what the wrapped adapter doesn't.
     */
    public interface ViewCreator {
        void onItemViewCreated(int position, View view);
    }

    private final List<Drawable> buttonIcons = new ArrayList<Drawable>();
    private final List<String> buttonLabels = new ArrayList<String>();
    private final List<Short> buttonTypes = new ArrayList<Short>();
    private ButtonFilter buttonFilter;
    private ViewCreator viewCreator;
    private final Context context;
    private final BaseAdapter adapter;
    private ClickStateListener clickStateListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private DrawerItemCallback drawerItemCallback;

    public ItemAdapter(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                ItemAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                ItemAdapter.super.notifyDataSetInvalidated();
            }
        });
    }

    public void setClickStateListener(ClickStateListener listener) {
        clickStateListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setDrawerItemCallback(DrawerItemCallback callback) {
        drawerItemCallback = callback;
    }

    public void setItemButtons(List<Drawable> icons, List<String> labels, List<Short> types, ButtonFilter filter) {
        buttonIcons.clear();
        buttonLabels.clear();
        buttonTypes.clear();
        buttonIcons.addAll(icons);
        buttonLabels.addAll(labels);
        buttonTypes.addAll(types);
        buttonFilter = filter;
    }

    public void setItemViewCreator(ViewCreator creator) {
        viewCreator = creator;
    }

    /**
     * Offers the buttons of the row at position; false when the row has none.
     */
    public boolean showItemButtons(final int position) {
        final List<String> labels = new ArrayList<String>();
        final List<Short> types = new ArrayList<Short>();
        for (int i = 0; i < buttonTypes.size() && i < buttonLabels.size(); i++) {
            short type = buttonTypes.get(i);
            if (buttonFilter == null || buttonFilter.isButtonShown(position, type)) {
                labels.add(buttonLabels.get(i));
                types.add(type);
            }
        }
        if (labels.isEmpty()) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (drawerItemCallback != null) {
                            drawerItemCallback.onItemButtonClick(position, types.get(which));
                        }
                    }
                })
                .show();
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = adapter.getView(position, convertView, parent);
        view.setId(position);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        if (viewCreator != null) {
            viewCreator.onItemViewCreated(position, view);
        }
        return view;
    }
}
