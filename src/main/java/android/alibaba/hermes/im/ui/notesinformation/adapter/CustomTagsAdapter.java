/*
 * Adapts tags that are wrapped with a checked flag into tag views for a flexbox layout. It uses
 * the same create, bind and click path as the business tag adapter, but draws each tag as checked
 * or not from its wrapper. A click only reports the wrapper and its position to the listener. The
 * adapter never flips the flag itself, so the look changes only when the wrapper is changed and
 * the view is bound again.
 */
package android.alibaba.hermes.im.ui.notesinformation.adapter;

import android.alibaba.businessfriends.model.ContactsTag;
import com.alibaba.hermes.im.ui.notesinformation.view.tagview.TagCheckableView;
import android.alibaba.support.vm.CheckableVM;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxAdapter;

public class CustomTagsAdapter extends FlexboxAdapter<CheckableVM<ContactsTag>> {

    private OnCustomTagsAdapterListener mOnCustomTagsAdapterListener;
    private Context mContext;

    public void setOnCustomTagsAdapterListener(OnCustomTagsAdapterListener onCustomTagsAdapterListener) {
        mOnCustomTagsAdapterListener = onCustomTagsAdapterListener;
    }


    public CustomTagsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        TagCheckableView tagCheckableView = new TagCheckableView(mContext);
        tagCheckableView.setCheckedColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_6))
                .setNormalColor(0x33000000);
        tagCheckableView.setOnTagViewClickListener(new TagCheckableView.OnTagViewClickListener() {
            @Override
            public void onTagClick(TagCheckableView tagView) {
                if (null != mOnCustomTagsAdapterListener) {
                    // The position comes from the view at click time; -1 means the view maps to no
                    // item, and then nothing is reported.
                    int clickItemPosition = getItemPosition(tagView);
                    if (-1 != clickItemPosition) {
                        mOnCustomTagsAdapterListener.onCustomTagClick(getItem(clickItemPosition), clickItemPosition);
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
        CheckableVM<ContactsTag> checkableVM = getItem(position);
        // The wrapped tag is dereferenced without a check, so each wrapper must hold a non-null
        // tag.
        tagCheckableView.setText(checkableVM.getObj().getDisplayValue());
        // The checked flag comes straight from the wrapper, so the view mirrors whatever state the
        // listener last stored there.
        tagCheckableView.setChecked(checkableVM.isChecked());
    }

    public interface OnCustomTagsAdapterListener {
        void onCustomTagClick(CheckableVM<ContactsTag> contactsTagCheckableVM, int position);
    }
}
