/*
 * Binds the pop-layer notification layout to typed fields. inflate loads the layout without
 * attaching it, adds the root to the parent if asked, then hands the root to bind. bind looks up
 * seven child views by id and wraps them, with the root, in an immutable holder. If any view is
 * absent, bind throws a NullPointerException naming the first missing id, so a caller gets every
 * view or none. The layout's root must be a RoundedConstraintLayout, because bind casts it before
 * getRoot can return it.
 */
package com.alibaba.icbu.alisupplier.poplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.icbu.alisupplier.common.utils.view.rounded.RoundedConstraintLayout;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class AsPoplayerNotificationBinding implements ViewBinding {
    @NonNull
    private final RoundedConstraintLayout rootView;
    @NonNull
    public final ImageView popNotificationClose;
    @NonNull
    public final TextView popNotificationContent;
    @NonNull
    public final LinearLayout popNotificationEndGp;
    @NonNull
    public final ShapeableImageView popNotificationIcon;
    @NonNull
    public final ShapeableImageView popNotificationPic;
    @NonNull
    public final TextView popNotificationTitle;
    @NonNull
    public final LinearLayout popNotificationTitleGp;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private AsPoplayerNotificationBinding(@NonNull RoundedConstraintLayout rootView, @NonNull ImageView popNotificationClose, @NonNull TextView popNotificationContent, @NonNull LinearLayout popNotificationEndGp, @NonNull ShapeableImageView popNotificationIcon, @NonNull ShapeableImageView popNotificationPic, @NonNull TextView popNotificationTitle, @NonNull LinearLayout popNotificationTitleGp) {
        this.rootView = rootView;
        this.popNotificationClose = popNotificationClose;
        this.popNotificationContent = popNotificationContent;
        this.popNotificationEndGp = popNotificationEndGp;
        this.popNotificationIcon = popNotificationIcon;
        this.popNotificationPic = popNotificationPic;
        this.popNotificationTitle = popNotificationTitle;
        this.popNotificationTitleGp = popNotificationTitleGp;
    }

    @Override
    @NonNull
    public RoundedConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AsPoplayerNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_* attributes of the root element are not turned into layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AsPoplayerNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, so inflate returns the layout root itself
        // rather than the parent, and bind receives that root. The parent is still used to build
        // the root's layout params.
        View root = inflater.inflate(R.layout.as_poplayer_notification, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AsPoplayerNotificationBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // Each failed lookup breaks out of this labeled block to the shared error path, with id
        // still holding that view's id. Reaching the return means all seven lookups succeeded.
        missingId: {
            id = R.id.pop_notification_close;
            ImageView popNotificationClose = ViewBindings.findChildViewById(rootView, id);
            if (popNotificationClose == null) {
                break missingId;
            }

            id = R.id.pop_notification_content;
            TextView popNotificationContent = ViewBindings.findChildViewById(rootView, id);
            if (popNotificationContent == null) {
                break missingId;
            }

            id = R.id.pop_notification_end_gp;
            LinearLayout popNotificationEndGp = ViewBindings.findChildViewById(rootView, id);
            if (popNotificationEndGp == null) {
                break missingId;
            }

            id = R.id.pop_notification_icon;
            ShapeableImageView popNotificationIcon = ViewBindings.findChildViewById(rootView, id);
            if (popNotificationIcon == null) {
                break missingId;
            }

            id = R.id.pop_notification_pic;
            ShapeableImageView popNotificationPic = ViewBindings.findChildViewById(rootView, id);
            if (popNotificationPic == null) {
                break missingId;
            }

            id = R.id.pop_notification_title;
            TextView popNotificationTitle = ViewBindings.findChildViewById(rootView, id);
            if (popNotificationTitle == null) {
                break missingId;
            }

            id = R.id.pop_notification_title_gp;
            LinearLayout popNotificationTitleGp = ViewBindings.findChildViewById(rootView, id);
            if (popNotificationTitleGp == null) {
                break missingId;
            }

            // Throws ClassCastException if the view passed to bind is not a
            // RoundedConstraintLayout.
            return new AsPoplayerNotificationBinding((RoundedConstraintLayout) rootView,
                    popNotificationClose, popNotificationContent, popNotificationEndGp,
                    popNotificationIcon, popNotificationPic, popNotificationTitle,
                    popNotificationTitleGp);
        }
        // getResourceName returns the id in package:type/entry form. For example, if the title
        // view is missing, the message names pop_notification_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
