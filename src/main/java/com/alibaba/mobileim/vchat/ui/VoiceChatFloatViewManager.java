/*
 * Puts a small draggable overlay window above other apps. The window shows the elapsed call time
 * and reopens the voice chat screen when tapped. A single shared instance is used. createFloatView
 * inflates the layout, adds it through WindowManager and registers itself with VChatEngineManager
 * for time updates, which onTimeUpdate turns into text. The static isCreated flag blocks a second
 * window, and clearing it stops the edge-snapping animation. That happens in removeFloatView or on
 * a tap. removeFloatView can also send a local finish broadcast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.presenter.VideoTimeUpdateListener;
import com.alibaba.wxlib.util.SysUtil;

@Deprecated
public class VoiceChatFloatViewManager implements VideoTimeUpdateListener {

    private WindowManager mWindowManager;
    private LinearLayout mFloatLayout;
    private TextView mVoiceTimeTv;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each snap tick moves the window by half the screen width divided by this value. For example,
     * a 1080 px wide screen gives 540 / 20 = 27 px per 10 ms tick.
     */
    private static final int STEP_NUM = 20;
    private static VoiceChatFloatViewManager instance = new VoiceChatFloatViewManager();

    /**
     * Static, so it is shared with every caller. createFloatView sets it, and a tap or
     * removeFloatView clears it. Pending snap runnables check it and stop once it is false.
     */
    public static boolean isCreated;
    /**
     * Shared between touch events: DOWN resets it and records beginX/beginY, and MOVE sets it once
     * the finger travels past the drag threshold.
     */
    static boolean isReadyToMove;
    static float beginX;
    static float beginY;

    private VoiceChatFloatViewManager() {
    }

    public static VoiceChatFloatViewManager getInstance() {
        return instance;
    }

    /**
     * Returns at once if a window already exists. The nick, avatar URL and user context are
     * captured here and reused by the tap handler to reopen the chat screen.
     */
    public void createFloatView(final Context context, final UserContext mUserContext, final String mNick, final String avatarUrl) {
        if (isCreated) {
            return;
        }
        isCreated = true;
        final float density = context.getResources().getDisplayMetrics().density;
        final int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        wmParams.format = 1;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不能抢占聚焦点
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;     // 调整悬浮窗口至左上角
        // The starting spot is the top right, inset by the margin. For example, at density 3 on a
        // 1080 px screen: marginX = 30, floatSize = 204, x = 1080 - 204 - 30 = 846, y = 171.
        final int marginX = (int) (10 * density);
        final int floatSize = (int) (68 * density);
        wmParams.x = widthPixels - floatSize - marginX;
        wmParams.y = (int) (57 * density);
        wmParams.width = floatSize;
        wmParams.height = floatSize;

        mFloatLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.aliwx_voice_chat_float_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = floatSize;
        layoutParams.height = floatSize;
        mVoiceTimeTv = (TextView) mFloatLayout.findViewById(R.id.voice_time_tv);
        // Shows the current time before registering for updates, so the label is filled even
        // before the first tick arrives.
        setVoiceTime(VChatEngineManager.getInstance().getTime());
        VChatEngineManager.getInstance().setVideoTimeUpdateListener(this);
        mFloatLayout.setLayoutParams(layoutParams);
        mWindowManager.addView(mFloatLayout, wmParams);

        // Measuring with UNSPECIFIED makes getMeasuredWidth/Height usable, and the drag centring
        // and snap bounds below depend on them.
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
                    case MotionEvent.ACTION_MOVE:
                        // The drag starts only after more than 5 dp of travel on either axis,
                        // which is 15 px at density 3. Smaller moves leave the touch unconsumed,
                        // so the click listener still fires.
                        if (Math.abs(event.getRawY() - beginY) > density * 5 || Math.abs(event.getRawX() - beginX) > density * 5) {
                            isReadyToMove = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mFloatLayout == null) {
                            return true;
                        }
                        int[] location = new int[2];
                        mFloatLayout.getLocationOnScreen(location);
                        // The vertical position is fixed once at release, as the on-screen top
                        // minus 25 dp. Every snap tick reuses it, so only x animates.
                        final int y = (int) (location[1] - density * 25);
                        // Slide the float view step by step to the nearest screen edge
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCreated) {
                                    return;
                                }
                                if (mFloatLayout == null) {
                                    return;
                                }
                                int[] location = new int[2];
                                mFloatLayout.getLocationOnScreen(location);
                                int x = location[0];
                                // The side is chosen by whether the view's centre lies right of
                                // the screen centre. x is read from the screen again on each tick.
                                // It moves by one step and is clamped at marginX or at width -
                                // measured width - marginX. The flag (set on either side) stops
                                // reposting once clamped. For example, with width 1080, view 204
                                // and margin 30, x = 827 moves to 854, is clamped to 846, and the
                                // animation stops.
                                int step = (widthPixels / 2) / STEP_NUM;
                                boolean isLeftBorder = false;
                                if (x + mFloatLayout.getMeasuredWidth() / 2 > widthPixels / 2) {
                                    x += step;
                                    if (x >= widthPixels - mFloatLayout.getMeasuredWidth() - marginX) {
                                        x = widthPixels - mFloatLayout.getMeasuredWidth() - marginX;
                                        isLeftBorder = true;
                                    }
                                    wmParams.x = x;
                                    wmParams.y = y;
                                    mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                                } else {
                                    x -= step;
                                    if (x <= marginX) {
                                        x = marginX;
                                        isLeftBorder = true;
                                    }
                                    wmParams.x = x;
                                    wmParams.y = y;
                                    if (isCreated) {
                                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                                    }
                                }
                                if (!isLeftBorder) {
                                    mHandler.postDelayed(this, 10);
                                }
                            }
                        }, 10);
                        break;
                    default:
                        break;
                }

                // When not dragging, false is returned so taps reach the click listener. During a
                // drag the view's centre follows the finger, 25 px higher, and the event is
                // consumed. This includes the final UP, so a drag never counts as a click.
                if (!isReadyToMove || mFloatLayout == null || event == null) {
                    return false;
                }

                wmParams.x = (int) event.getRawX() - mFloatLayout.getMeasuredWidth() / 2;
                wmParams.y = (int) event.getRawY() - mFloatLayout.getMeasuredHeight() / 2 - 25;
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                return true;
            }
        });
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag first also halts any pending snap runnable.
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context. Channel, target and multi-chat state come from the engine
                // at tap time.
                isCreated = false;
                Intent i = new Intent(SysUtil.getApplication(), VoiceChatActivity.class);
                i.putExtra("EXTRA_CALLING_TYPE", 256);
                i.putExtra("EXTRA_CHANNEL_ID", VChatEngineManager.getInstance().getChannelId());
                i.putExtra("EXTRA_OPEN_TYPE", 3);
                i.putExtra("EXTRA_TARGET_ID", VChatEngineManager.getInstance().getTargetId());
                i.putExtra("user_context", mUserContext);
                i.putExtra("VideoChatNick", mNick);
                i.putExtra("EXTRA_IS_MULTI_CHAT", VChatEngineManager.getInstance().isMultiChat());

                i.putExtra("VideoChatAvatarUrl", avatarUrl);

                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SysUtil.getApplication().startActivity(i);
                if (mFloatLayout != null) {
                    mWindowManager.removeView(mFloatLayout);
                }
            }
        });
    }

    /**
     * Acts only while isCreated is true, so a window already cleared by a tap is left alone here.
     * Removal errors are caught and printed, so the broadcast still goes out when requested.
     * Nulling the views turns later time updates into no-ops.
     */
    public void removeFloatView(boolean needNotification) {
        try {
            if (isCreated) {
                isCreated = false;
                if (mWindowManager != null && mFloatLayout != null) {
                    mWindowManager.removeView(mFloatLayout);
                    mFloatLayout = null;
                    mVoiceTimeTv = null;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (needNotification) {
            sendFinishBroadcast();
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app process see it.
     */
    public void sendFinishBroadcast() {
        Intent intent = new Intent("AV_ACTION_VOICE_CHAT_FINISH");
        LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
    }

    @Override
    public void onTimeUpdate(int seconds) {
        if (mVoiceTimeTv != null) {
            setVoiceTime(seconds);
        }
    }

    /**
     * Hours are shown only from one hour up. For example, 3725 s gives "1:02:05" and 125 s gives
     * "02:05".
     */
    private void setVoiceTime(int seconds) {
        if (mVoiceTimeTv != null) {
            if (seconds >= 60 * 60) {
                mVoiceTimeTv.setText(String.format("%d:%02d:%02d", new Object[]{seconds / 3600, seconds % 3600 / 60,
                        seconds % 60}));
            } else {
                mVoiceTimeTv.setText(String.format("%02d:%02d", new Object[]{seconds % 3600 / 60,
                        seconds % 60}));
            }
        }
    }
}
