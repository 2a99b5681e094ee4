/*
 * A SeekBar that drives a slider captcha through the security SDK's no-captcha component.
 * Construction disables the bar and queues an init. Results come back through the handler as
 * message 1 (init) and message 2 (verify), and an init status of 101 enables the bar. Touches
 * count only when they start on the thumb, and progress while dragging is fed to the component as
 * trace points. Releasing past mEndPoint animates the bar to 100, disables it and requests
 * verification 100 ms later. Outcomes go to OnVerifyListener, and seek events are forwarded to an
 * optional outer listener.
 */
package com.ali.user.mobile.icbu.ui.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.service.StorageService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;

public class NoCaptchaView extends AppCompatSeekBar {

  public static interface OnVerifyInitListener {

    void onVerifyInitStart();

    void onVerifyInitSuccess();

  }

  public static interface OnVerifyListener {

    void onVerifyFailed(int status, int errorCode);

    void onVerifyRetry();

    void onVerifyStart();

    void onVerifySuccess(String ncToken, String ncSignature, String ncSessionId);

  }

  /**
   * Handler codes for the view's own requests. They are kept apart from 1 and 2, which are handled
   * as init and verify results.
   */
  private static final int INIT_START = 10000;

  private static final int VERIFY_START = 10003;

  private Context mContext;

  /**
   * Progress the thumb must pass when released. It starts at -1 and is overwritten from x2 by
   * every init-result message. For example, x2 = 80 means a release at 81 starts verification,
   * while a release at 80 restarts init.
   */
  private float mEndPoint = -1;

  private OnSeekBarChangeListener mOnOurSeekBarChangeListener;

  private OnVerifyInitListener mOnVerifyInitListener;

  private OnVerifyListener mOnVerifyListener;

  private INoCaptchaComponent ncComponent;

  /**
   * True only from an ACTION_DOWN on the thumb until the next UP or CANCEL. It decides both
   * whether traces are recorded and which MOVE and UP events reach the SeekBar.
   */
  private boolean isDragging;

  /**
   * Set by initNoCaptcha and cleared only by init statuses 101, 104 and 105. While it is true,
   * further initNoCaptcha calls are ignored.
   */
  private boolean isIniting = false;

  public NoCaptchaView(Context context) {
    super(context);
    init(context);
  }

  public NoCaptchaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public NoCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void callBackWithFailedStatus(int status, int errorCode) {
    if (mOnVerifyListener == null) {
      return;
    }

    mOnVerifyListener.onVerifyFailed(status, errorCode);
  }

  private void callBackWithSucceedResponse(int status, String ncToken, String ncSignature,
                                           String ncSessionId) {
    if (mOnVerifyListener == null) {
      return;
    }

    // Statuses 102 and 104 count as success. Any other status is reported as a failure with status
    // and error code 0.
    if (status == 102 || status == 104) {
      mOnVerifyListener.onVerifySuccess(ncToken, ncSignature, ncSessionId);
    } else {
      mOnVerifyListener.onVerifyFailed(0, 0);
    }
  }

  private void callInitNoCaptcha() {
    if (ncComponent != null) {
      // The handler passed here receives the component's result messages. Nothing happens if the
      // security manager returned no component.
      ncComponent.initNoCaptcha(ServiceFactory.getService(StorageService.class).getAppKey(0),
        "page_reg", 100, 1, 2, handler);
    }
  }

  private boolean isWithinThumb(MotionEvent event) {
    // Compares the touch position directly with the thumb drawable's bounds, so touching elsewhere
    // on the track is not a grab.
    return getThumb().getBounds().contains((int) event.getX(), (int) event.getY());
  }

  private void increment(int progress) {
    if (progress != 0) {
      KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
        progress < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
      onKeyDown(event.getKeyCode(), event);
    }
  }

  private void loadingViewWaiting() {
    // NO - OP
  }

  @SuppressLint("HandlerLeak")
  Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      // Every message reads all fields from its bundle. Missing keys give 0, 0f or null, so
      // INIT_START and VERIFY_START, which carry no data, pass through harmlessly.
      Bundle gBundle = msg.getData();
      int status = gBundle.getInt("status");
      int errorCode = gBundle.getInt("errorCode");
      float x1 = gBundle.getFloat("x1");
      float y1 = gBundle.getFloat("y1");
      float x2 = gBundle.getFloat("x2");
      float y2 = gBundle.getFloat("y2");
      String sig = gBundle.getString("sig");
      String sessionID = gBundle.getString("sessionId");
      String token = gBundle.getString("token");

      switch (msg.what) {
        // Result of the captcha initialisation
        case 1:
          mEndPoint = x2;
          // The secondary progress shows the target, truncated to int (80.7 becomes 80), while
          // mEndPoint keeps the float value.
          setSecondaryProgress((int) mEndPoint);
          noCaptchaInitProcess(status, x1, y1, x2, y2, token, sig, sessionID, errorCode);
          break;

        // Result of the captcha verification
        case 2:
          noCaptchaVerifyProcess(status, x1, y1, x2, y2, token, sig, sessionID, errorCode);
          break;

        case INIT_START:
          callInitNoCaptcha();
          break;

        case VERIFY_START:
          if (ncComponent != null) {
            ncComponent.noCaptchaVerification(ServiceFactory.getService(StorageService.class)
              .getAppKey(0));
          }
          break;

        default:
          break;
      }
    };
  };

  public void init(Context context) {
    // The bar stays disabled until init reports 101, so the user cannot slide before the captcha
    // is ready.
    setEnabled(false);
    mContext = context;
    ncComponent = SecurityGuardManager.getInstance(context).getNoCaptchaComp();
    initNoCaptcha();
    // Registered on super so that it is the bar's only listener. Outer code must use
    // setOnOurSeekBarChangeListener, because setting a listener the normal way would replace this
    // one and stop trace recording and verification.
    super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MotionEvent traceEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
          MotionEvent.ACTION_DOWN, progress, 0f, 0);

        // Only user drags are recorded. The reset and complete animations run while isDragging is
        // false, so their progress changes are skipped.
        if (isDragging) {
          if (ncComponent != null) {
            ncComponent.putNoCaptchaTraceRecord(traceEvent);
          }
        }

        if (mOnOurSeekBarChangeListener != null) {
          mOnOurSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        if (mOnOurSeekBarChangeListener != null) {
          mOnOurSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // A release while the bar is disabled, such as during verification, skips both branches
        // and only reaches the outer listener.
        if (isEnabled()) {
          if (getProgress() - mEndPoint > 0) {
            if (mOnVerifyListener != null) {
              mOnVerifyListener.onVerifyStart();
            }
            // Fills the bar to 100 in 100 ms, matching the 100 ms delay before VERIFY_START. The
            // early return means the outer listener's onStopTrackingTouch is not called in this
            // case.
            ObjectAnimator animator = ObjectAnimator.ofInt(seekBar, "progress", 100).setDuration(100);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            seekBar.setEnabled(false);
            handler.sendEmptyMessageDelayed(VERIFY_START, 100);
            return;
          } else {
            // The release fell short of mEndPoint, so the bar animates back to 0 and
            // re-initialises unless an init is already running.
            initNoCaptcha();
          }
        }

        if (mOnOurSeekBarChangeListener != null) {
          mOnOurSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
      }
    });
  }

  public void initNoCaptcha() {
    if (isIniting) {
      return;
    }

    isIniting = true;

    if (getProgress() != 0) {
      ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", 0).setDuration(100);
      animator.setInterpolator(new DecelerateInterpolator());
      animator.start();
    }
    // Posting and then sending INIT_START puts the component call on later handler turns instead
    // of the current call stack, for example the constructor.
    handler.post(new Runnable() {
      @Override
      public void run() {
        handler.sendEmptyMessage(INIT_START);
      }
    });
  }

  private void noCaptchaInitProcess(int status, float x1, float y1, float x2, float y2,
                                    String ncToken, String ncSignature, String ncSessionId,
                                    int errorCode) {
    // Statuses other than 101, 104 and 105 leave isIniting true, so later inits stay blocked until
    // one of those arrives.
    switch (status) {
      case 100:
        if (mOnVerifyInitListener != null) {
          mOnVerifyInitListener.onVerifyInitStart();
        }
        break;

      case 101:
        showNoCaptchaWithCoordinates(x1, y1, x2, y2);
        setEnabled(true);
        if (mOnVerifyInitListener != null) {
          mOnVerifyInitListener.onVerifyInitSuccess();
        }
        isIniting = false;
        break;

      case 105:
        isIniting = false;
        callBackWithFailedStatus(status, errorCode);
        break;

      case 104:
        // Init can itself report 104, which is passed on as a success with the token fields.
        isIniting = false;
        callBackWithSucceedResponse(status, ncToken, ncSignature, ncSessionId);
        break;

      default:
        break;
    }
  }

  private void noCaptchaVerifyProcess(int status, float x1, float y1, float x2, float y2,
                                      String ncToken, String ncSignature, String ncSessionId,
                                      int errorCode) {
    switch (status) {
      case 100:
        loadingViewWaiting();
        break;

      case 105:
        verifyWithFailedStatus(status, errorCode);
        break;

      case 103:
        // Re-initialises the slider before the listener hears of the retry.
        verifyRetry();
        if (mOnVerifyListener != null) {
          mOnVerifyListener.onVerifyRetry();
        }
        break;

      case 102:
        callBackWithSucceedResponse(status, ncToken, ncSignature, ncSessionId);
        break;

      case 104:
        callBackWithSucceedResponse(status, ncToken, ncSignature, ncSessionId);
        break;

      default:
        break;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled() || getThumb() == null) {
      return super.onTouchEvent(event);
    }
    switch (event.getAction()) {
      // A down outside the thumb is consumed so tapping the track cannot jump the thumb. The MOVE
      // and UP events that follow are consumed too, because isDragging stays false.
      case MotionEvent.ACTION_DOWN:
        if (isWithinThumb(event)) {
          isDragging = true;
          return super.onTouchEvent(event);
        } else {
          return true;
        }
      case MotionEvent.ACTION_MOVE:
        if (isDragging == false) {
          return true;
        } else {
          return super.onTouchEvent(event);
        }
      case MotionEvent.ACTION_CANCEL:
        isDragging = false;
        return super.onTouchEvent(event);
      case MotionEvent.ACTION_UP:
        if (isDragging) {
          isDragging = false;
          return super.onTouchEvent(event);
        } else {
          isDragging = false;
          return true;
        }
      default:
        return super.onTouchEvent(event);
    }

  }

  private void showNoCaptchaWithCoordinates(float x1, float y1, float x2, float y2) {
    // NO - OP
  }

  public void setOnOurSeekBarChangeListener(OnSeekBarChangeListener listener) {
    mOnOurSeekBarChangeListener = listener;
  }

  public void setOnVerifyInitListener(OnVerifyInitListener listener) {
    mOnVerifyInitListener = listener;
  }

  public void setOnVerifyListener(OnVerifyListener listener) {
    mOnVerifyListener = listener;
  }

  private void verifyRetry() {
    initNoCaptcha();
  }

  private void verifyWithFailedStatus(int status, int errorCode) {
    // For these error codes the slider re-initialises before the listener is told, and other codes
    // only notify. The fragment's onVerifyFailed also calls initVerify, which returns early if the
    // init started here is still running.
    if (errorCode == 1202 || errorCode == 1203 || errorCode == 1204 || errorCode == 1205
      || errorCode == 1207 || errorCode == 1299) {
      initNoCaptcha();
    }

    if (mOnVerifyListener == null) {
      return;
    }

    mOnVerifyListener.onVerifyFailed(status, errorCode);
  }

}
