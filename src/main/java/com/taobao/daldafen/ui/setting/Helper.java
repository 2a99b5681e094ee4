/*
 * Fills in rows of a settings screen that share one layout holding a name text, a content text, a
 * left icon, a right image, an arrow and a divider. The short helpers pass -1 or null into the
 * seven-argument initSettingsItem, which does the binding. Each method finds views by id inside
 * the given row, and txt_name and txt_content are used without null checks, so the row must
 * contain both.
 */
package com.taobao.daldafen.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Helper {

    // Registers this class with the code tracking SDK
    static {
        ReportUtil.by(1283686043);
    }

    public static void initTitleItem(View itemView, String title, View.OnClickListener onClickListener) {
        // Title rows get no content and no right image, show the arrow, and take the standard
        // divider indent via the six-argument overload.
        initSettingsItem(itemView, title, null, -1, onClickListener, true);
    }
    public static void initSettingsItem(View itemView, String title, String content, int iconId, View.OnClickListener onClickListener, boolean showArrow) {
        initSettingsItem(itemView, title, -1, content, iconId, onClickListener, showArrow);
        // The divider's left margin equals the title padding, so the line starts under the text;
        // initPlainItem skips this step and keeps the layout's divider margin.
        int marginLeft = (int) itemView.getContext().getResources().getDimension(R.dimen.settings_item_margin_left);
        setDividerMargin(itemView, marginLeft);
    }

    public static void initPlainItem(View itemView, String title, View.OnClickListener onClickListener) {
        initSettingsItem(itemView, title, -1, null, -1, onClickListener, true);
    }

    public static void initSettingsItem(View itemView, String title, int titleColor, String content, int iconId, View.OnClickListener onClickListener, boolean showArrow) {
        itemView.setVisibility(View.VISIBLE);


        // The left icon is hidden on every call, and nothing in this class shows it again.
        ImageView iconView = (ImageView) itemView.findViewById(R.id.img_icon);
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }

        TextView title_tv = (TextView)itemView.findViewById(R.id.txt_name);
        // -1 means "keep the layout color", so opaque white, whose int value is -1, cannot be set
        // through this parameter.
        if (titleColor != -1) {
            title_tv.setTextColor(titleColor);
        }

        int padding = (int)itemView.getResources().getDimension(R.dimen.settings_item_margin_left);
        title_tv.setPadding(padding, 0, 0, 0);
        title_tv.setText(title);

        TextView contentTv = (TextView) itemView.findViewById(R.id.txt_content);
        contentTv.setText(content);
        // Only positive resource ids are applied; with iconId of 0 or less the right image keeps
        // its previous state.
        if (iconId > 0) {
            ImageView rightImg = (ImageView) itemView.findViewById(R.id.img_right);
            if (rightImg != null) {
                rightImg.setImageResource(iconId);
                rightImg.setVisibility(View.VISIBLE);
            }
        }
        itemView.setOnClickListener(onClickListener);
        // With no arrow, the content is pinned to the right edge; the cast requires the content's
        // parent to be a RelativeLayout.
        if (!showArrow) {
            //content对齐右边
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentTv.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentTv.setLayoutParams(params);

            ImageView arrow = (ImageView) itemView.findViewById(R.id.img_settings_arrow);
            if (arrow != null) {
                arrow.setVisibility(View.GONE);
                contentTv.setPadding(0,0, (int)itemView.getResources().getDimension(R.dimen.settings_item_margin_left), 0);
            }
        }

    }


    /**
     * Sets only visibility, texts and listener, leaving color, icons, arrow and divider as an
     * earlier init left them.
     */
    public static void bindSettingsItem(View itemView, String title, String content, View.OnClickListener onClickListener) {
        itemView.setVisibility(View.VISIBLE);
        TextView title_tv = (TextView)itemView.findViewById(R.id.txt_name);
        title_tv.setText(title);
        TextView contentTv = (TextView) itemView.findViewById(R.id.txt_content);
        contentTv.setText(content);
        itemView.setOnClickListener(onClickListener);
    }

    public static void setDividerMargin(View itemView, int marginLeft) {
        View divider = itemView.findViewById(R.id.div_item);
        if (divider != null) {
            // A negative margin hides the divider, e.g. -1 gives GONE, while 0 makes it span the
            // full width; a divider hidden earlier is not shown again here.
            if (marginLeft < 0) {
                divider.setVisibility(View.GONE);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
                params.setMargins(marginLeft, 0, 0, 0);
                divider.setLayoutParams(params);
            }
        }
    }

    public static void setContentIcon(View itemView, int iconRes) {
        TextView contentTv = (TextView) itemView.findViewById(R.id.txt_content);
        if (contentTv != null) {
            // Draws iconRes at the left of the content text at its intrinsic size; passing 0
            // removes it.
            contentTv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0,0,0);
        }
    }
}
