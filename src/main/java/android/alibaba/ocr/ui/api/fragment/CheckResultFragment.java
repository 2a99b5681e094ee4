/*
 * Shows the card number read by a scan as one editable field per space-separated group, next to
 * the scanned card image, and checks the edited number when the done button is pressed. The number
 * arrives as a fragment argument through newInstance and is read back in onCreate. initView then
 * splits it into fields, and onSubmit joins the fields, validates them and hands the result to the
 * host activity, which must implement HandleCallback. When the check fails, a dialog lets the user
 * rescan or cancel, again through the host. Analytics events record the first edit, every submit
 * and each accepted result.
 */
package android.alibaba.ocr.ui.api.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class CheckResultFragment extends ParentBaseFragment {

    /**
     * Stores the number under Intent.EXTRA_TEXT in the arguments bundle so it is kept when the
     * fragment is re-created; onCreate reads it back from the same key.
     */
    public static CheckResultFragment newInstance(String cardNumber) {
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT,cardNumber);
        CheckResultFragment checkResultFragment = new CheckResultFragment();
        checkResultFragment.setArguments(bundle);
        return checkResultFragment;
    }

    /**
     * The host activity, set in onAttach and cleared in onDetach, so the dialog listener tests it
     * for null before use.
     */
    private HandleCallback mHandleCallback;

    private String mCardNumber;
    private ImageView mImageView;
    private Bitmap mCardBitmap;
    /**
     * Becomes true on the first text change in any field, so the Modify event is sent at most once
     * per fragment instance.
     */
    private boolean mHasEdit = false;

    /**
     * One EditText per non-empty group of the card number, in order; stays null when the number is
     * empty, which onSubmit treats as an error.
     */
    private List<EditText> mInputList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement HandleCallback fails here at attach time rather than at
        // the first callback.
        if(activity instanceof HandleCallback){
            mHandleCallback = (HandleCallback) activity;
        }else{
            throw new IllegalStateException("activity must implement HandleCallback");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments!=null){
            mCardNumber = arguments.getString(Intent.EXTRA_TEXT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_result, container, false);
        initView(view);
        notifyPageResponseLoadFinished();
        return view;
    }

    @Override
    public void onDetach() {
        mHandleCallback = null;
        super.onDetach();
    }

    private void initView(View view) {
        ViewGroup editContainer = (ViewGroup) view.findViewById(R.id.id_edit_container_fragment_check_result);

        mImageView = (ImageView)view.findViewById(R.id.id_img_fragment_check_result);
        view.findViewById(R.id.id_done_frgment_check_result).setOnClickListener(this::onSubmit);

        // The bitmap may have been passed to setCardBitmap before the view existed; it is applied
        // here once the ImageView is found.
        if(mCardBitmap != null){
            mImageView.setImageBitmap(mCardBitmap);
        }
        if(!TextUtils.isEmpty(mCardNumber)){

            // Splitting on single spaces yields empty strings for doubled, leading or trailing
            // spaces, and those are skipped below, so "6222  0212" gives two fields, not three.
            String[] dataArray = mCardNumber.split(" ");
            mInputList  =new ArrayList<>(dataArray.length);
            for (int i = 0; i < dataArray.length; i++) {

                String str = dataArray[i];
                if(TextUtils.isEmpty(str)){
                    continue;
                }
                // With attachToRoot true, inflate returns editContainer itself, so the new field
                // is looked up in its last child.
                View view1 = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_check_input, editContainer, true);
                EditText editView;
                if(view1 instanceof ViewGroup){
                    ViewGroup editGroup =(ViewGroup) view1;
                    editView = (EditText)editGroup.getChildAt(editGroup.getChildCount() - 1).findViewById(R.id.id_edit_text_fragment_check_result);
                }else{
                    editView = (EditText)view1.findViewById(R.id.id_edit_text_fragment_check_result);
                }

                // The text is set before the watcher is attached, so filling the field does not
                // count as a user edit.
                editView.setText(str);
                editView.addTextChangedListener(textWatcher);
                // Focus goes to the field of the first group; if the number starts with a space,
                // that group is empty and skipped, and no field is focused here.
                if (i == 0) {
                    editView.requestFocus();
                }
                mInputList.add(editView);

            }}
    }
    /**
     * One watcher is shared by every field; only onTextChanged does any work.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mHasEdit) {
                return;
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Modify", null);
            mHasEdit = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void onSubmit(View view) {
        // The Next event is tracked before validation, so failed submits are counted too.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Next", null);
        // No fields means the scan gave no number, and this is reported the same way as a wrong
        // number.
        if(mInputList == null || mInputList.isEmpty()){
            showError();
            return;
        }
        StringBuilder inputText = new StringBuilder(20);
        for (EditText editText : mInputList) {
            inputText.append(editText.getText().toString());
        }
        String inputStr = inputText.toString();

        // Rejects input that is shorter than the scanned number, contains a space, or has fewer
        // than 10 characters. The first test adds size-1 for the separators removed by splitting:
        // a scanned "6222 0212 3456 7890" (19 chars) kept as four fields of four gives 16+4-1=19,
        // which is accepted, while deleting one digit gives 15+3=18 < 19, which is rejected.
        if(inputStr.length() + mInputList.size()-1< mCardNumber.length()
                || inputStr.contains(" ") || inputStr.length()<10){
            showError();
        }else{
            // hasChange is true when the joined input differs from the scanned number with its
            // spaces removed.
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Suss", new TrackMap("hasChange", "" + !TextUtils.equals(inputStr.trim(), mCardNumber.replaceAll(" ", ""))));
            mHandleCallback.onResult(inputStr);
        }

    }

    private void showError() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTextContent(getString(R.string.ocr_comfirm_card_number_error_content));
        confirmDialog.setCancelLabel(getString(R.string.common_cancel));
        confirmDialog.setConfirmLabel(getString(R.string.ocr_comfirm_card_number_error_rescan));
        // The positive button leads to onReScan; any other button, including cancel, leads to
        // onCancel.
        confirmDialog.setOnDialogClickListener(which -> {
            if(mHandleCallback == null){
                return;
            }
            if(which == DialogInterface.BUTTON_POSITIVE){
                mHandleCallback.onReScan();
            }else{
                mHandleCallback.onCancel();
            }
        });
        confirmDialog.show();
    }

    public  interface HandleCallback {
        void onResult(String inputStr);
        void onReScan();

        void onCancel();
    }

    /**
     * Can be called before or after onCreateView: the bitmap is kept for initView and is also
     * shown at once if the ImageView already exists.
     */
    public void setCardBitmap(Bitmap cardBitmap) {
        mCardBitmap = cardBitmap;
        if(mImageView!=null){
            mImageView.setImageBitmap(cardBitmap);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and cached in the inherited field, so every event from this page shares
        // one PageTrackInfo.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("BankCardScan");
        }
        return mPageTrackInfo;
    }

    @Override
    public String getPageResponseLoadName() {
        return "BankCardScanResult";
    }

    @Override
    public String getPageResponseLoadDisplayLabel() {
        return "卡扫描结果页";
    }

    @Override
    public boolean isGatheringPageResponseData() {
        return true;
    }
}
