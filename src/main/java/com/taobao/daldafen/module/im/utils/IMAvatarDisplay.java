/*
 * Chooses the avatar image for a conversation row based on its conversation type. One-to-one
 * conversations and any unlisted type are handed to a shared AvatarDisplay helper. The two system
 * conversation types get fixed drawables. The computer-device conversation gets a computer icon,
 * greyed out when disabled. The two device drawables are created lazily and kept on the instance,
 * so repeated calls on one instance reuse the same Drawable objects.
 */
package com.taobao.daldafen.module.im.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.AvatarDisplay;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.RoundedImageView;
import com.taobao.daldafen.module.im.domain.WWConversationType;

public class IMAvatarDisplay {
    /**
     * Computer icon with the grey filter already applied; it is built on the first disabled call
     * and reused afterwards.
     */
    private Drawable mDeviceGreyDrawable;
    /**
     * Computer icon for enabled rows, built on the first enabled call; its colour filter is reset
     * on every use.
     */
    private Drawable mDeviceDefDrawable;
    AvatarDisplay avatarDisplayUtils = new AvatarDisplay();

    /**
     * enabled selects normal or grey rendering; cid is used only by the P2P and default branches.
     */
    public void showAvatar(ImageView avatarView, WWConversationType type, String cid, boolean enabled) {
        switch (type) {
            case P2P:
                avatarDisplayUtils.showAvatar(avatarView, cid, enabled);
                break;
            case TRIBE_SYSTEM:
                avatarView.setImageResource(R.drawable.ic_ww_sys_msg);
                break;
            case CONTACT_ADD_REQ:
                avatarView.setImageResource(R.drawable.ic_ww_sys_msg_contact);
                break;
            case MY_COMPUTER:
                if (!enabled) {
                    if (mDeviceGreyDrawable == null) {
                        mDeviceGreyDrawable = AppContext.getInstance().getContext().getResources()
                                .getDrawable(R.drawable.icon_computer);
                        mDeviceGreyDrawable.setColorFilter(avatarDisplayUtils.getGreyColorFilter());
                    }
                    avatarView.setImageDrawable(mDeviceGreyDrawable);
                    // A RoundedImageView also gets the grey filter on the view itself, in addition
                    // to the filter on its drawable.
                    if (avatarView instanceof RoundedImageView) {
                        avatarView.setColorFilter(avatarDisplayUtils.getGreyColorFilter());
                    }
                } else {
                    if (mDeviceDefDrawable == null) {
                        mDeviceDefDrawable = AppContext.getInstance().getContext().getResources()
                                .getDrawable(R.drawable.icon_computer);
                    }
                    // Resets any colour filter on the drawable so the enabled icon shows in its
                    // normal colours.
                    mDeviceDefDrawable.setColorFilter(null);
                    avatarView.setImageDrawable(mDeviceDefDrawable);
                    // Also clears any filter left on the view by an earlier disabled call, since
                    // views may be reused.
                    if (avatarView instanceof RoundedImageView) {
                        avatarView.clearColorFilter();
                    }
                }
                break;
            default:
                // Every type not matched above is shown as a group avatar.
                avatarDisplayUtils.showGroupAvatar(avatarView, cid, enabled);
                break;
        }
    }

}
