/*
 * Bottom-sheet dialog for creating or editing a seller tag, with a name field, a length counter
 * shown against 30, and a five-column color grid. With no item, or an item without a tag ID, it
 * opens in create mode; otherwise the title reads as edit, and the name and color are filled in,
 * with "#222222" when the item has no color. Save records a tracking event, checks the name and
 * then the color, and passes the tag ID, color and name to SellerAddTagListener. The dialog closes
 * only when that listener's callback reports success.
 */
package com.alibaba.hermes.im.conversationlist.view.seller;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.adapter.CLSellerAddTagColorsAdapter;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListTagPresenter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CLSellerAddTagPopWindow extends BottomSheetDialog {
    private Context mContext;
    private TextView mTvClose;
    private TextView mTvConfirm;
    private CLSellerAddTagColorsAdapter mAdapter;
    private TextView mEditViewLeftNoTv;
    private EditText mEditTagText;
    /**
     * The color sent on save; in create mode it stays null until the grid reports a pick, and
     * saving is refused with a toast until then.
     */
    private String mCurrentChooseColor;
    private RecyclerView mRecyclerView;
    private SellerAddTagListener mSellerAddTagListener;
    /**
     * Null when built with the two-argument constructor.
     */
    private TagFilterItem mTagFilterItem;

    public CLSellerAddTagPopWindow(@NonNull Context context, SellerAddTagListener addTagListener) {
        super(context, R.style.ChatBottomSheetDialogTheme);
        mContext = context;
        this.mSellerAddTagListener = addTagListener;
        initViews();
    }

    /**
     * Returns "" when creating, so the listener gets an empty ID for a new tag.
     */
    private String getTagId(){
        if(mTagFilterItem != null){
            return mTagFilterItem.getTagId();
        }
        return "";
    }

    public CLSellerAddTagPopWindow(@NonNull Context context, TagFilterItem filterItem, SellerAddTagListener addTagListener) {
        super(context, R.style.ChatBottomSheetDialogTheme);
        mContext = context;
        mTagFilterItem = filterItem;
        this.mSellerAddTagListener = addTagListener;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_cl_seller_add_label, null);
        setContentView(view);

        // Resizes the window for the soft keyboard so the field and the save button stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 没有 tagId 时为新建标签，否则为编辑
        boolean isCreate = mTagFilterItem == null || TextUtils.isEmpty(mTagFilterItem.getTagId());
        mTvClose = findViewById(R.id.iv_seller_add_tag_close);
        mTvConfirm = findViewById(R.id.tv_seller_save_tag);
        mEditTagText = findViewById(R.id.et_label_name);
        mEditViewLeftNoTv = findViewById(R.id.tv_seller_add_label_no);
        mRecyclerView = findViewById(R.id.seller_manage_label_recycle_view);
        TextView titleTx = findViewById(R.id.tv_seller_add_label_title);
        if(isCreate){
            titleTx.setText(getContext().getString(R.string.cl_create_tag_title_create));
        }else{
            titleTx.setText(getContext().getString(R.string.cl_create_tag_title_edit));
            mEditTagText.setText(mTagFilterItem.getTagName());
            // Set by hand because the text watcher is added later and doesn't see this setText;
            // "Sales" shows "5/30".
            mEditViewLeftNoTv.setText(mTagFilterItem.getTagName().length() + "/30");
            mCurrentChooseColor = TextUtils.isEmpty(mTagFilterItem.getTagColor())?"#222222":mTagFilterItem.getTagColor();
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        // 使用自定义的ItemDecoration
        int paddingInPx = ScreenUtils.dp2px(20);

        int spanCount = 5; // 每行显示的项目数
        mRecyclerView.addItemDecoration(new CLSellerGridSpacingItemDecoration(spanCount, paddingInPx, true));
        // The palette comes from the presenter singleton; picks come back through onColorChange
        // into mCurrentChooseColor.
        mAdapter = new CLSellerAddTagColorsAdapter(ConversationListTagPresenter.getInstance().getSellerColorLists(), mTagFilterItem);
        mAdapter.setColorChangeListener(new CLSellerAddTagColorsAdapter.CLSellerTagColorChangeListener() {
            @Override
            public void onColorChange(String color) {
                mCurrentChooseColor = color;
            }
        });
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the dialog closes.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = mEditTagText.getText().toString();
                // Tracking runs before validation, so empty-name taps are recorded too, under the
                // "emptyName" case.
                trackAddLabel(mCurrentChooseColor, inputText);
                // The name is checked before the color, so one tap shows at most one toast.
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtil.showToastMessage(mContext, R.string.cl_create_label_name_error);
                    return;
                }
                if (TextUtils.isEmpty(mCurrentChooseColor)) {
                    ToastUtil.showToastMessage(mContext, R.string.cl_create_label_color_error);
                    return;
                }
                if (mSellerAddTagListener != null) {
                    mSellerAddTagListener.onAddTag(getTagId(), mCurrentChooseColor, inputText, new AddTagCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // On failure the dialog stays open with the input kept, so the user
                            // can try again.
                            if (!success) {
                                return;
                            }
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            dismiss();
                        }
                    });
                }
            }
        });

        mEditTagText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars, so an emoji adds 2.
                mEditViewLeftNoTv.setText(s.length() + "/30");
            }
        });

        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * 埋点跟踪
     */
    private void trackAddLabel(String tagType, String labelName) {

        if(TextUtils.isEmpty(labelName)) {
            // An empty name records only the case and leaves out the color.
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("ConversationList"), "cl_tag_add_tag", new TrackMap("case", "emptyName"));
        }else {
            TrackMap trackMap = new TrackMap("labelName", labelName)
                    .addMap("tagType", tagType)
                    .addMap("case", "addCustomLabel");
            BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("ConversationList"), "cl_tag_add_tag", trackMap);
        }
    }

    public interface AddTagCallback {
        public void onResult(boolean status);
    }

    public interface SellerAddTagListener {
        public void onAddTag(String id, String color, String labelName, AddTagCallback callback);
    }
}
