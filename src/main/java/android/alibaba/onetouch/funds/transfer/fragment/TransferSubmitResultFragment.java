/*
 * Shows the screen that follows a transfer submission, with a done button and a link to the
 * transaction history. Each tap logs an analytics event carrying the button's localized title,
 * starts the target activity with FLAG_ACTIVITY_NEW_TASK and finishes the current activity.
 */
package android.alibaba.onetouch.funds.transfer.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.home.activity.FundsHomeActivity;
import android.alibaba.onetouch.funds.transaction.history.activity.TransactionHistoryActivity;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;

import java.util.HashMap;
import java.util.Map;

public class TransferSubmitResultFragment extends FragmentParentBase implements View.OnClickListener {

    private View mRootView;
    private TextView tv_transfer_result;
    private ButtonDPL id_button_done;
    private TextView tv_view_transaction_history;

    public TransferSubmitResultFragment() {
    }

    public static TransferSubmitResultFragment newInstance() {
        TransferSubmitResultFragment fragment = new TransferSubmitResultFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is inflated and wired only on the first call; later calls return the same
        // cached view with its listeners already set.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_transfer_result, container, false);
            tv_transfer_result = (TextView) mRootView.findViewById(R.id.tv_transfer_result);
            id_button_done = (ButtonDPL) mRootView.findViewById(R.id.id_button_done);
            id_button_done.setOnClickListener(this);
            tv_view_transaction_history = (TextView) mRootView.findViewById(R.id.tv_view_transaction_history);
            tv_view_transaction_history.setOnClickListener(this);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        // The two targets are told apart by view id, and taps on any other view do nothing.
        if (id == R.id.id_button_done) {

            String action = "Finish";
            Map<String, String> maps = new HashMap<>(1);
            // The event records the done button's localized title under the key exactly as
            // written, including its leading space.
            maps.put(" button.title", String.valueOf(getString(R.string.otp_transfer_result_confirm)));
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), action, maps, 0);

            intent = new Intent(getContext(), FundsHomeActivity.class);
            // After the funds home screen is started, finishActivity closes this screen, so going
            // back does not return to the transfer result.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            finishActivity();
        } else if (id == R.id.tv_view_transaction_history) {
            String action = "StartHistory";
            Map<String, String> maps = new HashMap<>(1);
            maps.put(" button.title", String.valueOf(getString(R.string.otp_transfer_result_checkTransactions)));
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), action, maps, 0);

            // This takes the same path as the done branch, but it opens the transaction history
            // and logs "StartHistory" with the history link's title.
            intent = new Intent(getContext(), TransactionHistoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            finishActivity();
        }
    }
}
