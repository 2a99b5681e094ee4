/*
 * Bottom dialog that shows the dialog_tad_place_order_ta_info layout and closes only from its
 * iv_close button.
 */
package android.alibaba.orders.form.dialog;

import android.alibaba.orders.R;
import android.alibaba.support.base.dialog.DialogBottom;
import android.content.Context;
import android.view.View;

public class TadTaDialog extends DialogBottom implements View.OnClickListener {

  public TadTaDialog(Context context) {
    super(context);
  }

  @Override protected int getLayoutResId() {
    return R.layout.dialog_tad_place_order_ta_info;
  }

  @Override protected void init() {
    // Only iv_close is wired, and onClick dismisses when that view is tapped.
    findViewById(R.id.iv_close).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_close) {
      dismiss();
    }
  }
}
