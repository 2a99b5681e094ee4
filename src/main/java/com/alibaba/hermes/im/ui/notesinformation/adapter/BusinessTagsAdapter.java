/*
 * Supplies the views for a flexbox of business tags. onCreateView builds a TagCheckableView, gives
 * it its checked and normal colours, and adds a click hook. onBindView writes the tag's display
 * text and always marks the view checked. A tap on a tag view is mapped back to its adapter
 * position and passed, with the ContactsTag at that position, to the listener set through
 * setOnBusinessTagsAdapterListener.
 */
package com.alibaba.hermes.im.ui.notesinformation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.businessfriends.model.ContactsTag;
import com.alibaba.hermes.im.ui.notesinformation.view.tagview.TagCheckableView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxAdapter;

/**
 * Description：商业标签adapter
 */
public class BusinessTagsAdapter extends FlexboxAdapter<ContactsTag> {

    //创建view时需要用到mContext
    private Context mContext;

    //商业标签点击事件回调
    private OnBusinessTagsAdapterListener mOnBusinessTagsAdapterListener;

    public BusinessTagsAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public void onBindView(View view, int position) {

        // Views of any other type are left unbound rather than cast.
        if(!(view instanceof TagCheckableView)){
            return ;
        }

        TagCheckableView tagCheckableView = (TagCheckableView) view;

        tagCheckableView.setText(getItem(position).getDisplayValue());
        // Business tags carry no checked flag of their own, so every bound tag shows the checked
        // style with its subscript.
        tagCheckableView.setChecked(true);

    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {

        TagCheckableView tagCheckableView = new TagCheckableView(mContext);
        // Both colour setters return the view, so the calls chain; the normal colour is passed as
        // a literal ARGB int.
        tagCheckableView.setCheckedColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_2))
                .setNormalColor(0x33000000);
        tagCheckableView.setOnTagViewClickListener(new TagCheckableView.OnTagViewClickListener() {
            @Override
            public void onTagClick(TagCheckableView childView) {
                // The listener field is read at click time, so a listener set after the views
                // exist still receives clicks.
                if(null != mOnBusinessTagsAdapterListener){
                    int tagClickPosition = getItemPosition(childView);
                    // A position of -1 means no item matched the clicked view, and no callback is
                    // made.
                    if( -1 != tagClickPosition){
                        mOnBusinessTagsAdapterListener.onBusinessTagClick(getItem(tagClickPosition), tagClickPosition);
                    }
                }
            }
        });

        return tagCheckableView;
    }

    public void setOnBusinessTagsAdapterListener(OnBusinessTagsAdapterListener onBusinessTagsAdapterListener) {
        this.mOnBusinessTagsAdapterListener = onBusinessTagsAdapterListener;
    }

    /**
     * 商业标签事件回调
     */
    public interface OnBusinessTagsAdapterListener {

        /**
         * 点击标签
         * @param businessTag 点击的商业标签
         * @param position 点击的标签位置
         */
        void onBusinessTagClick(ContactsTag businessTag, int position);
    }

}
