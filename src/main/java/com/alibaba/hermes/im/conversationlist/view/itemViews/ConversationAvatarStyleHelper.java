/*
 * Binds an avatar image view to one of three looks: a remote image for a URL starting with "http",
 * the tribe-conversation icon, or an AvatarLetterDrawable background showing the title's first
 * non-whitespace character in upper case. The choice depends on whether the URL is empty, on its
 * prefix, and on the fallback flag. Each branch also clears the image, background or load it
 * doesn't use, so state from an earlier bind on the same view doesn't show through.
 */
package com.alibaba.hermes.im.conversationlist.view.itemViews;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.Locale;

public final class ConversationAvatarStyleHelper {

    private ConversationAvatarStyleHelper() {
    }

    @NonNull
    public static String firstNonWhitespaceChar(@NonNull String name) {
        int len = name.length();
        int i = 0;
        while (i < len) {
            int cp = name.codePointAt(i);
            if (!Character.isWhitespace(cp)) {
                return new String(Character.toChars(cp));
            }
            i += Character.charCount(cp);
        }
        return "";
    }

    public static void bindCircleAvatar(@NonNull LoadableImageView avatarIv, @NonNull Context context,
                                        @Nullable String url, @Nullable String title) {
        // Missing URLs fall back to the letter placeholder.
        bindCircleAvatar(avatarIv, context, url, title, true);
    }

    /**
     * @param letterFallbackForMissingUrl 为 {@code true} 时，无头像 URL 用首字母占位；为 {@code false} 时用部落会话默认图标。
     */
    public static void bindCircleAvatar(@NonNull LoadableImageView avatarIv, @NonNull Context context,
                                        @Nullable String url, @Nullable String title,
                                        boolean letterFallbackForMissingUrl) {
        // A null title counts as empty, in which case the letter drawable shows only its circle.
        String safeTitle = title != null ? title : "";
        String firstNonWhitespaceChar = firstNonWhitespaceChar(safeTitle);

        if (TextUtils.isEmpty(url)) {
            avatarIv.load(null);
            if (!letterFallbackForMissingUrl) {
                // The tribe icon goes in the image slot, so the background is cleared to drop any
                // letter circle left from an earlier bind.
                avatarIv.setBackground(null);
                avatarIv.setImageBitmap(null);
                avatarIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cl_tribe_conversation_icon));
            } else {
                avatarIv.setImageDrawable(null);
                avatarIv.setImageBitmap(null);
                AvatarLetterDrawable drawable = new AvatarLetterDrawable();
                // Locale.US keeps upper-casing independent of the device locale; a Turkish locale,
                // for instance, would map "i" to a dotted capital.
                drawable.setText(firstNonWhitespaceChar.toUpperCase(Locale.US));
                avatarIv.setBackground(drawable);
            }
            return;
        }

        // Only strings starting with "http" are loaded remotely, which also covers "https";
        // ic_no_pic is set as the image and the background is cleared before the load starts.
        if (url.startsWith("http")) {
            avatarIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_no_pic));
            avatarIv.setBackground(null);
            avatarIv.load(url);
        } else {
            // Any other non-empty URL is not loaded, and the view ends up showing the tribe icon,
            // because setImageResource replaces the ic_no_pic drawable set just before it.
            avatarIv.load(null);
            avatarIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_no_pic));
            avatarIv.setBackground(null);
            avatarIv.setImageResource(R.drawable.cl_tribe_conversation_icon);
        }
    }
}
