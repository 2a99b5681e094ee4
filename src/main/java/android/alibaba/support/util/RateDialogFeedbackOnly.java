/*
 * Shows a rating-guide dialog with a close icon and a feedback button, and reports "show", "close"
 * and "report" events to the tracking interface only when a PageTrackInfo came through the
 * one-argument constructor. onCreate records through RateHelper that the rating prompt has been
 * displayed, and onCreateView inflates the layout and sends both views' clicks to onClick. Close
 * dismisses the dialog, while feedback calls the optional listener and leaves the dialog open.
 * onStart and both show overloads catch WindowManager.BadTokenException and print it, so showing
 * against a window whose token is no longer valid does not crash the app.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;

public class RateDialogFeedbackOnly extends DialogFragment implements
    View.OnClickListener {
  private ImageView mCloseIv;
  private Button mFeedbackBtn;
  /**
   * Optional callback set through setOnFeedbackClickListener; while null, the feedback button only
   * sends its tracking event.
   */
  private onFeedbackOnClickListener mOnFeedbackOnClickListener;
  /**
   * Source page for tracking; only the one-argument constructor sets it, so a dialog built with
   * the no-argument constructor sends no events at all.
   */
  private PageTrackInfo mPageTrackInfo;

  /**
   * Leaves mPageTrackInfo null; the fragment framework also uses this constructor when it
   * recreates the dialog, so a recreated instance stops tracking.
   */
  public RateDialogFeedbackOnly() {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.iv_close: {
      dismiss();
      if (mPageTrackInfo != null) {
        BusinessTrackInterface.getInstance().onCustomEvent("asc_app_rating_guide_android",
            new TrackMap("type", "normalGuide").addMap("action", "close")
                .addMap("from", mPageTrackInfo.getPageName()));
      }
    }
      break;
    case R.id.btn_feedback: {
      // Feedback does not call dismiss, so the listener decides whether the dialog stays on
      // screen.
      if (mOnFeedbackOnClickListener != null) {
        mOnFeedbackOnClickListener.OnClickFeedback();
      }
      if (mPageTrackInfo != null) {
        BusinessTrackInterface.getInstance().onCustomEvent("asc_app_rating_guide_android",
            new TrackMap("type", "normalGuide").addMap("action", "report")
                .addMap("from", mPageTrackInfo.getPageName()));
      }
    }
      break;
    default:
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);
    // The displayed flag is written as soon as the dialog is created, before any user choice, so
    // later RateHelper.haveDisplayed checks return true even if the user never taps anything.
    RateHelper.saveHaveDisplayed(getActivity(), true);
    if (mPageTrackInfo != null) {
      BusinessTrackInterface.getInstance().onCustomEvent("asc_app_rating_guide_android",
          new TrackMap("type", "normalGuide").addMap("action", "show")
              .addMap("from", mPageTrackInfo.getPageName()));
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_rate_dialog_feedback_only,
        container);
    // Both ids must exist in the inflated layout; a missing one gives null here and a
    // NullPointerException on the setOnClickListener calls below.
    mCloseIv = (ImageView) view.findViewById(R.id.iv_close);
    mFeedbackBtn = (Button) view.findViewById(R.id.btn_feedback);
    mCloseIv.setOnClickListener(this);
    mFeedbackBtn.setOnClickListener(this);

    return view;
  }

  @Override
  public void onStart() {
    try {
      super.onStart();
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  @Override
  public int show(@NonNull FragmentTransaction transaction,
                  @Nullable String tag) {
    // Stays -1 when super.show throws, so callers get -1 instead of a back stack id on failure.
    int id = -1;
    try {
      id = super.show(transaction, tag);
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
    return id;
  }

  public RateDialogFeedbackOnly(PageTrackInfo pageTrackInfo) {
    this.mPageTrackInfo = pageTrackInfo;
  }

  @Override
  public void show(@NonNull FragmentManager manager, @Nullable String tag) {
    try {
      super.show(manager, tag);
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  public void setOnFeedbackClickListener(onFeedbackOnClickListener listener) {
    mOnFeedbackOnClickListener = listener;
  }

  /**
   * Implemented by the host to handle the feedback button; called on the main thread from onClick.
   */
  public interface onFeedbackOnClickListener {
    void OnClickFeedback();
  }
}
