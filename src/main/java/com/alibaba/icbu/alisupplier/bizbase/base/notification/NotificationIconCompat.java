/*
 * Maps each notification Type to a small-icon drawable, and provides one fixed large icon both as
 * a resource id and as a bitmap decoded from the app's resources. Every offline type gets the
 * offline drawable, and every other type gets the same online drawable.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

public class NotificationIconCompat {


    /**
     * Each constant picks its small icon in getSmallIconResId, so adding a constant there without
     * a case makes that method return 0.
     */
    public enum  Type{
        DALDAFEN,
        DALDAFEN_OFFLINE,
        WW,
        WW_OFFLINE,
        WW_TRIBE,
        WW_MY_COMPUTER,
        WW_SYS_CONTACT,
        WW_SYS_TRIBE,
    }


    public static int getSmallIconResId(Type type)
    {
        // Stays 0 only if no case matches, and every current constant has one; a null type throws
        // a NullPointerException at the switch instead.
        int iconId = 0;

        switch (type)
        {
            case DALDAFEN:
                iconId = R.drawable.ic_notify_qn_lollipop;
                break;
            case DALDAFEN_OFFLINE:
                iconId = R.drawable.ic_notify_qn_offline_lollipop;
                break;
            case WW:
                iconId = R.drawable.ic_notify_qn_lollipop;
                break;
            case WW_OFFLINE:
                iconId = R.drawable.ic_notify_qn_offline_lollipop;
                break;
            case WW_TRIBE:
                iconId = R.drawable.ic_notify_qn_lollipop;
                break;
            case WW_MY_COMPUTER:
                iconId = R.drawable.ic_notify_qn_lollipop;
                break;
            case WW_SYS_CONTACT:
                iconId = R.drawable.ic_notify_qn_lollipop;
                break;
            case WW_SYS_TRIBE:
                iconId = R.drawable.ic_notify_qn_lollipop;
                break;
        }

        return iconId;

    }

    public static Bitmap getLargeIcon()
    {
        // Decodes a new bitmap on each call with the application context's resources;
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), NotificationIconCompat.getLargeIconId());
    }

    public static int getLargeIconId()
    {
        return R.drawable.logo_114;
    }

}
