/*
 * Shows a small draggable overlay window holding a SurfaceViewRenderer, through one shared
 * instance. createFloatView adds the window at most once, guarded by the static isCreated flag
 * that removeFloatView and the click handler clear. Touches move the window with the finger after
 * a small drag, and on release a main-thread runnable steps it toward the nearer side edge every
 * 10 ms. A click reopens VideoChatActivity with channel and target IDs from VChatEngineManager and
 * removes the window.
 */
package com.alibaba.mobileim.vchat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.wxlib.util.SysUtil;

import org.webrtc.SurfaceViewRenderer;

@Deprecated
public class VideoChatFloatViewManager {

    /**
     * Created when the class loads; all callers share this one manager and its window fields.
     */
    private static VideoChatFloatViewManager instance = new VideoChatFloatViewManager();
    private WindowManager mWindowManager;
    private FrameLayout mFloatLayout;
    /**
     * Bound to the main looper, so the snapping steps run on the UI thread whichever thread
     * creates the manager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of createFloatView until removeFloatView or a click clears it; the
     * snapping loop also stops once it turns false.
     */
    public static boolean isCreated;
    /**
     * Number of steps the snap takes to cover half the screen width.
     */
    private static final int STEP_NUM = 20;
    /**
     * Raw coordinates of the latest ACTION_DOWN, used to tell a tap from a drag.
     */
    static float beginX;
    static float beginY;
    /**
     * Once true, each touch event repositions the window and is consumed, so the click listener
     * does not fire; reset only on the next ACTION_DOWN.
     */
    static boolean isReadyToMove;

    private VideoChatFloatViewManager() {

    }

    public static VideoChatFloatViewManager getInstance() {
        return instance;
    }

    public void createFloatView(final Context context, final UserContext userContext, final String nick, final boolean isDualVideo) {
        // While a window exists, later calls return at once and their arguments are ignored.
        if (isCreated) {
            return;
        }
        isCreated = true;
        final float density = context.getResources().getDisplayMetrics().density;
        final int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        wmParams.format = 1;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Sizes are dp scaled by density: at density 3 the window is 252 by 450 px, 30 px from the
        // left and 15 px from the top, and marginX keeps that 30 px gap for snapping.
        final int marginX = wmParams.x = (int) (10 * density);
        wmParams.y = (int) (5 * density);
        final int width = wmParams.width = (int) (84 * density);
        final int height = wmParams.height = (int) (150 * density);
        LayoutInflater inflater = LayoutInflater.from(context);
        mFloatLayout = (FrameLayout) inflater.inflate(R.layout.aliwx_vchat_float_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = height;
        mFloatLayout.setLayoutParams(params);
        SurfaceViewRenderer videoView = (SurfaceViewRenderer) mFloatLayout.findViewById(R.id.float_video_view);
        // The measured size read by the touch code comes from the unspecified measure pass right
        // after adding.
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beginX = event.getRawX();
                        beginY = event.getRawY();
                        isReadyToMove = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mFloatLayout == null) {
                            return true;
                        }
                        int[] location = new int[2];
                        mFloatLayout.getLocationOnScreen(location);
                        // The vertical target is fixed once per release as the on-screen top minus
                        // 25 dp; every step reuses it.
                        final int currentY = (int) (location[1] - density * 25);
                        // 松手后逐步吸附到最近的屏幕边缘
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each step re-reads the live position and quits if the window was
                                // removed in the meantime.
                                if (!isCreated) {
                                    return;
                                }
                                if (mFloatLayout == null) {
                                    return;
                                }
                                boolean next = true;
                                int[] location = new int[2];
                                mFloatLayout.getLocationOnScreen(location);
                                int initialX = location[0];
                                int currentX;
                                // On a 1080 px screen each 10 ms tick moves 1080 / 2 / 20 = 27 px.
                                int subValue = widthPixels / 2 / STEP_NUM;
                                // The window's center decides the side: past the screen's midline
                                // it snaps right, otherwise left.
                                if (initialX + mFloatLayout.getMeasuredWidth() / 2 > widthPixels / 2) {
                                    currentX = widthPixels - mFloatLayout.getMeasuredWidth();
                                    // Clamps at the right edge minus marginX and ends the loop;
                                    // with width 1080, window 252 and margin 30 the final x is
                                    // 798.
                                    if (initialX + subValue >= widthPixels - mFloatLayout.getMeasuredWidth() - marginX) {
                                        initialX = widthPixels - mFloatLayout.getMeasuredWidth() - marginX;
                                        next = false;
                                    } else {
                                        initialX = initialX + subValue;
                                    }
                                    wmParams.x = initialX;
                                    wmParams.y = currentY;
                                    if (isCreated) {
                                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                                    }
                                } else {
                                    // Moving left stops exactly at marginX rather than
                                    // overshooting.
                                    if (initialX - subValue <= marginX) {
                                        initialX = marginX;
                                        next = false;
                                    } else {
                                        initialX = initialX - subValue;
                                    }
                                    wmParams.x = initialX;
                                    wmParams.y = currentY;
                                    if (isCreated) {
                                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                                    }
                                }
                                // Reposts itself until a clamp clears next.
                                if (next) {
                                    mHandler.postDelayed(this, 10);
                                }
                            }
                        }, 10);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement over 5 dp on either axis from the down point makes the gesture
                        // a drag; smaller jitter remains a tap.
                        if (Math.abs(event.getRawY() - beginY) > density * 5
                                || Math.abs(event.getRawX() - beginX) > density * 5) {
                            // 拖动触发
                            isReadyToMove = true;
                        }
                        break;
                    default:
                        break;
                }
                // While dragging, every event including ACTION_UP centers the window under the
                // finger, raised 25 px, and is consumed.
                if (isReadyToMove && event != null && mFloatLayout != null) {
                    wmParams.x = (int) event.getRawX() - mFloatLayout.getMeasuredWidth() / 2;
                    wmParams.y = (int) event.getRawY() - mFloatLayout.getMeasuredHeight() / 2 - 25;

                    //刷新
                    mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    return true;
                }
                return false;
            }
        });
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so a running snap loop stops and a later createFloatView can build
                // a new window.
                VideoChatFloatViewManager.isCreated = false;
                // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                // added below.
                Intent intent = new Intent(SysUtil.getApplication(), VideoChatActivity.class);
                intent.putExtra("EXTRA_CALLING_TYPE", 256);
                intent.putExtra("EXTRA_CHANNEL_ID", VChatEngineManager.getInstance().getChannelId());
                intent.putExtra("EXTRA_OPEN_TYPE", 3);
                intent.putExtra("EXTRA_TARGET_ID", VChatEngineManager.getInstance().getTargetId());
                intent.putExtra("user_context", userContext);
                intent.putExtra("VideoChatNick", nick);
                intent.putExtra("EXTRA_IS_MULTI_CHAT", VChatEngineManager.getInstance().isMultiChat());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SysUtil.getApplication().startActivity(intent);
                //移除悬浮窗口
                mWindowManager.removeView(mFloatLayout);

            }
        });
    }


    /**
     * 强制释放移除悬浮窗口
     */
    public void removeFloatView(boolean isSendBroadcast) {
        // Removal errors are caught and printed, so the optional broadcast is still sent.
        try {
            if (isCreated) {
                isCreated = false;
                if (mWindowManager != null && mFloatLayout != null) {
                    //移除悬浮窗口
                    mWindowManager.removeView(mFloatLayout);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Sent even when no window existed.
        if (isSendBroadcast) {
            sendFinishBroadcast();
        }
    }

    /**
     * 发送视频聊天结束的广播
     */
    public void sendFinishBroadcast() {
        // LocalBroadcastManager delivers the action only to receivers inside this app's process.
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(new Intent("AV_ACTION_VIDEO_CHAT_FINISH"));
    }

}
