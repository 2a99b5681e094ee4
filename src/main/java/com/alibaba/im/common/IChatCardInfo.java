package com.alibaba.im.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.control.InputPluginViewHost;

import java.util.Set;

/**
 * One entry of the chat input's card panel (product, address, camera...): its icon, name, order
 * and badge, what a tap on it does, and the activity results and permission answers it waits for.
 * The host gives the entry the chat it belongs to.
 */
public abstract class IChatCardInfo implements Comparable<IChatCardInfo> {

    private final Context mContext;
    protected final InputPluginViewHost mAction;

    public IChatCardInfo(Context context, InputPluginViewHost action) {
        this.mContext = context;
        this.mAction = action;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The activity the entry was made in; null when its context is none.
     */
    @Nullable
    public Activity getActivityContext() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The name the entry is found and tracked by. */
    public abstract String getIdentify();

    public abstract int getIconID();

    public abstract int getNameId();

    /** Place of the entry in the panel; lower comes first. */
    public abstract int getOrderId();

    public abstract boolean isSupportTribe();

    /**
     * A tap on the entry.
     *
     * @param extra what the caller hands on (where the tap came from); null for a tap in the panel
     */
    public abstract void onClick(@Nullable String extra);

    /** The string shown as the entry's badge; 0 for none. */
    public int getBadgeTextResId() {
        return 0;
    }

    /** The view class the entry opens in the input area; null when it opens none. */
    @Nullable
    public Class<?> getRelatedView() {
        return null;
    }

    /** The request codes whose activity results and permission answers go to this entry. */
    @Nullable
    public Set<Integer> getSupportRequestCodes() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public void onDestroy() {
    }

    @Override
    public int compareTo(@NonNull IChatCardInfo other) {
        return Integer.compare(getOrderId(), other.getOrderId());
    }
}
