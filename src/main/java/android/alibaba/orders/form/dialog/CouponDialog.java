/*
 * Shows a bottom sheet of order coupons and reports the user's choice through a single callback.
 * The constructor keeps the caller's list, and init then sorts that same list in place with
 * CouponComparator. init also hands the list to CouponAdapter, sizes the container from the item
 * count and styles the window. Taps arrive in onItemClick, which passes the listener an empty list
 * for view type 2 or a one-element list for a usable coupon, then closes the dialog.
 */
package android.alibaba.orders.form.dialog;

import android.alibaba.orders.R;
import android.alibaba.orders.form.adapter.CouponAdapter;
import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.alibaba.support.base.dialog.DialogBottom;
import android.alibaba.support.func.AFunc1;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CouponDialog extends DialogBottom implements View.OnClickListener, OnItemClickListener {

  /**
   * Stored by reference and not copied, so the sort in init also reorders the caller's list.
   */
  private ArrayList<TadOrderFormInfo.Coupon> mCouponList;
  private CouponAdapter mCouponAdapter;
  /**
   * Optional; when it is null, a selection still closes the dialog but reports nothing.
   */
  private AFunc1<List<TadOrderFormInfo.Coupon>> mSelectedCouponListener;

  public CouponDialog(Context context, ArrayList<TadOrderFormInfo.Coupon> couponList) {
    super(context);
    mCouponList = couponList;
  }

  public void setSelectedCoupontListener(AFunc1<List<TadOrderFormInfo.Coupon>> listener) {
    mSelectedCouponListener = listener;
  }

  @Override protected int getLayoutResId() {
    return R.layout.dialog_coupon_list;
  }

  @Override protected void init() {
    LinearLayout containerLayout = (LinearLayout) findViewById(R.id.id_container_dialog_bottom_menu);
    RecyclerViewExtended recyclerView = (RecyclerViewExtended) findViewById(R.id.lv_coupon_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    mCouponAdapter = new CouponAdapter(getContext());
    mCouponAdapter.setOnItemClickListener(this);
    recyclerView.setAdapter(mCouponAdapter);
    // The list is sorted before it reaches the adapter so the rows appear in comparator order.
    Collections.sort(mCouponList, new CouponComparator());
    mCouponAdapter.setArrayList(mCouponList);

    findViewById(R.id.ib_cancel).setOnClickListener(this);

    // One more than the coupon count. Example: 2 coupons give itemCount 3, so height is 3 times
    // dimen_standard_s21 plus coupon_listview_less_four. At 4 and above, a fixed dimension is used
    // instead.
    int itemCount = mCouponList.size() + 1;
    int height;
    if (itemCount > 4) {
      height = (int) getContext().getResources().getDimension(R.dimen.coupon_listview_over_four);
    } else if (itemCount == 4) {
      height = (int) getContext().getResources().getDimension(R.dimen.coupon_listview_equal_four);
    } else {
      height = itemCount *
          (int) getContext().getResources().getDimension(R.dimen.dimen_standard_s21) +
          (int) getContext().getResources().getDimension(R.dimen.coupon_listview_less_four);
    }
    ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
    layoutParams.height = height;
    containerLayout.setLayoutParams(layoutParams);

    // Window styling is skipped when getWindow returns null.
    Window window = getWindow();
    if (window != null) {
      window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
      WindowManager.LayoutParams lp = window.getAttributes();
      // Dims the content behind to 0.7 and stretches the dialog full width along the bottom edge;
      // the transparent ColorDrawable lets the layout's own background show.
      lp.dimAmount = 0.7f;
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      lp.windowAnimations = R.style.coupon_dialog_animation;
      window.setBackgroundDrawable(new ColorDrawable(0));
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.ib_cancel) {
      dismiss();
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    // A row of view type 2 gives the listener an empty list rather than a coupon.
    if (mCouponAdapter.getItemViewType(position) == 2) {
      //no coupon
      if (mSelectedCouponListener != null) {
        mSelectedCouponListener.call(Collections.EMPTY_LIST);
      }
      dismiss();
    } else {
      TadOrderFormInfo.Coupon coupon = mCouponAdapter.getItem(position);
      // A position with no coupon closes the dialog without calling the listener.
      if (coupon == null) {
        dismiss();
      } else {
        // Coupons marked notSelect ignore taps and leave the dialog open.
        if (TextUtils.equals(coupon.couponStatus, "notSelect")) {
          //not select coupon
          return;
        }
        if (mSelectedCouponListener != null) {
          mSelectedCouponListener.call(Collections.singletonList(coupon));
        }
        dismiss();
      }
    }
  }

  @Override
  public boolean onItemLongClick(View view, int position) {
    return false;
  }

  /**
   * 排序规则: 1. 【不可用】优惠券(单独一个item)：显示在列表的最后端（无用券）
   * 2. 优先比较折扣【折扣=优惠金额/起用起点】，折扣高的在上
   * 3. 折扣相等的时候比较【优惠金额】，满减少的在下
   */
  class CouponComparator implements Comparator<TadOrderFormInfo.Coupon> {

    @Override
    public int compare(TadOrderFormInfo.Coupon lhs, TadOrderFormInfo.Coupon rhs) {
      boolean flag = true;
      // When both or neither are notSelect, neither early return fires and the fee rules decide.
      if (TextUtils.equals(lhs.couponStatus, "notSelect")
          && !TextUtils.equals(rhs.couponStatus,
          "notSelect")) {
        return 1;
      } else if (!TextUtils.equals(lhs.couponStatus,
          "notSelect")
          && TextUtils.equals(rhs.couponStatus,
          "notSelect")) {
        return -1;
      }
      if (lhs.startFee == 0 && rhs.startFee == 0) { //如果两个都是【免费领取】优惠券,直接比较优惠金额
        return lhs.decreaseMoney > rhs.decreaseMoney ? -1 : (lhs.decreaseMoney < rhs.decreaseMoney ? 1 : 0);
      }
      // Exactly one startFee is 0 here, and that coupon sorts first. This also keeps the divisions
      // below from dividing by zero.
      if (lhs.startFee == 0) {
        return -1;
      } else if (rhs.startFee == 0) {
        return 1;
      }

      // Multiplying by 1.0 forces floating division. Example: lhs 10/100 gives 0.1 and rhs 5/20
      // gives 0.25, so flag stays true and returning 1 puts rhs first.
      double discountLd = 1.0 * lhs.decreaseMoney / lhs.startFee;
      double discountRd = 1.0 * rhs.decreaseMoney / rhs.startFee;
      if (discountLd > discountRd) {
        flag = false;
      } else if (discountLd < discountRd) {
        flag =true;
      } else { //折扣相等的时候比较【优惠金额】，满减少的在下
        return lhs.decreaseMoney > rhs.decreaseMoney ? -1 : (lhs.decreaseMoney < rhs.decreaseMoney ? 1 : 0);
      }
      return flag ? 1 : -1;
    }
  }
}
