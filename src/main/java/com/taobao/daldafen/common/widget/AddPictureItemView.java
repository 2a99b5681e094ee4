/*
 * A grid cell that acts as an "add photo" button. injectSubView finds the add-photo view inside
 * the cell's content view, and initView and resetVew make it visible. A click hides the soft
 * keyboard, then opens the local photo picker for however many slots the GridViewAdapter has left,
 * or shows a toast when the grid is full.
 */
package com.taobao.daldafen.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.icbu.alisupplier.bizbase.ui.common.SelectFileDialog;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItem;
import com.daldafen.workbench.component.GridViewItemBean;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AddPictureItemView extends GridViewItem {
    /**
     * Set by init from each constructor. The click handler casts it to Activity, so a non-Activity
     * context makes a click throw ClassCastException.
     */
    private Context context;

    public View addPhotoView;

    static {
        ReportUtil.by(-161544823);
    }

    public AddPictureItemView(Context context) {
        super(context);
        init(context);
    }
    public AddPictureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddPictureItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
    }

    @Override
    public void resetVew() {
        // Only restores visibility; the click listener is attached in initView.
        if ( addPhotoView != null) {
            addPhotoView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void initView(GridViewItemBean item_info) {
        // addPhotoView stays null until injectSubView finds R.id.photo_add_view, and until then
        // this does nothing.
        if ( addPhotoView != null) {
            addPhotoView.setVisibility(VISIBLE);
            addPhotoView.setOnClickListener(listener);
        }
    }

    @Override
    public void injectSubView(View contentView) {
        addPhotoView = contentView.findViewById(R.id.photo_add_view);
    }

    private View.OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
             // The id check keeps the handler inert for any view other than the add-photo view.
             if ( id == R.id.photo_add_view) {
                 Activity act = (Activity) context;
                 InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                 // 开启了软键盘,要先隐藏
                 if(imm.isActive() && act.getCurrentFocus() != null){
                     imm.hideSoftInputFromWindow(act.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                 }

                 GridViewAdapter adapter =  getGridViewAdapter();
                 // Without an adapter, the click only hides the keyboard.
                 if (adapter != null) {
                     int addPhotoPostion = adapter.getItemCount();
                     int maxSize = adapter.getMaxItemCount();
                     // The item count is compared with the maximum. For example, 3 items with a
                     // maximum of 9 let the picker choose 9 − 3 = 6 photos, while 9 of 9 shows the
                     // toast and never opens the picker.
                     if (addPhotoPostion == maxSize) {
                         ToastUtils.showShort(act, R.string.share_attacnment_reach_max);
                         return;
                     }
                     SelectFileDialog.chooseLocalPhoto(maxSize - addPhotoPostion, act);
                 }
             }
        }
    };
}
