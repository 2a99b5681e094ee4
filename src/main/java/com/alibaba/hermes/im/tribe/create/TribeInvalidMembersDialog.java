/*
 * Shows a full-screen modal that lists aliIds which cannot be used, with one avatar-and-name chip
 * per id in the order given. An optional resolver maps each id to a candidate so the chip can show
 * a display name and avatar URL instead of the bare id. The chips are added to a FlexboxLayout
 * with fixed right and bottom gaps. The scrim, confirm and close views all call dismiss. Back
 * presses and outside touches also close the dialog, so an optional dismiss listener runs on every
 * way out.
 */
package com.alibaba.hermes.im.tribe.create;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationAvatarStyleHelper;
import com.alibaba.hermes.im.tribe.common.TribeAddUi;
import com.alibaba.hermes.im.tribe.model.TribeAddCandidate;
import com.alibaba.hermes.im.view.RoundedLoadableImageView;
import com.alibaba.icbu.app.seller.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * 无效成员弹层。
 */
public final class TribeInvalidMembersDialog {

    /** 按 aliId 解析候选成员 */
    public interface TribeAddCandidateResolver {

        /**
         * Returning null means the id is unknown; the chip then shows the raw aliId and binds the
         * avatar with a null URL.
         */
        @Nullable
        TribeAddCandidate findCandidateByAliId(@NonNull String aliId);
    }

    /**
     * Same as the four-argument overload with no dismiss listener.
     */
    public static void show(
            @NonNull Activity activity,
            @NonNull List<String> invalidAliIds,
            @Nullable TribeAddCandidateResolver candidateResolver) {
        show(activity, invalidAliIds, candidateResolver, null);
    }

    /**
     * @param onDismissListener 可选；在弹层关闭后回调（遮罩 / OK / 关闭区域均会触发 {@link Dialog#dismiss()}）
     */
    public static void show(
            @NonNull Activity activity,
            @NonNull List<String> invalidAliIds,
            @Nullable TribeAddCandidateResolver candidateResolver,
            @Nullable DialogInterface.OnDismissListener onDismissListener) {
        // A finishing activity can no longer host a new window, and an empty list would give a
        // dialog with no chips, so both cases show nothing and no listener fires.
        if (activity.isFinishing() || invalidAliIds.isEmpty()) {
            return;
        }

        Dialog dialog = new Dialog(activity, R.style.TribeMemberInvalidDialog);
        // Inflated without a parent because the view becomes the dialog content; its size comes
        // from the window layout set further down.
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_tribe_member_invalid, null, false);
        View scrim = root.findViewById(R.id.tribe_invalid_scrim);
        TextView title = root.findViewById(R.id.tribe_invalid_title);
        TextView body = root.findViewById(R.id.tribe_invalid_body);
        TextView confirm = root.findViewById(R.id.tribe_invalid_confirm);
        View close = root.findViewById(R.id.tribe_invalid_close);
        FlexboxLayout flexList = root.findViewById(R.id.tribe_invalid_member_list);

        title.setText(R.string.im_tribe_invalid_title);
        body.setText(R.string.im_tribe_invalid_content);
        confirm.setText(R.string.im_tribe_known);
        TribeAddUi.applyConfirmButtonBackground(confirm);

        // Clears any children the layout file already placed in the list, so only the chips built
        // below are shown.
        flexList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Converts the gap dimension to whole pixels by adding 0.5 before truncating, e.g. 7.6
        // becomes 8 and 7.4 becomes 7.
        int gapPx =
                (int)
                        (activity.getResources()
                                        .getDimension(R.dimen.tribe_invalid_member_chip_gap)
                                + 0.5f);
        for (int i = 0; i < invalidAliIds.size(); i++) {
            String aliId = invalidAliIds.get(i);
            // The list is passed as parent only so the chip's layout attributes resolve; the chip
            // is attached later with explicit Flexbox params.
            View item = inflater.inflate(R.layout.item_tribe_invalid_member, flexList, false);
            TextView nameTv = item.findViewById(R.id.tribe_invalid_member_name);
            RoundedLoadableImageView avatar = item.findViewById(R.id.tribe_invalid_member_avatar);
            // The name defaults to the aliId and is replaced only by a non-empty display name,
            // while the avatar URL is taken from any hit, even if it is null.
            String display = aliId;
            String url = null;
            if (candidateResolver != null) {
                TribeAddCandidate hit = candidateResolver.findCandidateByAliId(aliId);
                if (hit != null) {
                    if (!TextUtils.isEmpty(hit.getDisplayName())) {
                        display = hit.getDisplayName();
                    }
                    url = hit.getAvatarUrl();
                }
            }
            nameTv.setText(display);
            // The avatar gets the same string shown as the name; the corner radius is then set to
            // the rounded dimension after binding.
            ConversationAvatarStyleHelper.bindCircleAvatar(avatar, activity, url, display);
            avatar.setCornerRadiusPx(Math.round(activity.getResources().getDimension(R.dimen.tribe_invalid_member_avatar_corner)));

            FlexboxLayout.LayoutParams lp =
                    new FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins go only on the right and bottom, giving space between chips in a row and
            // between wrapped rows.
            lp.setMargins(0, 0, gapPx, gapPx);
            flexList.addView(item, lp);
        }

        // Shared by all three tap targets; the isShowing check makes taps after the dialog has
        // closed do nothing.
        View.OnClickListener dismissListener = v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        };
        scrim.setOnClickListener(dismissListener);
        confirm.setOnClickListener(dismissListener);
        close.setOnClickListener(dismissListener);

        dialog.setContentView(root);
        // Back presses and touches outside the content also close the dialog, and these go through
        // the same dismiss listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Stretching the window to the full screen lets the scrim view in the layout cover
            // everything behind the card.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    /**
     * Only the static show methods are used, so no instance is needed.
     */
    private TribeInvalidMembersDialog() {
    }
}
