/*
 * Builds a reply screen for one work order: a text box capped at 500 characters with a typed-count
 * label, a grid of up to five picked images, and a submit button that sends the text and images in
 * a background task. newInstance stores the order id in the arguments, onCreate reads it back, and
 * onCreateView wires the views. Text edits drive the button state and the counter. The grid
 * adapter's add and delete callbacks, together with the picker result in onActivityResult, all
 * edit the shared mImageArrayList. That list normally ends in one placeholder item that acts as
 * the add button. onClick starts ReplyWorkOrderAsyncTask, which sends only the real images and
 * closes the activity on success.
 */
package android.alibaba.onetouch.biz.flow.fragment;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.onetouch.biz.flow.adapter.ReplyImageGridViewAdapter;
import android.alibaba.onetouch.biz.flow.sdk.biz.BizFlow;
import android.alibaba.onetouch.biz.flow.sdk.pojo.ReplyData;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WorkFlowReplyFragment extends FragmentParentBase implements ReplyImageGridViewAdapter.ImageGridViewListener,
        View.OnClickListener {
    private long mOrderId;
    public EditText mEditContent;
    private ButtonDPL mSubmitBtn;
    /**
     * Hard cap on reply length, used both by the input filter and by the upper bound in
     * changeSendState.
     */
    private int mMaxLength = 500;
    private SpannableStringBuilder remainingSpanBuilder = new SpannableStringBuilder();
    private ForegroundColorSpan remainingColor;
    public TextView remainingText;
    private ReplyImageGridViewAdapter mGridViewAdapter;
    private GridView mImageBtnGridView;
    /**
     * Image grid items in display order: picked images first, then at most one trailing item with
     * showDefaultImage set, which the adapter shows as the add button.
     */
    public ArrayList<ReplyImageGridViewAdapter.ItemData> mImageArrayList;
    private View mRootView;
    private ReplyWorkOrderAsyncTask mReplyWorkOrderAsyncTask;
    public static final int IMAGE_CODE = 0x1;
    /**
     * The id goes into the arguments under "workOrderId" and is read back in onCreate; without
     * arguments mOrderId stays 0.
     */
    public static WorkFlowReplyFragment newInstance(long orderId) {
        Bundle bundle = new Bundle();
        bundle.putLong("workOrderId", orderId);
        WorkFlowReplyFragment workFlowReplyFragment = new WorkFlowReplyFragment();
        workFlowReplyFragment.setArguments(bundle);
        return workFlowReplyFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if ( arg != null ) {
            mOrderId = arg.getLong("workOrderId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if onCreateView runs again, so earlier
        // text and images stay on screen.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_order_reply, container, false);
        }

        /**
         * 以下只针对mRootView
         */
        mEditContent = (EditText) mRootView.findViewById(R.id.id_content_reply);
        // Because the filter caps input at mMaxLength, afterTextChanged never reports more than
        // 500 characters.
        mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeSendState(s.length());
                changeRemainText(s.length());
            }
        });
        mEditContent.requestFocus();
        mEditContent.setFocusable(true);
        // The keyboard is shown 500 ms later from the Timer thread, after the view has had time to
        // attach. The task checks that the activity is still available, then cancels the timer so
        // it runs once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if ( isActivityAvaiable()) {
                    InputMethodManager inputManager =
                            (InputMethodManager) mEditContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEditContent, 0);
                }
                timer.cancel();
            }
        }, 500);

        mSubmitBtn = (ButtonDPL) mRootView.findViewById(R.id.submit_reply_btn);
        mSubmitBtn.setOnClickListener(this);
        // Starts disabled because the box is empty; afterTextChanged enables it once at least one
        // character is typed.
        mSubmitBtn.setEnabled ( false ) ;

        remainingText = (TextView) mRootView.findViewById(R.id.id_remaining_reply);

        //add image
        if (mImageArrayList == null) {
            // Seeds the list with a single placeholder when no images exist yet.
            initImageData ( 0 ) ;
        }

        mImageBtnGridView = (GridView) mRootView.findViewById(R.id.image_btn_grid_view);
        mGridViewAdapter = new ReplyImageGridViewAdapter(getContext(), mImageArrayList);
        mGridViewAdapter.setImageGridViewListener(this);
        mImageBtnGridView.setAdapter(mGridViewAdapter);

        return mRootView;
    }

    /**
     * Makes the item at selectNum the add placeholder. It appends a blank item first when
     * selectNum equals the list size. For example, with a null list and selectNum 0, the first
     * branch creates one placeholder and the size check (1 versus 0) adds nothing.
     */
    public void initImageData(int selectNum) {
        if (mImageArrayList == null) {
            mImageArrayList = new ArrayList<>();
            ReplyImageGridViewAdapter.ItemData itemData = new  ReplyImageGridViewAdapter.ItemData();
            itemData.showDefaultImage = true;
            mImageArrayList.add(itemData);
        }

        // 如果还没创建空白，则创建一个
        if ( mImageArrayList.size() == selectNum ) {
            mImageArrayList.add(new ReplyImageGridViewAdapter.ItemData());
        }
        // 将该位置设为添加图片的默认项
        ReplyImageGridViewAdapter.ItemData itemData = mImageArrayList.get(selectNum);
        itemData.showDefaultImage = true;
        mImageArrayList.set(selectNum, itemData);
    }

    /**
     * Submit is enabled only for 1 to mMaxLength characters, so an empty reply can never be sent.
     */
    protected void changeSendState(int length) {
        if (length >= 1 && length <= mMaxLength) {
            if ( mSubmitBtn != null ) {
                setSendEnabled(true);
            }
        } else {
            if ( mSubmitBtn != null ) {
                setSendEnabled(false);
            }
        }
    }

    /**
     * The null check lets this be called before onCreateView has found the button.
     */
    public void setSendEnabled(boolean enabled) {
        if (mSubmitBtn != null) {
            mSubmitBtn.setEnabled(enabled);
        }
    }

    /**
     * Shows the typed count against the limit rather than the remainder; for example, 12
     * characters gives "12/500".
     */
    private void changeRemainText( int length ) {
        int left = mMaxLength - length ;
        CharSequence leftText = Integer.toString(left);
        remainingSpanBuilder.clear();
        remainingSpanBuilder.append(length + "/" +mMaxLength);
        if (remainingColor == null) {
            remainingColor = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        }
        remainingText.setText(remainingSpanBuilder);
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.submit_reply_btn ) {

            // Without a network connection the click is ignored and gives no feedback.
            if ( isNetworkConnected()) {

                //仅在任务未运行时提交，运行中的点击不生效。
                if ( mReplyWorkOrderAsyncTask == null || mReplyWorkOrderAsyncTask.getStatus() != 1 ) {
                    mReplyWorkOrderAsyncTask = new ReplyWorkOrderAsyncTask(mOrderId);
                    mReplyWorkOrderAsyncTask.execute(2);

                    //埋点
                    BusinessTrackInterface.getInstance().onClickEvent ( getPageInfo() , "btnClick" , new TrackMap ( "btnTitle" , "submitReply" )) ;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_CODE && data != null) {
            // The first picked path overwrites the last list item, which is the placeholder, and
            // later paths are appended. If the list is still under five items, a new placeholder
            // is added at the end. For example, [+] plus two picks becomes [a] then [a,b], and
            // finally [a,b,+].
            ArrayList<String> imagePaths = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);

            for (int i = 0; i < imagePaths.size(); i++) {
                ReplyImageGridViewAdapter.ItemData photoItem = new  ReplyImageGridViewAdapter.ItemData();
                photoItem.imagePath = imagePaths.get(i);
                photoItem.showDefaultImage = false;
                if (i == 0) {
                    mImageArrayList.set( mImageArrayList.size() - 1, photoItem);
                } else {
                    mImageArrayList.add(photoItem);
                }
            }

            // At five items no placeholder is added, so the add button disappears once five images
            // are shown.
            if (mImageArrayList.size() < 5) {
                ReplyImageGridViewAdapter.ItemData photoItem = new  ReplyImageGridViewAdapter.ItemData();
                photoItem.showDefaultImage = true;
                mImageArrayList.add(photoItem);
            }
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clickAddView() {
        // Asks the picker for at most 6 minus the list size images. The list always holds one
        // placeholder here, so this is the number of free image slots; for example, [a,b,+] allows
        // 3, reaching five images.
        Intent intent = ImageRouteInterface.getInstance().buildMultiImagePicker(getContext() , null ,   6-mImageArrayList.size());
        if (intent != null) {
            startActivityForResult(intent, IMAGE_CODE);
        }
        BusinessTrackInterface.getInstance().onClickEvent ( getPageInfo() , "btnClick" , new TrackMap ( "btnTitle" , "addImage")) ;
    }

    @Override
    public void clickDeleteView(final int position) {

        final DialogConfirm dialogConfirm = new DialogConfirm(getContext());
        dialogConfirm.setConfirmLabel(getString(R.string.otp_workOrder_reply_back_ok));
        dialogConfirm.setCancelable(false);
        dialogConfirm.setTextContent(getString(R.string.opt_workOrder_reply_delete_content));
        dialogConfirm.setConfirmPositiveColorRes(R.color.colorPrimary);
        dialogConfirm.setCancelLabel(getString(R.string.otp_workOrder_reply_back_cancel));
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only the positive button removes the item; cancel leaves the list
                        // unchanged.
                        mImageArrayList.remove(position);

                        // A list of four whose last item is a real image means the grid was full
                        // (five images, no placeholder). The add button is then restored; for
                        // example, deleting c from [a,b,c,d,e] gives [a,b,d,e] and then
                        // [a,b,d,e,+].
                        if (mImageArrayList.size() == 4 ) {
                            if (!mImageArrayList.get(3).showDefaultImage) {
                                ReplyImageGridViewAdapter.ItemData photoItem = new  ReplyImageGridViewAdapter.ItemData();
                                photoItem.showDefaultImage = true;
                                mImageArrayList.add(photoItem);
                            }
                        }

                        mGridViewAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        dialogConfirm.setCustomTitle(getString(R.string.opt_workOrder_reply_delete_title));
        dialogConfirm.show();
        BusinessTrackInterface.getInstance().onClickEvent ( getPageInfo() , "btnClick" , new TrackMap ( "btnTitle" , "deleteImage")) ;
    }

    /**
     * Inner class, so it reads the fragment's text field and image list directly, and the
     * background step reads them off the main thread.
     */
    public class ReplyWorkOrderAsyncTask extends AsyncTask<String, Void, ReplyData> {

        private long workOrderId;

        //reply workOrderId
        public ReplyWorkOrderAsyncTask(long workOrderId) {
            this.workOrderId = workOrderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading control shown here is dismissed in onPostExecute.
            showLoadingControl();
        }

        @Override
        protected ReplyData doInBackground(String... params) {

            ReplyData replyData = null;
            try {
                // Any exception is printed and leaves replyData null, which onPostExecute reports
                // as a failed submit.
                replyData = BizFlow.getInstance().replyWorkOrder(workOrderId, mEditContent.getText().toString(), toImageItemArray(mImageArrayList));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return replyData;
        }

        @Override
        protected void onPostExecute(ReplyData replyData) {
            super.onPostExecute(replyData);

            // Returns before touching views or resources once the activity is no longer available.
            if ( !isActivityAvaiable() ) {
                return ;
            }

            dismisLoadingControl();

            // A response code of 10005 is checked first and shows the emoji-error message instead
            // of the generic failure.
            if (replyData != null && replyData.responseCOde == 10005) {
                Toast.makeText(getContext(), getString(R.string.otp_workOrder_reply_emoji_error), Toast.LENGTH_SHORT).show();
            } else if (replyData != null && replyData.isSuccess) {

                boolean isSuccess = replyData.isSuccess;
                if (isSuccess && replyData.isSuccess) {
                    Toast.makeText(getContext(), getString(R.string.otp_workOrder_reply_submit_success), Toast.LENGTH_SHORT).show();
                    // Closes the hosting activity only after a successful reply.
                    finishActivity();
                }
            } else {
                // Covers both a null result (exception in the background step) and a response that
                // is not marked successful.
                Toast.makeText(getContext(), getString(R.string.otp_workOrder_reply_submit_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Converts items to upload descriptors, skipping any placeholder item. An empty list or a
     * placeholder-only list therefore gives an empty array. Each kept entry copies fileName,
     * fileUniqueName, imageUrl (as "fileUrl") and fileSize from the item.
     */
    public JSONArray toImageItemArray(ArrayList<ReplyImageGridViewAdapter.ItemData> dataArrayList) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject ;
        for (ReplyImageGridViewAdapter.ItemData itemData : dataArrayList) {

            jsonObject = new JSONObject();
            if (!itemData.showDefaultImage) {
                jsonObject.put("fileName", itemData.fileName);
                jsonObject.put("fileUniqueName", itemData.fileUniqueName);
                jsonObject.put("fileUrl", itemData.imageUrl);
                jsonObject.put("fileSize", itemData.fileSize);
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }
}
