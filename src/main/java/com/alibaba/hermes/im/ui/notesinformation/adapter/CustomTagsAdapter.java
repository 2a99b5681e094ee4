/*
 * Supplies the views for a flexbox of custom tags, each held in a CheckableVM that pairs the tag
 * with its checked flag. onCreateView builds a TagCheckableView with colours and a click hook.
 * onBindView shows the tag's text and copies the wrapper's flag into the view. A tap is mapped
 * back to its position and passed, with the wrapper itself, to the listener. Clicking does not
 * change the view's checked look here, because that look only follows the wrapper at bind time.
 */
package com.alibaba.hermes.im.ui.notesinformation.adapter;

import android.alibaba.support.vm.CheckableVM;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.businessfriends.model.ContactsTag;
import com.alibaba.hermes.im.ui.notesinformation.view.tagview.TagCheckableView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxAdapter;

/**
 * Description：自定义标签adapter
 */
public class CustomTagsAdapter extends FlexboxAdapter<CheckableVM<ContactsTag>> {

    //创建view时需要用到mContext
    private Context mContext;

    //自定义标签点击事件回调
    private OnCustomTagsAdapterListener mOnCustomTagsAdapterListener;

    public CustomTagsAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public void onBindView(View view, int position) {

        // Views of any other type are skipped rather than cast.
        if(!(view instanceof TagCheckableView)){
            return ;
        }

        TagCheckableView tagCheckableView = (TagCheckableView) view;

        CheckableVM<ContactsTag> customTagCheckableVM = getItem(position);
        // getObj() is used without a null check, so every item must hold a tag.
        tagCheckableView.setText(customTagCheckableVM.getObj().getDisplayValue());
        // The checked look comes from the wrapper's flag, so a tag whose flag the listener toggles
        // shows its new state once it is bound again.
        tagCheckableView.setChecked(customTagCheckableVM.isChecked());

    }

    @Override
    public View onCreateView(ViewGroup parent, int viewType) {

        TagCheckableView tagCheckableView = new TagCheckableView(mContext);
        // The checked colour is set first, then the normal colour as a literal ARGB int; both
        // setters return the view so they chain.
        tagCheckableView.setCheckedColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_6))
                .setNormalColor(0x33000000);
        tagCheckableView.setOnTagViewClickListener(new TagCheckableView.OnTagViewClickListener() {
            @Override
            public void onTagClick(TagCheckableView childView) {
                if(null != mOnCustomTagsAdapterListener){
                    int tagClickPosition = getItemPosition(childView);
                    // getItemPosition returning -1 means no item matches the clicked view, so no
                    // callback fires.
                    if( -1 != tagClickPosition){
                        mOnCustomTagsAdapterListener.onCustomTagClick(getItem(tagClickPosition), tagClickPosition);
                    }
                }
            }
        });

        return tagCheckableView;
    }

    public void setOnCustomTagsAdapterListener(OnCustomTagsAdapterListener onCustomTagsAdapterListener) {
        this.mOnCustomTagsAdapterListener = onCustomTagsAdapterListener;
    }

    /**
     * 自定义标签事件回调
     */
    public interface OnCustomTagsAdapterListener {

        /**
         * 点击标签
         * @param customTag 点击的自定义标签
         * @param position 点击的标签位置
         */
        void onCustomTagClick(CheckableVM<ContactsTag> customTag, int position);
    }

}
