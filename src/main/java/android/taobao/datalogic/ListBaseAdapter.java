package android.taobao.datalogic;

import android.content.Context;
import android.taobao.common.dataobject.ItemDataObject;
import android.taobao.imagebinder.ImageBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a data-logic list: each item is inflated from one layout, given a view holder by the
 * subclass and bound to its data item; images go through the list's image binder.
 */
public abstract class ListBaseAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final int mResource;
    protected final LayoutInflater mInflater;
    protected List<?> mData;
    protected ImageBinder mImgBinder;
    /** Every holder made for this adapter's views. */
    protected final List<ViewHolder> holders = new ArrayList<>();

    public ListBaseAdapter(Context context, int resource) {
        this(context, resource, null);
    }

    public ListBaseAdapter(Context context, int resource, List<?> data) {
        this.mContext = context;
        this.mResource = resource;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    public void setDataList(List<?> data) {
        this.mData = data;
    }

    public void setImgBinder(ImageBinder imgBinder) {
        this.mImgBinder = imgBinder;
    }

    /** Makes the holder of a newly inflated item view. */
    protected abstract ViewHolder view2Holder(View view);

    /** Shows the data item in the holder's views. */
    protected abstract void bindView(ViewHolder holder, ItemDataObject data);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(mResource, parent, false);
            holder = view2Holder(view);
            view.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Object item = getItem(position);
        if (holder != null && item instanceof ItemDataObject) {
            holder.bindedDo = (ItemDataObject) item;
            bindView(holder, (ItemDataObject) item);
        }
        return view;
    }

    /** Lets go of the data, the holders and the image binder. */
    public void destroy() {
        holders.clear();
        mData = null;
        mImgBinder = null;
    }
}
