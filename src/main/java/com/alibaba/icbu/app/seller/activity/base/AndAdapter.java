/*
 * ArrayAdapter base that inflates one layout per row, reuses recycled rows and leaves the binding
 * to subclasses through update. Clicks go through a single listener: clicked tags a child view
 * with its row position, and onClick reads the tag back to call the position-aware hook.
 */
package com.alibaba.icbu.app.seller.activity.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AndAdapter<T> extends ArrayAdapter<T> implements View.OnClickListener {
    private Activity mContext;
    private int resId;
    private ArrayList<T> items;

    public AndAdapter(Activity context, int resId, ArrayList<T> items) {
        super(context, resId, items);
        mContext = context;
        this.items = items;
        this.resId = resId;
    }

    public AndAdapter(Activity context, int resId) {
        this(context, resId, new ArrayList<T>());
    }

    public abstract void update(T t, View view, int i);

    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is bound again without re-inflation; inflating with a null parent means
        // the root layout parameters of the layout are not applied.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(resId, null);
        }
        T t = getItem(i);
        update(t, view, i);
        return view;
    }

    /**
     * Call this from update on every bind, because a recycled view is reused for different
     * positions and its tag must be refreshed.
     */
    public void clicked(int position, int resId, View view) {
        view.findViewById(resId).setTag(R.id.id_andadapter_item, position);
        view.findViewById(resId).setOnClickListener(this);
    }

    protected void onClick(int position, View view) {

    }

    @Override
    public void onClick(View view) {
        // Only clicked sets this tag; a view given a listener any other way has no tag, and the
        // unboxing throws.
        int pos = (Integer) view.getTag(R.id.id_andadapter_item);
        onClick(pos, view);
    }

    /**
     * Replaces the contents; a null collection leaves the adapter empty.
     */
    public void setAll(Collection<? extends T> collection) {
        clear();
        if (collection != null) {
            addAll(collection);
        }
    }

    public void setAll(T... ts) {
        clear();
        if (ts != null) {
            addAll(ts);
        }
    }

    public TextView findText(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    public ImageView findImage(View parent, int id) {
        return (ImageView) parent.findViewById(id);
    }
}
