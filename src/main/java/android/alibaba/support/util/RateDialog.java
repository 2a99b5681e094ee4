/*
 * A dialog that asks the user to rate the app, with close, later, rate-now and feedback actions.
 * Creating it marks it as shown through RateHelper, reads an optional PageTrackInfo from its
 * arguments and logs a show event; each click logs its action under the same event name with that
 * page's name. Two remote configs, read through OrangePlatform, can hide the rate button and can
 * turn the rate action into a no-op. The show and start overrides catch BadTokenException, so a
 * dialog whose window token is no longer valid does not crash.
 */
package android.alibaba.support.util;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.orange.OrangePlatform;

import java.util.Map;

public class RateDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Argument key under which callers pass a PageTrackInfo; without it the dialog still works but
     * logs no events.
     */
    public static final String PAGE_INFO = "pageInfo";
    private ImageView mClose;
    private TextView mCancel;
    private Button mRateNow;
    private Button mFeedback;
    private PageTrackInfo mPageTrackInfo;

    @Override
    public void dismiss() {
        // The displayed flag is written only after super.dismiss returns. An
        // IllegalStateException, such as one from dismissing after the host saved its state, is
        // swallowed, and the flag then rests on the earlier write in onCreate.
        try {
            super.dismiss();
            RateHelper.saveHaveDisplayed(getActivity(), true);
        } catch (IllegalStateException e) {
            //ignore
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close){
            dismiss();
            if (mPageTrackInfo!=null){
                BusinessTrackInterface.getInstance().onCustomEvent("asc_app_rating_guide_android",
                        new TrackMap("type", "normalGuide")
                                .addMap("action", "close")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }

        }else if (id == R.id.tv_rate_mayber_later){
            dismiss();
            if (mPageTrackInfo!=null){
                BusinessTrackInterface.getInstance().onCustomEvent("asc_app_rating_guide_android",
                        new TrackMap("type", "normalGuide")
                                .addMap("action", "later")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        }else if (id == R.id.btn_rate_now) {
            // Only a "play" value of "off", in any letter case, disables the action; a missing
            // config or a missing value keeps it on.
            Map<String,String> configs= OrangePlatform.getConfigs("RatePlayAction");
            boolean actionShow=true;
            if (configs!=null){
                String play=configs.get("play");
                if (!TextUtils.isEmpty(play)){
                    if("off".equalsIgnoreCase(play)){
                        actionShow=false;
                    }
                }
            }
            // When the action is disabled, RateHelper.rateApp is not called and the click is
            // logged with type "nothing".
            if (!actionShow){
                if (mPageTrackInfo != null) {
                    BusinessTrackInterface.getInstance().onCustomEvent("asc_app_rating_guide_android",
                            new TrackMap("type","nothing")
                                    .addMap("action", "rate")
                                    .addMap("from", mPageTrackInfo.getPageName()));
                    dismiss();
                }
                return;
            }
            RateHelper.rateApp(getActivity());
            dismiss();
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onCustomEvent("asc_app_rating_guide_android",
                        new TrackMap("type", "normalGuide")
                                .addMap("action", "rate")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        }else if (id == R.id.btn_feedback){
            // In monkey-test mode the feedback button does nothing, so automated runs never open
            // the feedback page.
            if(SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable()){
                return;
            }
            SceneParam param=new SceneParam(getActivity(),"rate");
            Feedback.getInstance().open(param);
            // dismissAllowingStateLoss does not go through the overridden dismiss, so the
            // displayed flag is not written again here.
            this.dismissAllowingStateLoss();
            if (mPageTrackInfo!=null){
                BusinessTrackInterface.getInstance().onCustomEvent("asc_app_rating_guide_android",
                        new TrackMap("type", "normalGuide")
                                .addMap("action", "report")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);

        // Written at creation, so the flag is set even when the dialog is never closed through
        // dismiss().
        RateHelper.saveHaveDisplayed(getActivity(), true); // 记录已经显示过这个对话框

        if (getArguments()!=null){
            // The argument must be a PageTrackInfo; any other type stored under PAGE_INFO throws
            // ClassCastException.
            mPageTrackInfo = (PageTrackInfo) getArguments().get(PAGE_INFO);
        } else {
            mPageTrackInfo = null;
        }
        if (mPageTrackInfo!=null){
            String fromPage = mPageTrackInfo.getPageName();
            BusinessTrackInterface.getInstance().onCustomEvent("asc_app_rating_guide_android",
                    new TrackMap("type","normalGuide").addMap("action", "show").addMap("from", fromPage));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog_rate, container);
        mClose = (ImageView) rootView.findViewById(R.id.iv_close);
        mCancel = (TextView) rootView.findViewById(R.id.tv_rate_mayber_later);
        mFeedback = (Button) rootView.findViewById(R.id.btn_feedback);
        mRateNow = (Button) rootView.findViewById(R.id.btn_rate_now);

        // Only a value of "gone", in any letter case, hides the rate button; any other value, or
        // no value, shows it.
        Map<String,String> configs= OrangePlatform.getConfigs("RateVisibility");
        boolean showActionButton=true;
        if (configs!=null){
            String visibility=configs.get("visibility");
            if (!TextUtils.isEmpty(visibility)){
                if("gone".equalsIgnoreCase(visibility)){
                    showActionButton=false;
                }
            }
        }
        if (!showActionButton){
            mRateNow.setVisibility(View.GONE);
        } else {
            mRateNow.setVisibility(View.VISIBLE);
        }

        mClose.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mRateNow.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        try {
           // BadTokenException is caught so that starting a dialog whose window token is no longer
           // valid prints a stack trace instead of crashing.
           super.onStart();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            // -1 means the dialog was not shown; a successful show returns the transaction's
            // commit id.
            return -1;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens feedback for any scene without creating the dialog.
     */
    public static void openFeedback(Activity activity, String scene){
        Feedback.getInstance().open(new SceneParam(activity, scene));
    }
}
