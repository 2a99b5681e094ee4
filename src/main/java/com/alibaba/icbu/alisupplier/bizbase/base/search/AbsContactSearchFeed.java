/*
 * Renders a contact search result row and gives each contact an identity based on its open account
 * id. getView and subclasses call bindContactHolder. It reuses or inflates the row, fills it from
 * the abstract getters, styles active and inactive contacts, then sets up the selection or send
 * controls for the given mode. equals and hashCode both key on getOpenAccountId, so they agree.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.search;

import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class AbsContactSearchFeed extends CommonSearchFeed {

    static {
        ReportUtil.by(595990126);
    }

    /**
     * Read once at class load from the application context, so AppContext must be initialized
     * before this class is first used; lastPadding indents the divider of the last row, padding
     * that of every other row.
     */
    static int padding = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.search_divider_margin);
    static int lastPadding = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.common_margin);

    /**
     * Two feeds are equal when their open account ids match, whatever their subclass or employee
     * id; two feeds that both report -1 therefore compare equal.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AbsContactSearchFeed)) return false;
        AbsContactSearchFeed item = (AbsContactSearchFeed) obj;
        if (item.getOpenAccountId() == this.getOpenAccountId()) {
            return true;
        }

        return false;
    }

    /**
     * Falls back to the employee id when the open account id is zero or negative, e.g. open id 0
     * with employee id 42 gives 42.
     */
    public String getAccountId() {
        return String.valueOf(getOpenAccountId() <= 0 ? getEmployeeId() : getOpenAccountId());
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode does;
     * e.g. 0x100000002 gives 1 ^ 2 = 3.
     */
    public int hashCode() {
        Long openAccountId = getOpenAccountId();
        return (int) (openAccountId ^ openAccountId >>> 32);
    }

    public abstract String getAvatarUrl();

    public abstract long getOpenAccountId();

    public abstract String getContent();

    public abstract String getPostDes();

    public abstract long getEmployeeId();

    public abstract int getStatus();

    /**
     * Always binds in mode 0 with the send button shown and no image loader parameters; the type
     * argument is not forwarded, and the pick value derived from selected has no effect in mode 0.
     */
    @Override
    public View getView(View convertView, ViewGroup viewGroup, boolean last, View.OnClickListener clickListener, int type, String tag) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return bindContactHolder(inflater, convertView, viewGroup, last, tag, clickListener, 0, selected ? 1 : 0, false, null);
    }

    /**
     * 这个是属于公共样式，所以下面可以供子类合作实现
     */
    public View bindContactHolder(LayoutInflater inflater, View convertView, ViewGroup viewGroup, boolean last, String tag, View.OnClickListener clickListener, int type, int pick, boolean hideSend, IImageLoader.LoadParmas param) {
        // Reuses the holder cached on a recycled view under TAG_VIEW_POINTS; a view without one is
        // ignored and a fresh row is inflated.
        EContactHolder contactHolder = null;
        if (convertView != null) {
            Object obj = convertView.getTag(R.id.TAG_VIEW_POINTS);
            if (obj != null && obj instanceof EContactHolder) {
                contactHolder = (EContactHolder) obj;
            }
        }

        View rootView = null;

        if (contactHolder == null) {
            rootView = inflater.inflate(R.layout.item_search_contact_layout, viewGroup, false);
            // The click listener is attached only when a holder is created, so a recycled row
            // keeps the listener it was first built with.
            contactHolder = new EContactHolder(rootView, clickListener);
            rootView.setTag(R.id.TAG_VIEW_POINTS, contactHolder);
        } else {
            rootView = convertView;
        }

        ImageLoaderUtils.displayImage(getAvatarUrl(), contactHolder.ivAvatar, param);

        setTextWithColorSpan(getContent(), tag, contactHolder.tvContent, colorSpan);

        contactHolder.tvDescription.setText(getPostDes());
        // The send button carries this feed so the shared click listener can find which contact
        // was tapped.
        contactHolder.btnSend.setTag(this);
        contactHolder.divider.setPadding(last ? this.lastPadding : this.padding, 0, 0, 0);

        // Status 0 means inactive: the unactivated marker shows and both text lines turn grey; any
        // other status counts as active.
        boolean isActivelly = getStatus() != 0;
        contactHolder.tagUnActive.setVisibility(isActivelly ? View.GONE : View.VISIBLE);

        if (isActivelly) {
            contactHolder.tvContent.setTextColor(Color.parseColor("#3d4145"));
            contactHolder.tvDescription.setTextColor(Color.parseColor("#999999"));
        } else {
            contactHolder.tvContent.setTextColor(Color.parseColor("#c7c7c7"));
            contactHolder.tvDescription.setTextColor(Color.parseColor("#c7c7c7"));
        }


        // Mode 1 hides all controls, mode 2 shows the selection image and mode 0 shows the send
        // button unless hideSend; other values leave the controls as a recycled row last had them.
        switch (type) {
            case 1:
                contactHolder.ivSelect.setVisibility(View.GONE);
                contactHolder.vDivider.setVisibility(View.GONE);
                contactHolder.btnSend.setVisibility(View.GONE);
                break;

            case 2:
                contactHolder.ivSelect.setVisibility(View.VISIBLE);
                contactHolder.vDivider.setVisibility(View.GONE);
                contactHolder.btnSend.setVisibility(View.GONE);
                contactHolder.ivSelect.setEnabled(isActivelly);
                // Starts as the pick drawable so a pick value outside -1..2 keeps it; pick 0
                // follows the active state, e.g. an inactive contact gets nopick.
                int pickResId = R.drawable.pick;
                // pick state: -1, 0, 1, 2
                switch (pick) {
                    case -1:
                        pickResId = R.drawable.nopick;
                        break;
                    case 1:
                        pickResId = R.drawable.unpick;
                        break;
                    case 2:
                        pickResId = R.drawable.picked;
                        break;
                    case 0:
                        pickResId = isActivelly ? R.drawable.pick : R.drawable.nopick;
                        break;
                }
                contactHolder.ivSelect.setImageResource(pickResId);
                break;

            case 0:
                contactHolder.ivSelect.setVisibility(View.GONE);
                if (hideSend) {
                    contactHolder.vDivider.setVisibility(View.GONE);
                    contactHolder.btnSend.setVisibility(View.GONE);
                } else {
                    contactHolder.vDivider.setVisibility(View.VISIBLE);
                    contactHolder.btnSend.setVisibility(View.VISIBLE);
                    // Inactive contacts get the disabled chat drawable, but the button itself is
                    // not disabled.
                    contactHolder.btnSend.setImageResource(isActivelly ? R.drawable.search_contact_chat : R.drawable.search_contact_chat_disable);
                }
                break;

            default:
                break;
        }

        // Subclasses may overwrite TAG_TYPE; TAG_VALUE lets row-level handlers reach this feed.
        rootView.setTag(R.id.TAG_TYPE, 4);
        rootView.setTag(R.id.TAG_VALUE, this);

        return rootView;
    }


    /**
     * Caches the row's child views so rebinding a recycled row skips findViewById; the casts need
     * the layout to declare these ids with matching widget types.
     */
    static class EContactHolder {
        ImageView ivSelect;
        ImageView ivAvatar;
        AppCompatTextView tvContent;
        View tagUnActive;
        AppCompatTextView tvDescription;
        ImageButton btnSend;
        View vDivider;
        View divider;

        static {
            ReportUtil.by(-629588323);
        }

        public EContactHolder(View view, View.OnClickListener clickListener) {
            ivSelect = (ImageView) view.findViewById(R.id.image_select);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
            tagUnActive = view.findViewById(R.id.unactivated);
            tvDescription = (AppCompatTextView) view.findViewById(R.id.tv_description);
            btnSend = (ImageButton) view.findViewById(R.id.btn_send_msg);
            vDivider = view.findViewById(R.id.vertical_line);
            divider = view.findViewById(R.id.divider);

            btnSend.setOnClickListener(clickListener);
        }
    }


    public Object getFeed() {
        return null;
    }

    /**
     * Does nothing when subContent is empty; otherwise it colors only the first match, e.g.
     * content Sales Team with tag Team spans indices 6 to 10, and a -1 index leaves the text
     * plain.
     */
    static public <T extends TextView> void setTextWithColorSpan(@NonNull String content, @NonNull String subContent, @NonNull T view, ForegroundColorSpan span) {
        if (StringUtils.isNotEmpty(subContent)) {
            SpannableString spannableString = new SpannableString(content);

            int startIndex = StringUtils.indexOf(content, subContent);
            if (startIndex != -1) {
                spannableString.setSpan(span, startIndex, startIndex + subContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.setText(spannableString);
        }
    }

}
