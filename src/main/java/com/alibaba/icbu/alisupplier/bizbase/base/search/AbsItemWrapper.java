/*
 * Base for search-result rows: subclasses build the row view, while this class keeps the bound
 * data, positions, group name, search type and callback for them. It also supplies shared
 * image-loader options, a blue highlight span, the foreground account's user id, and a helper that
 * colours the first case-insensitive match of a keyword in a TextView.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class AbsItemWrapper implements View.OnClickListener{

    /**
     * Loading and failed images both show the same light-grey placeholder, and loaded images are
     * cached in memory and on disk.
     */
    protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(new ColorDrawable(Color.parseColor("#F0F0F0")))
            .showImageOnFail(new ColorDrawable(Color.parseColor("#F0F0F0")))
            .cacheInMemory(true).cacheOnDisk(true).build();

    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    protected Context mContext;

    protected int mGroupPosition;
    protected int mChildPosition;
    protected String mGroupName;

    /**
     * ARGB 0xFF0894EC is an opaque blue. The instance is shared by this wrapper's uses unless a
     * caller passes its own span to setTextWithColorSpan.
     */
    protected ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF0894EC);

    protected AbsItemWrapperCallback mCallback;
    protected String mSearchType;

    protected Object mData;

    public AbsItemWrapper(Context context) {
        this.mContext = context;
    }

    /**
     * Only stores the data and the two positions; the header flag is not used at this level.
     */
    public void bindData(int gPosition, int cPosition, Object data, boolean shouldShowGroupHeader) {
        this.mData = data;
        this.mGroupPosition = gPosition;
        this.mChildPosition = cPosition;
    }

    public abstract View buildView(ViewGroup parent);


    /**
     * Returns -1 when there is no foreground account, so callers must treat -1 as no user.
     */
    public long getUserId(){
        IAccount foreAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if(foreAccount!=null) {
            return foreAccount.getUserId();
        }else{
            return -1;
        }
    }

    public void setCallback(AbsItemWrapperCallback callback) {
        this.mCallback = callback;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }

    public void setSearchType(String searchType) {
        this.mSearchType = searchType;
    }

    /**
     * Matches on upper-cased copies but spans the original text, so case is kept. For example,
     * "Hello World" with "wor" finds index 6 and colours 6 to 9. An empty keyword leaves the
     * TextView untouched, and no match sets the plain text with no span.
     */
    public <T extends TextView> void setTextWithColorSpan(@NonNull String originalText, @NonNull String keyWord, @NonNull T textView, ForegroundColorSpan colorSpan) {
        if (StringUtils.isNotEmpty(keyWord)) {
            SpannableString ss = new SpannableString(originalText);
            String copy = originalText.toUpperCase();
            String upperKeyWord = keyWord.toUpperCase();
            int start = StringUtils.indexOf(copy, upperKeyWord);
            if (start != -1) {
                ss.setSpan(colorSpan, start, start+keyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText((CharSequence) ss);
        }
    }
}
