/*
 * Binds contacts into a RecyclerView list grouped by section keys and shows a section header only
 * on the first item of each section. The header text comes from getSortLettersSpannable, which
 * replaces the keys "host" and "manager" with icons and leaves any other key as plain text. Both
 * icons and their pixel size are loaded on first use and cached in fields, so later headers reuse
 * the same drawables. onCreateViewHolder inflates whatever getLayoutContent returns, so an
 * override there changes the row layout.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.model.ContactDataH;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;

public class AdapterContactsFastScroll extends RecyclerViewBaseAdapter<ContactDataH> {

    /**
     * Icon edge length in pixels, read from the body text size dimension. 0 means it has not been
     * read yet.
     */
    private int mIconSize = 0;
    /**
     * Created and bounded once, then shared by every "host" header. mDrawableManager does the same
     * for "manager".
     */
    private Drawable mDrawableHost = null;
    private Drawable mDrawableManager = null;

    public AdapterContactsFastScroll(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = getLayoutInflater().inflate(getLayoutContent(), parent, false);
        return new ContactViewHolder(contentView);
    }

    /**
     * Builds the header text for a section key. For "host" or "manager", an ImageSpan covers the
     * whole key, so for "host" (length 4) the span runs over characters 0 to 4 and the icon is
     * drawn in place of the word. Any other key is returned unstyled. equals is called on the key,
     * so it must not be null.
     */
    private CharSequence getSortLettersSpannable(String settleLetter) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(settleLetter);

        Drawable drawable = null;

        if (settleLetter.equals("host")) {
            if (mDrawableHost == null) {
                mDrawableHost = ContextCompat.getDrawable(getContext(), R.drawable.ic_group_host);
                // The size is shared by both icons, so whichever icon loads first reads the
                // dimension.
                if (mIconSize == 0) {
                    mIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_body);
                }
                // ImageSpan draws the drawable at its bounds, and a fresh drawable's bounds are
                // empty, so without this the icon would have no size.
                mDrawableHost.setBounds(0, 0, mIconSize, mIconSize);
            }
            drawable = mDrawableHost;
        } else if (settleLetter.equals("manager")) {
            if (mDrawableManager == null) {
                mDrawableManager = ContextCompat.getDrawable(getContext(), R.drawable.ic_group_manager);
                if (mIconSize == 0) {
                    mIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_md_text_size_body);
                }
                mDrawableManager.setBounds(0, 0, mIconSize, mIconSize);
            }
            drawable = mDrawableManager;
        }

        if (drawable == null) {
            return ssb;
        }

        // ALIGN_BASELINE places the icon's bottom on the text baseline.
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ssb.setSpan(imageSpan, 0, settleLetter.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    public int getLayoutContent() {
        return R.layout.item_hermes_contacts_material;
    }

    public final class ContactViewHolder extends RecyclerViewBaseAdapter.ViewHolder {
        TextView tvLetter;
        CircleImageView ivContactAvatar;
        TextView tvContactName;
        TextView tvCompanyName;
        TextView tvTag;

        public ContactViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            tvLetter = (TextView) view
                    .findViewById(R.id.id_section_item_hermes_contacts);
            ivContactAvatar = (CircleImageView) view
                    .findViewById(R.id.id_avatar_item_hermes_contacts);
            tvContactName = (TextView) view
                    .findViewById(R.id.id_name_item_hermes_contacts);
            tvCompanyName = (TextView) view
                    .findViewById(R.id.id_company_item_hermes_contacts);
            tvTag = (TextView) view.findViewById(R.id.id_item_contact_tag_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A position with no data leaves the row as it was last bound.
            ContactDataH contact = getItem(position);
            if (contact == null) {
                return;
            }

            // view type 1 marks the first item of a letter section
            if (contact.getItemViewType() == 1) {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText(getSortLettersSpannable(contact.getSortLetters()));
            } else {
                tvLetter.setVisibility(View.GONE);
            }
            String name;
            // A null or empty nickname becomes "", so trim and the avatar never see null.
            // Otherwise surrounding spaces are removed, so " Ann " shows as "Ann".
            if (TextUtils.isEmpty(contact.getNickName())) {
                name = "";
            } else {
                name = contact.getNickName().trim();
            }

            // The same trimmed name goes to both the avatar view and the name label.
            ivContactAvatar.loadAvatar(contact.getContactAvatar(), name);
            tvContactName.setText(name);

            // Company and tag each set visibility both ways, because a recycled holder may still
            // show the previous contact's values.
            if (TextUtils.isEmpty(contact.getContactCompany())) {
                tvCompanyName.setVisibility(View.GONE);
            } else {
                tvCompanyName.setVisibility(View.VISIBLE);
                tvCompanyName.setText(contact.getContactCompany());
            }

            String tag = contact.getTag();
            if (!TextUtils.isEmpty(tag)) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(tag);
            } else {
                tvTag.setVisibility(View.GONE);
            }

        }
    }
}
