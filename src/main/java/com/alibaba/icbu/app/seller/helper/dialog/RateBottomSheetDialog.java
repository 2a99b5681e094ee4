/*
 * Shows a bottom-sheet star rating with an optional comment for one business line, sends the
 * outcome to an mtop endpoint and tracks it. onCreate builds the view through prepareView, which
 * reports the show event and records the global show time. The submit button sends a submit
 * request and stores a submitted outcome, and a successful response sets mSubmitted before
 * dismissing. dismiss runs for both the close icon and the success path; only while mSubmitted is
 * false does it report a close, send a cancel request and store a dismissed outcome. The static
 * checkFreq and needShow read the stored times back to decide whether a new dialog may appear.
 */
package com.alibaba.icbu.app.seller.helper.dialog;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.helper.dialog.rating.BizRateCheckResult;
import com.alibaba.icbu.app.seller.poplayer.pojo.QueryStrategyResponse;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tmall.android.dai.DAIKVStoreage;
import com.ut.device.UTDevice;

import java.util.HashMap;

/**
 * Bottom-sheet rating for one business line. It stores the last show time globally, and the
 * submit/close outcome per store name, in PriviVel and DAI storage; checkFreq and needShow read
 * these back to throttle showing.
 */
public class RateBottomSheetDialog extends BottomSheetDialog {
   /**
    * Set by the submit success callback and read in dismiss to tell a successful submit from a
    * close; volatile so the write from the async callback is visible to dismiss.
    */
   private volatile boolean mSubmitted = false;


  /**
   * onAction fires when submit is tapped, before any response arrives; dismiss fires on every
   * dismiss() call, and also from the data-based constructor when data is null.
   */
  public interface IBizRateDialogCallback {
    void onAction();
    void dismiss();
  }

  private final static String TAG = "RateBottomSheetDialog";
  private final static String API = "mtop.icbu.supplier.experience.rate.save";
  private final static String API_ACTION_SUBMIT = "submit";
  private final static String API_ACTION_CANCEL = "cancel";

  private final static String EVENT_SHOW = "show";
  private final static String EVENT_SUBMIT = "submit";
  private final static String EVENT_CLOSE = "close";

  private final static String RATE_SPMC = "bizRate";
  private final static String KEY_RATE_TIME = "_time";
  private final static String KEY_KV_PREFIX = "appBizRate";
  private final static String KEY_LAST_ACTION = "_last_action";
  /**
   * Upper limit on comment length, applied to the trimmed text.
   */
  private final static int MAX_COUNT = 500;

  private String pageName = RATE_SPMC;
  private String bizType = "";
  private String subBiz = "";
  private String productLine = "";
  private String bizName = "";
  private String source = "";
  private long startTime = 0L;
  /**
   * Optional; every use is null-checked.
   */
  private IBizRateDialogCallback dialogCallback;

  public final static String SOURCE_DAI = "DAI";

  public RateBottomSheetDialog(@NonNull Context context) {
    super(context, R.style.TransBottomSheetDialog);
  }

  public RateBottomSheetDialog(@NonNull Context context, String pageName,
                               String bizType, String subBiz, String productLine,
                               String bizName, String source, IBizRateDialogCallback dialogCallback) {
    this(context);
    this.pageName = pageName;
    this.bizType = bizType;
    this.subBiz = subBiz;
    this.productLine = productLine;
    this.bizName = bizName;
    this.source = source;
    this.dialogCallback = dialogCallback;
  }

  public RateBottomSheetDialog(@NonNull Context context, String pageName, BizRateCheckResult data, IBizRateDialogCallback dialogCallback) {
    this(context);

    // With null data the callback's dismiss is invoked right away, yet the dialog is still built
    // with empty business fields.
    if (data == null && dialogCallback != null) {
      dialogCallback.dismiss();
    }

    this.pageName = pageName;
    if (data != null) {
      this.bizType = data.bizType;
      this.subBiz = data.subBiz;
      this.productLine = data.productLine;
      this.bizName = data.bizName;
      this.source = data.source;
    }
    this.dialogCallback = dialogCallback;
  }

  /**
   * 频率校验
   */
  public static boolean checkFreq(BizRateCheckResult result) {
    // Returns true only when a show is allowed: never for a null result or in guest login mode.
    // Otherwise it is gated by the global last show time and then by the last submit or close time
    // stored under keys built from result.getStoreName().
    if (result == null) {
      return false;
    }
    if (PriviVel.global().getBoolean("guest_login_mode", false)) {
      return false;
    }
    long lastActionTime = PriviVel.global().getLong(KEY_KV_PREFIX + KEY_LAST_ACTION, 0L);
    if (lastActionTime > 0) {
      // For example, with normalInterval 7, a day offset of 3 from the last show returns false,
      // while an offset of 7 moves on to the per-store check.
      if (TimeUtil.getDateOffset(System.currentTimeMillis(), lastActionTime) < result.normalInterval) {
        return false;
      }
      // sp 记录是否点过 submit
      boolean bSubmitted = PriviVel.global().getBoolean(KEY_KV_PREFIX + "_" + result.getStoreName(), false);
      // sp 记录上次提交或关闭的时间
      long lastSubmitTime = PriviVel.global().getLong( KEY_KV_PREFIX + "_" +  result.getStoreName() + KEY_RATE_TIME, 0L);
      // With no stored outcome time for this store only the global interval applies; otherwise a
      // submitted store waits submitInterval days and a closed one waits dismissInterval days.
      if (lastSubmitTime > 0) {
        int freqCheckInterval = bSubmitted ? result.submitInterval : result.dismissInterval;
        if (TimeUtil.getDateOffset(System.currentTimeMillis(), lastSubmitTime) < freqCheckInterval) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Builds the POST for the rate save API; score and suggest are added only for submit. Every JSON
   * value is copied into the request as a string through getString, so a score of 4 is sent as
   * "4".
   */
  private static MtopRequestWrapper createBizRateReq(String action, String bizType,
                 String subBiz, String productLine, int score, String suggestion) {
    MtopRequestWrapper callRequest = MtopRequestWrapper.build(API, "1.0", "POST");
    JSONObject paramsObj = new JSONObject();
    paramsObj.put("user", MemberInterface.getInstance().getCurrentAccountAlid());
    paramsObj.put("action", action);
    paramsObj.put("business", bizType);
    paramsObj.put("subBusiness", subBiz);
    paramsObj.put("productLine", productLine);
    if (API_ACTION_SUBMIT.equals(action)) {
      paramsObj.put("score", score);
      paramsObj.put("suggest", suggestion);
    }
    paramsObj.put("origin", "alisupplier");
    paramsObj.put("deviceId", UTDevice.getUtdid(AppContext.getInstance().getContext()));

    for(String key : paramsObj.keySet()) {
      callRequest.addRequestParameters(key, paramsObj.getString(key));
    }

    return callRequest;
  }

  /**
   * The title format is always filled, with an empty argument when bizName is null or empty.
   */
  private String getTitleByBizType() {
    if (!TextUtils.isEmpty(bizName)) {
      return getContext().getString(R.string.as_biz_rate_title, bizName);
    } else {
      return getContext().getString(R.string.as_biz_rate_title, "");
    }
  }

  private void hideKeyboard() {
    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null && getWindow() != null) {
      View view = getWindow().getCurrentFocus();
      if (view != null) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  /**
   * 距离上次弹窗已经超过 interval 天?
   * @param interval 天数
   */
  public static boolean needShow(int interval) {
    // Unlike checkFreq, this looks only at the global last show time. A stored value of zero or
    // less gives true; otherwise the day offset must reach interval, so an interval of 3 with an
    // offset of 3 passes.
    if (PriviVel.global().getBoolean("guest_login_mode", false)) {
      return false;
    }

    long lastActionTime = PriviVel.global().getLong(KEY_KV_PREFIX + "_last_action", 0L);
    return lastActionTime <= 0 || TimeUtil.getDateOffset(System.currentTimeMillis(), lastActionTime) >= interval;
  }

  private void prepareView() {
    View rateView = getLayoutInflater().inflate(R.layout.dialog_rate_bottom_sheet, null);
    setContentView(rateView);

    // Outside taps do not dismiss; the close icon calls dismiss().
    setCanceledOnTouchOutside(false);

    EditText etComment = rateView.findViewById(R.id.et_rate_comment);
    RatingBar rateBar = rateView.findViewById(R.id.rate_bar);
    TextView tvTitle = rateView.findViewById(R.id.tv_rate_title);
    TextView tvSubmit = rateView.findViewById(R.id.tv_rate_submit);
    // Submit stays disabled until the rating bar reports its first change.
    tvSubmit.setEnabled(false);

    rateView.setOnClickListener(v -> hideKeyboard());

    tvTitle.setText(getTitleByBizType());
    etComment.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        int remain = RateBottomSheetDialog.MAX_COUNT - text.length();
        // For example, 503 trimmed characters give remain -3, so the text is cut to 500 and
        // written back. That setText runs this watcher again, now with remain 0, so it does not
        // repeat. The text written back is the trimmed one.
        if (remain <= -1) {
          CharSequence subText = text.subSequence(0, MAX_COUNT);
          text = subText.toString();
          etComment.setText(text);
          etComment.setSelection(text.length());
          Toast.makeText(getContext(), getContext().getResources().
              getText(R.string.as_biz_rate_text_limit, String.valueOf(MAX_COUNT)), Toast.LENGTH_SHORT).show();
        }
      }
    });

    rateBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
      tvSubmit.setEnabled(true);
    });

    tvSubmit.setOnClickListener(v -> {
      String text = etComment.getText().toString().trim();
      // The float rating is truncated, so 3.5 stars sends 3.
      int score = (int) rateBar.getRating();
      // Tracking, the stored outcome and onAction all happen at tap time, before the network
      // result is known; on error only a toast is shown and the dialog stays open.
      submitRate(score, text);
      utTrack(EVENT_SUBMIT);
      updateKVStore(true);
      if (dialogCallback != null) {
        dialogCallback.onAction();
      }
      StringBuilder builder = new StringBuilder();
      builder.append("Rate Submit score: " ).append(score)
          .append(" comment text: ").append(text);
    });

    ImageView ivClose = rateView.findViewById(R.id.iv_rate_close);
    ivClose.setOnClickListener(v -> {
      dismiss();
    });

    // The show event also sets startTime, which later events use to compute stayTime.
    utTrack(EVENT_SHOW);
    final long now = System.currentTimeMillis();
    Async.on(() -> {
      // The show time goes to DAI storage as seconds in a float string and to PriviVel as
      // milliseconds; checkFreq and needShow read the PriviVel value.
      DAIKVStoreage.putToDisk("", KEY_KV_PREFIX + KEY_LAST_ACTION, String.valueOf(now / 1000.0f));
      PriviVel.global().putLong(KEY_KV_PREFIX + KEY_LAST_ACTION, now);
      return null;
    }).fireAsync();
  }

  /**
   * The parsed response is not consumed; no success or error handler is attached.
   */
  private void submitCancel() {
    Async.on(() -> {
      MtopRequestWrapper request = createBizRateReq(API_ACTION_CANCEL,
          bizType, subBiz, productLine, 0, "");
      MtopResponseWrapper responseWrapper = MtopClient.syncRequest(request, MtopResponseWrapper.class);
      return QueryStrategyResponse.parseQueryStrategyResponse(responseWrapper);
    }).fireNetworkAsync();
  }

  private void submitRate(int score, String text) {
    Async.on(() -> {
      MtopRequestWrapper request = createBizRateReq(API_ACTION_SUBMIT,
          bizType, subBiz, productLine, score, text);
      MtopResponseWrapper responseWrapper = MtopClient.syncRequest(request, MtopResponseWrapper.class);
      return QueryStrategyResponse.parseQueryStrategyResponse(responseWrapper);
    }).success(response -> {
      // Set before dismiss() so the override skips the close tracking, the cancel request and the
      // dismissed outcome.
      mSubmitted = true;
      dismiss();
    }).error(e -> {
      ToastUtil.showToastMessage(getContext(), getContext().getString(2131891738));
    }).fireNetworkAsync();
  }

  @NonNull
  private String getStoreName() {
    // Concatenates the three fields with no separator to form the per-store part of the storage
    // keys.
    return bizType + subBiz + productLine;
  }

  /**
   * Writes the outcome flag and time under the store-name keys, then mirrors them to DAI storage
   * as "1" or "0" and as seconds.
   */
  private void updateKVStore(boolean bSubmitted) {
    Async.on(() -> {
      long now = System.currentTimeMillis();
      PriviVel.global().putBoolean(KEY_KV_PREFIX + "_" + getStoreName(), bSubmitted);
      PriviVel.global().putLong(KEY_KV_PREFIX + "_" + getStoreName() + KEY_RATE_TIME, now);
      DAIKVStoreage.putToDisk("", KEY_KV_PREFIX + "_" + getStoreName(), bSubmitted ? "1" : "0");
      DAIKVStoreage.putToDisk("", KEY_KV_PREFIX + "_" + getStoreName() + KEY_RATE_TIME, String.valueOf(now / 1000.0f));
      return null;
    }).fireAsync();
  }

  /**
   * source is lowercased into bizSource only when non-empty; every event other than show carries
   * stayTime measured from the last show.
   */
  private void utTrack(String action) {
    HashMap<String, String> map = new HashMap<>();
    map.put("bizType", bizType);
    map.put("subBiz", subBiz);
    map.put("productLine", productLine);
    if (!TextUtils.isEmpty(source)) {
      map.put("bizSource", source.toLowerCase());
    }
    if (!EVENT_SHOW.equals(action)) {
      map.put("stayTime", String.valueOf(System.currentTimeMillis() - startTime));
    } else {
      this.startTime = System.currentTimeMillis();
    }
    UTPageTrackInfo pageTrackInfo = new UTPageTrackInfo(pageName);
    if (EVENT_SHOW.equals(action)) {
      BusinessTrackInterface.getInstance().onResponseEvent(pageTrackInfo, "rate_show", "1", map);
    } else if (EVENT_SUBMIT.equals(action)) {
      BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "rate_submit", "1", map, false);
    } else {
      BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "rate_close", "1", map, false);
    }
  }

  @Override
  public void dismiss() {
    // Also reached after a successful submit; there mSubmitted is true, so only the callback and
    // super.dismiss run.
    if (! mSubmitted) {
      utTrack(EVENT_CLOSE);
      submitCancel();
      updateKVStore(false);
    }
    if (dialogCallback != null) {
      dialogCallback.dismiss();
    }
    super.dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    prepareView();
    // The window is stretched to full size and anchored to the bottom after prepareView sets the
    // content.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    getWindow().getAttributes().gravity = Gravity.BOTTOM;
  }
}
