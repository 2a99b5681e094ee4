/*
 * Base RecyclerView holder for home cells. The constructor runs the subclass's
 * createViewHolderAction to look up its views, then routes taps and long presses to an item
 * listener held weakly. getRealModule parses a module's JSON data into the type the concrete
 * subclass supplies for T.
 */
package com.daldafen.workbench.business.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseCell<T> extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Weak, so the holder does not keep the listener alive. Once it is collected, clicks are
     * ignored and long clicks report false.
     */
    protected WeakReference<OnItemClickListener> mOnItemClickListenerRef;

    protected int mItemWidth;

    protected int mItemHeight;

    public BaseCell(View itemView) {
        super(itemView);
        // Runs before the subclass constructor body, so subclass fields assigned there are not yet
        // set during this call.
        createViewHolderAction(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }


    public abstract void createViewHolderAction(View itemView);

    public abstract void bindViewHolderAction(HomeModule object);

    /**
     * Works only when the direct superclass is parameterized, as in a class declared extends
     * BaseCell<Foo>, which yields Foo. A raw subclass such as FreeBlockCell gets Object.class.
     */
    private Type getClazz() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            Type[] classes = ((ParameterizedType) superClass).getActualTypeArguments();
            if (classes != null && classes.length > 0) {
                return classes[0];
            }
        }
        return Object.class;
    }

    /**
     * Returns null for a null module, null data or a parse failure; the exception is printed, not
     * thrown.
     */
    public T getRealModule(HomeModule module) {
        T realModule = null;
        if (module != null) {
            try {
                String data = module.getData();
                if (data != null) {
                    //得到真实的T
                    realModule = JsonMapper.json2pojo(data, getClazz());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return realModule;
    }

    public int getRealPosition() {
        // Layout position, which can differ from the adapter position while updates are pending.
        return getLayoutPosition();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListenerRef = new WeakReference<>(onItemClickListener);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListenerRef != null && mOnItemClickListenerRef.get() != null) {
            mOnItemClickListenerRef.get().onItemClick(v, getRealPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when no listener is reachable, so the long press is not consumed.
        return mOnItemClickListenerRef != null && mOnItemClickListenerRef.get() != null &&
                mOnItemClickListenerRef.get().onItemLongClick(v, getRealPosition());
    }
    public void setItemWidthHeight(int widthPixels, int heightPixels) {
        this.mItemHeight = heightPixels;
        this.mItemWidth = widthPixels;
    }
    /**
     * No-op here. Subclasses that need an Activity override it.
     */
    public void setActivityContext(Activity mContext) {
    }
}
