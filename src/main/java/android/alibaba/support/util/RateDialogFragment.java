/*
 * Shows a three-choice rating dialog where the first text view opens the app's market page through
 * RateHelper.rateApp and dismisses, and the third only dismisses. The second view uses the
 * listener given to setFeedbackOnClickListener, or else falls back to this class's onClick, where
 * its id matches neither branch and the tap does nothing. Creating the dialog marks the rating
 * prompt as displayed in RateHelper, and BadTokenException from starting or showing is printed
 * rather than thrown.
 */
package android.alibaba.support.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;

public class RateDialogFragment extends DialogFragment implements
    View.OnClickListener {
  TextView mYes;
  TextView mFeedback;
  TextView mCancel;
  /**
   * Read only in onCreateView, so it must be set before the view is built; setting it afterwards
   * leaves the current view unchanged.
   */
  View.OnClickListener mFeedbackListener = null;

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.id_dialog_fragment_text_1) {
      // Rating goes to the market first and the dialog is dismissed afterwards; if no market app
      // exists, rateApp shows a toast and the dialog still closes.
      RateHelper.rateApp(getActivity());
      dismiss();
    } else if (v.getId() == R.id.id_dialog_fragment_text_3) {
      dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 设置style
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);
    // Marked at creation time, so any showing of this dialog counts as displayed even when the
    // user cancels.
    RateHelper.saveHaveDisplayed(getActivity(), true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater
        .inflate(R.layout.layout_dialog_fragment_rate, container);
    mYes = (TextView) view.findViewById(R.id.id_dialog_fragment_text_1);
    mFeedback = (TextView) view.findViewById(R.id.id_dialog_fragment_text_2);
    mCancel = (TextView) view.findViewById(R.id.id_dialog_fragment_text_3);
    mYes.setOnClickListener(this);
    // With no listener, the feedback view routes to onClick, which ignores its id.
    if (mFeedbackListener == null) {
      mFeedback.setOnClickListener(this);
    } else {
      mFeedback.setOnClickListener(mFeedbackListener);
    }
    mCancel.setOnClickListener(this);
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
    // Returned unchanged as -1 when the transaction-based show fails with BadTokenException.
    int id = -1;
    try {
      id = super.show(transaction, tag);
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
    return id;
  }

  @Override
  public void show(@NonNull FragmentManager manager, @Nullable String tag) {
    try {
      super.show(manager, tag);
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  public void setFeedbackOnClickListener(View.OnClickListener listener) {
    this.mFeedbackListener = listener;
  }
}
