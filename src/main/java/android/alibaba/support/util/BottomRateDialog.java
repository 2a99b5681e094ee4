/*
 * Shows a bottom-sheet prompt asking the user to rate the app, with close, rate and feedback taps
 * handled in onClick. onCreate and dismiss both record through RateHelper that the prompt was
 * displayed, and an optional PageTrackInfo from the arguments supplies the page name for every
 * tracking event; without it nothing is tracked. onStart styles the sheet and installs a callback
 * that dismisses the fragment once the sheet is swiped hidden. Both show overloads and dismiss
 * swallow window-token and state errors, so a prompt shown at a bad moment is dropped instead of
 * crashing.
 */
package android.alibaba.support.util;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Map;

public class BottomRateDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Argument key under which callers put the PageTrackInfo read in onCreate.
     */
    public static final String PAGE_INFO = "pageInfo";

    private PageTrackInfo mPageTrackInfo;

    /**
     * Kept so onStart can remove the previous callback before adding a new one; onStart can run
     * more than once, and each run would otherwise stack another callback and repeat the hide
     * event.
     */
    private BottomSheetBehavior.BottomSheetCallback mSheetCallback;

    @Override
    public void dismiss() {
        // The displayed flag is saved only after super.dismiss returns; a runtime error from
        // either call goes to ApplicationUtil and does not propagate.
        try{
            super.dismiss();
            RateHelper.saveHaveDisplayed(getActivity(), true);
        } catch (RuntimeException exception) {
            ApplicationUtil.ignoreRuntimeException(exception);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onCustomEvent("bottom_rate_dialog",
                        new TrackMap().addMap("action", "close")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        } else if (id == R.id.btn_rate_now) {
            // Orange config can switch off jumping to the store for rating
            Map<String, String> configs = OrangePlatform.getConfigs("RatePlayAction");
            // Only the value "off" under key "play", in any letter case, disables the store jump;
            // a missing config or any other value falls through to rateApp. When off, the tap is
            // still tracked with type "nothing".
            if (configs != null && "off".equalsIgnoreCase(configs.get("play"))) {
                if (mPageTrackInfo != null) {
                    BusinessTrackInterface.getInstance().onCustomEvent("bottom_rate_dialog",
                            new TrackMap("type", "nothing")
                                    .addMap("action", "rate")
                                    .addMap("from", mPageTrackInfo.getPageName()));
                }
                dismiss();

            } else {
                RateHelper.rateApp(getActivity());
                dismiss();
                if (mPageTrackInfo != null) {
                    BusinessTrackInterface.getInstance().onCustomEvent("bottom_rate_dialog",
                            new TrackMap().addMap("action", "rate")
                                    .addMap("from", mPageTrackInfo.getPageName()));
                }
            }
        } else if (id == R.id.btn_feedback) {
            // Under monkey testing the tap is ignored entirely: no feedback screen, no dismissal
            // and no event.
            if(SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable()){
                return;
            }
            SceneParam param =
                new SceneParam(getActivity(), "rate");
            Feedback.getInstance().open(param);
            // dismissAllowingStateLoss does not go through the overridden dismiss, so
            // saveHaveDisplayed is not called again here; onCreate has already saved it.
            dismissAllowingStateLoss();
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onCustomEvent("bottom_rate_dialog",
                        new TrackMap().addMap("action", "report")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the prompt as displayed as soon as the fragment is created, not only when it is
        // dismissed.
        RateHelper.saveHaveDisplayed(getActivity(), true);

        // The stored argument must be a PageTrackInfo or the cast throws; a missing bundle or key
        // leaves the field null and turns tracking off.
        mPageTrackInfo = getArguments() != null ?
                (PageTrackInfo) getArguments().get(BottomRateDialog.PAGE_INFO) :
                null;
        if (mPageTrackInfo != null) {
            String pageName = mPageTrackInfo.getPageName();
            BusinessTrackInterface.getInstance().onCustomEvent("bottom_rate_dialog",
                    new TrackMap().addMap("action", "show")
                            .addMap("from", pageName));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_bottom_dialog_rate, container, false);
        ImageView ivClose = root.findViewById(R.id.iv_close);
        TextView feedback = root.findViewById(R.id.btn_feedback);
        Button rate = root.findViewById(R.id.btn_rate_now);

        ivClose.setOnClickListener(this);
        rate.setOnClickListener(this);
        feedback.setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if(dialog == null){
            return;
        }
        // design_bottom_sheet is the material dialog's sheet container; clearing its background
        // leaves only the inflated layout's own drawing visible.
        View container = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        container.setBackgroundResource(android.R.color.transparent);
        BottomSheetBehavior behavior = dialog.getBehavior();
        if (mSheetCallback != null) {
            behavior.removeBottomSheetCallback(mSheetCallback);
        }
        mSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the hidden state acts; dragging and settling are ignored, and onSlide is
                // empty.
                if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    // The fragment may already be gone or past state saving when the sheet hides,
                    // so an IllegalStateException is swallowed; the hide event is tracked either
                    // way.
                    try{
                        dismissAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        ApplicationUtil.ignoreRuntimeException(e);
                    }

                    if (mPageTrackInfo != null) {
                        BusinessTrackInterface.getInstance().onCustomEvent("bottom_rate_dialog",
                                new TrackMap().addMap("action", "hide")
                                        .addMap("from", mPageTrackInfo.getPageName()));
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };
        behavior.addBottomSheetCallback(mSheetCallback);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns the back-stack id from super, or -1 when showing failed with a bad window token
        // or an illegal state.
        try{
            return super.show(transaction, tag);
        }catch(WindowManager.BadTokenException e){
            /*ignore*/
        } catch (IllegalStateException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return -1;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try{
            super.show(manager, tag);
        }catch(WindowManager.BadTokenException e){
            /*ignore*/
        } catch (IllegalStateException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }
}
