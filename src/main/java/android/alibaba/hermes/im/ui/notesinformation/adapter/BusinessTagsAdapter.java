/*
 * Adapts a list of contact tags into tag views for a flexbox layout, and every tag is drawn in its
 * checked look. onCreateView builds one view and hooks up its click. onBindView fills in the text
 * for a position. A click is turned back into the tag and its position and passed to the optional
 * listener given through the setter.
 */
package android.alibaba.hermes.im.ui.notesinformation.adapter;

import android.alibaba.businessfriends.model.ContactsTag;
import com.alibaba.hermes.im.ui.notesinformation.view.tagview.TagCheckableView;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxAdapter;

public class BusinessTagsAdapter extends FlexboxAdapter<ContactsTag> {

    private OnBusinessTagsAdapterListener mOnBusinessTagsAdapterListener;
    private Context mContext;

    public void setOnBusinessTagsAdapterListener(OnBusinessTagsAdapterListener onBusinessTagsAdapterListener) {
        mOnBusinessTagsAdapterListener = onBusinessTagsAdapterListener;
    }

    public BusinessTagsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        TagCheckableView tagCheckableView = new TagCheckableView(mContext);
        tagCheckableView.setCheckedColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_2))
                .setNormalColor(0x33000000);
        tagCheckableView.setOnTagViewClickListener(new TagCheckableView.OnTagViewClickListener() {
            @Override
            public void onTagClick(TagCheckableView tagView) {
                if (null != mOnBusinessTagsAdapterListener) {
                    // The view is created without a position, so the position is looked up from
                    // the view at click time; a result of -1 means no item matches and the click
                    // is dropped.
                    int clickItemPosition = getItemPosition(tagView);
                    if (-1 != clickItemPosition) {
                        mOnBusinessTagsAdapterListener.onBusinessTagClick(getItem(clickItemPosition), clickItemPosition);
                    }
                }
            }
        });
        return tagCheckableView;
    }

    @Override
    public void onBindView(View v, int position) {
        if (!(v instanceof TagCheckableView)) {
            return;
        }
        TagCheckableView tagCheckableView = (TagCheckableView) v;
        ContactsTag contactsTag = getItem(position);
        tagCheckableView.setText(contactsTag.getDisplayValue());
        // Always set to checked, so unlike the custom adapter these tags never show the normal
        // colour, whatever the click listener does.
        tagCheckableView.setChecked(true);
    }

    public interface OnBusinessTagsAdapterListener {
        void onBusinessTagClick(ContactsTag contactsTag, int position);
    }
}
