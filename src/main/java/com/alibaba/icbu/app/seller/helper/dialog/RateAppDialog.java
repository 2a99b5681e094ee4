/*
 * Shows a three-button app rating prompt and reports the user's choice to a caller-supplied click
 * listener and to analytics. Each button stores a close reason before dismissing: 1 for rate, 3
 * for feedback, and 2, the default, for leaving. The dismiss listener installed in initView reads
 * that reason to pick the tracked event and to record a declined prompt through RateDialogHelper.
 * It then forwards to the caller's own dismiss listener. Callers build the dialog with
 * createDialog and set the click listener before showing it; the view wiring happens in onCreate.
 */
package com.alibaba.icbu.app.seller.helper.dialog;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.RateHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.icbu.app.seller.R;

class RateAppDialog extends AlertDialog {
  private static final String PAGE_RATE = "Page_NewHome";
  private static final String BI_EXPOSURE  = "app_rate_exposure";
  private static final String BI_POSITIVE  = "positive_feedback";
  private static final String BI_NEGATIVE  = "negative_feedback";
  private static final String BI_LEAVE     = "leave_feedback";
  private static final String SCENE_RATE   = "scene";

  private DialogInterface.OnDismissListener dismissListener;
  private DialogInterface.OnClickListener   btnClick;
  private String scene = "";
  /**
   * Read by the dismiss listener; back, outside taps and the leave button all keep this default of
   * 2, so they are tracked as leave_feedback.
   */
  private int closeReason = 2;  //默认选择暂不评分

  public RateAppDialog(Context context, int theme) {
    super(context, theme);
  }

  /**
   * Holds the context passed to createDialog; getContext() returns the dialog's themed wrapper, so
   * the Activity check for opening feedback uses this one instead.
   */
  private Context mNoWrapContext;
  
  public static RateAppDialog createDialog(Context context, String scene) {

    RateAppDialog dialog = new RateAppDialog(context, 2131951624);
    dialog.mNoWrapContext = context;
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    dialog.setScene(scene);
    return dialog;
  }

  private void initView() {
    TrackMap pvArgs = new TrackMap(SCENE_RATE, scene).addMap("ascutVer", "3");
    TextView title = findViewById(R.id.titleView);
    TextView note = findViewById(R.id.noteView);
    TextView rateBtn = findViewById(R.id.rateBtn);
    TextView declareBtn = findViewById(R.id.declareBtn);
    TextView cmtBtn = findViewById(R.id.commentBtn);

    if (title != null) {
      title.setText(R.string.sellerapp_rateapp_title);
    }

    if (note != null) {
      note.setText(R.string.sellerapp_rateapp_note);
    }

    if (rateBtn != null) {
      rateBtn.setText(R.string.sellerapp_rateapp_rate);
      // The reason is set before dismiss() so the dismiss listener tracks positive_feedback and
      // skips handleDeclared.
      rateBtn.setOnClickListener(v -> {
        updateCloseReason(1);
        if (null != getContext()) {
          RateHelper.rateApp(getContext());
          RateDialogHelper.handleRate(getContext());
        }

        btnClick.onClick(RateAppDialog.this, 1);
        dismiss();
      });
    }

    if (cmtBtn != null) {
      cmtBtn.setText(R.string.sellerapp_rateapp_unlike);
      cmtBtn.setOnClickListener(v -> {
        updateCloseReason(3);
        if (null != getContext()) {
          // Feedback opens only when the dialog was created with an Activity context, but
          // handleDeclared runs either way.
          if (mNoWrapContext instanceof Activity) {
            Feedback.getInstance().open(new SceneParam((Activity) mNoWrapContext, "rate"));
          }
          RateDialogHelper.handleDeclared(getContext());
        }

        btnClick.onClick(RateAppDialog.this, 3);
        dismiss();
      });
    }

    if (declareBtn != null) {
      declareBtn.setText(R.string.sellerapp_rateapp_leave);
      declareBtn.setOnClickListener(v -> {
        btnClick.onClick(RateAppDialog.this, 2);
        dismiss();
      });
    }

    // Installed here rather than by callers, so an outside listener is chained through
    // dismissListener; calling setOnDismissListener after onCreate would replace this tracking.
    setOnDismissListener(dialog -> {
      if (getCloseReason() != 1) {
        RateDialogHelper.handleDeclared(getContext());
        if (getCloseReason() == 3) {
          BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo(PAGE_RATE), BI_NEGATIVE, pvArgs);
        } else {
          BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo(PAGE_RATE), BI_LEAVE, pvArgs);
        }
      } else {
        BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo(PAGE_RATE), BI_POSITIVE, pvArgs);
      }

      if(null != dismissListener) {
        dismissListener.onDismiss(dialog);
      }
    });
    // Exposure is reported once per onCreate, with the same scene arguments as the outcome events.
    BusinessTrackInterface.getInstance().onCustomEvent(PAGE_RATE, BI_EXPOSURE, pvArgs);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_app_rate_layout);
    initView();
  }

  public int getCloseReason() {
    return this.closeReason;
  }

  public void setDialogDismissListener(DialogInterface.OnDismissListener dl) {
    dismissListener = dl;
  }

  public void setOnBtnClickListener(DialogInterface.OnClickListener click) {
    btnClick = click;
  }

  /**
   * A null scene keeps the empty-string default.
   */
  public void setScene(String scene) {
    if (null != scene) {
      this.scene = scene;
    }
  }

  public void updateCloseReason(int reason) {
    this.closeReason = reason;
  }
}
