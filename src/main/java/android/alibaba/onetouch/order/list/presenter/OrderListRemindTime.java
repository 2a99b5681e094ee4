package android.alibaba.onetouch.order.list.presenter;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The wait before the reminder of one order row may be sent again. While it runs the row's button
 * stays disabled; when it ends the button is enabled again, if it still shows that row.
 */
public class OrderListRemindTime {

    private static final long TICK_MILLIS = 1000L;

    private final int mPosition;
    private Button mButton;
    private final CountDownTimer mDownTimer;

    public OrderListRemindTime(long remindTime, int position) {
        this.mPosition = position;
        this.mDownTimer = new CountDownTimer(remindTime, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isShowingRow()) {
                    mButton.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (isShowingRow()) {
                    mButton.setEnabled(true);
                }
            }
        };
    }

    /** Binds the button now showing the row, or unbinds with null. */
    public void setButton(Button button) {
        this.mButton = button;
    }

    public CountDownTimer getDownTimer() {
        return mDownTimer;
    }

    private boolean isShowingRow() {
        if (mButton == null) {
            return false;
        }
        Object tag = mButton.getTag();
        return tag instanceof Integer && (Integer) tag == mPosition;
    }
}
