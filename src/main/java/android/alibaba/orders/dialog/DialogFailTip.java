/*
 * Shows a small cancellable dialog with one line of text and an image that closes the dialog when
 * tapped. Callers build it with getInstance, set the text through one of the setContent overloads,
 * then call show. The text is applied in onResume rather than in onCreateView. Both the resource
 * id and the message are saved in onSaveInstanceState and read back in onCreateView, so the text
 * survives recreation. The page tracking object travels in the fragment arguments.
 */
package android.alibaba.orders.dialog;

import android.alibaba.orders.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 失败提醒
 */
public class DialogFailTip extends DialogFragment {
    private TextView mContent;
    private ImageView mIV;
    /**
     * -1 means that no string resource was set, and both onResume and the restore default check
     * for this value.
     */
    private int resId = -1;
    private String message;
    private PageTrackInfo mPageTrackInfo;

    public static DialogFailTip getInstance(PageTrackInfo pageTrackInfo){
        DialogFailTip failTip = new DialogFailTip();
        Bundle bundle = new Bundle();
        bundle.putSerializable("_name_page_track_info", pageTrackInfo);
        failTip.setArguments(bundle);
        failTip.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        failTip.setCancelable(true);
        return failTip;
    }

    public void setContent(int resId) {
        this.resId = resId;
    }

    public void setContent(String message) {
        this.message = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args != null){
            mPageTrackInfo = (PageTrackInfo) args.getSerializable("_name_page_track_info");
        }
        // Restored values replace anything passed to setContent, because a recreated fragment has
        // lost those fields.
        if(savedInstanceState != null){
            resId = savedInstanceState.getInt("_name_res_id", -1);
            message = savedInstanceState.getString("_name_message");
        }
        View view = inflater.inflate(R.layout.layout_dialog_fail_tip, null);
        mContent = (TextView) view.findViewById(R.id.id_content);
        mIV = (ImageView) view.findViewById(R.id.id_iv_fail_tip);
        mIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When both a resource and a message are set, the message wins because it is applied
        // second.
        if(resId != -1){
            mContent.setText(resId);
        }
        if(!TextUtils.isEmpty(message)){
            mContent.setText(message);
        }

        int width = getResources().getDimensionPixelSize(R.dimen.fail_tip_dialog_width);
        // The width comes from a dimension resource, and the height wraps the content.
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("_name_res_id", resId);
        outState.putString("_name_message", message);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be shown after the host has saved its state
        // without throwing, but the add may then be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
