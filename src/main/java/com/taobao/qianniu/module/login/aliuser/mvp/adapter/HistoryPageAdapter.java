/*
 * Feeds a ViewPager that shows history accounts several to a screen, padding both ends with blank
 * pages so the first and last accounts can sit in the middle slot. Each page is 1/screenItemCount
 * wide, and getRelativePosition turns a pager position into an account index by subtracting
 * (screenItemCount - 1) / 2; out-of-range positions get an empty View. A long press switches every
 * page into edit status, showing delete icons, and clicks on an account or its delete icon go to
 * the HisAccountListener.
 */
package com.taobao.qianniu.module.login.aliuser.mvp.adapter;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.ViewUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qianniu.module.login.aliuser.mvp.transformer.MutilAccountSelectView;
import com.taobao.daldafen.module.login.api.LoginModule;

import java.util.List;

public class HistoryPageAdapter extends PagerAdapter {

  private Context context;
  private List<AccountHistory> accs;
  private ViewPager viewPager;
  private int mChildCount;
  private LayoutInflater layoutInflater;
  private MutilAccountSelectView.HisAccountListener hisAccountListener;

  private int pageMargin;//viewpager的pager间隔间距
  private int screenItemCount = 5;//每屏显示个数
  private boolean editStatus = false;//编辑状态
  private boolean canEdit = true;//是否可以编辑（删除）
  private final int deleteClickExpand = DimenUtils.dp2px(15);

  public HistoryPageAdapter(Context context, List<AccountHistory> accs, ViewPager viewPager) {
    this.context = context;
    this.accs = accs;
    this.viewPager = viewPager;
    // Computed once here with the default of 5 per screen, giving 2 blank pages at each end: 3
    // accounts make 7 pages, positions 0-1 and 5-6 blank and 2-4 showing accounts 0-2.
    mChildCount = accs.size() + screenItemCount - 1;
    layoutInflater = LayoutInflater.from(context);
  }

  public void setHisAccountListener(MutilAccountSelectView.HisAccountListener hisAccountListener) {
    this.hisAccountListener = hisAccountListener;
  }

  @Override
  public int getCount() {
    return mChildCount;
  }

  /**
   * Takes an account index, not a pager position, and returns null for a missing list or an index
   * outside it.
   */
  public AccountHistory getItem(int position) {
    if (accs == null || position < 0 || position > accs.size() - 1) {
      return null;
    }
    return accs.get(position);
  }

  protected View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      TrackMap map = new TrackMap();
      map.put("spm", "a27e9.Page_history_account.account.longPress");
      BusinessTrackInterface.getInstance().onClickEvent("history_account", "account", map);
      // The long press is tracked even when editing is disabled; false is returned either way, so
      // the press is reported as not consumed.
      if (!canEdit) {
        return false;
      }
      // Posting defers the switch until the current touch event has been handled.
      v.post(new Runnable() {
        @Override
        public void run() {
          setEditStatus(true);
        }
      });
      return false;
    }
  };

  @Override
  public boolean isViewFromObject(View view, Object o) {
    // instantiateItem returns the page view itself as its key.
    return view == o;
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    View child;
    final AccountHistory account;
    // Only positions whose relative index falls inside accs get the inflated account layout;
    // padding positions get a bare View with no delete icon.
    if (getRelativePosition(position) >= 0 && getRelativePosition(position) <= accs.size() - 1) {
      account = accs.get(getRelativePosition(position));

      child = layoutInflater.inflate(R.layout.item_history_account, null);
      ImageView headIv = (ImageView) child.findViewById(R.id.avatar);
      if (LoginModule.getResourceCallback() != null) {
        LoginModule.getResourceCallback().displayImage(account.getAvatar(), headIv, R.drawable.login_jdy_ww_default_avatar);
      }

      ImageView delIv = (ImageView) child.findViewById(R.id.delete);
      // New pages take the current edit status, since setEditStatus only reaches pages already
      // attached to the pager.
      delIv.setVisibility(editStatus ? View.VISIBLE : View.GONE);
      delIv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (hisAccountListener != null) {
            hisAccountListener.onReqDeleteAccount(account);
          }
          TrackMap map = new TrackMap();
          // Tracking uses the raw pager position plus one, not the account index.
          map.put("spm", "a27e9.Page_history_account.del_account." + (position + 1));
          BusinessTrackInterface.getInstance().onClickEvent("history_account", "del_account", map);
        }
      });
      ViewUtils.expandViewTouchDelegate(delIv, 0, deleteClickExpand, deleteClickExpand, 0);
    } else {
      child = new View(context);
    }
    child.setOnLongClickListener(onLongClickListener);
    child.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The current item sits at the left edge, so with 5 per screen moving to the relative
        // index centres the tapped page: tapping position 4 (account 2) sets item 2, showing pages
        // 2-6 with page 4 in the middle. Leading blank pages have a negative index and do nothing
        // here.
        if(getRelativePosition(position) >= 0 && getRelativePosition(position) != viewPager.getCurrentItem()){
          viewPager.setCurrentItem(getRelativePosition(position));
          // Trailing blank pages still move the pager but do not notify the listener.
          if (hisAccountListener != null && getRelativePosition(position) <= accs.size() - 1) {
            hisAccountListener.onHisAccountClick(accs.get(getRelativePosition(position)));
          }
        }

        TrackMap map = new TrackMap();
        map.put("spm", "a27e9.Page_history_account.account." + (position + 1));
        BusinessTrackInterface.getInstance().onClickEvent("history_account", "account", map);
      }
    });
    container.addView(child);
    return child;
  }

  public void setPageMargin(int pageMargin) {
    this.pageMargin = pageMargin;
  }

  public void setScreenItemCount(int screenItemCount) {
    this.screenItemCount = screenItemCount;
  }

  @Override
  public float getPageWidth(int position) {
    return 1.0f / screenItemCount;
  }

  /**
   * 状态改变
   *
   * @param status
   */
  public void setEditStatus(boolean status) {
    if (this.editStatus == status) {
      return;
    }
    this.editStatus = status;

    int childCount = viewPager.getChildCount();
    View view;
    ImageView iv;
    // Only children currently attached to the pager are updated; blank pages have no delete view,
    // so the lookup returns null and they are skipped.
    for (int index = 0; index < childCount; index++) {
      view = viewPager.getChildAt(index);
      if (view != null) {
        iv = (ImageView) view.findViewById(R.id.delete);
        if (iv != null) {
          iv.setVisibility(editStatus ? View.VISIBLE : View.GONE);
        }
      }
    }
  }

  private int getRelativePosition(int position){
    return position - ((screenItemCount - 1) / 2);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  public boolean getEditStatus() {
    return editStatus;
  }

  public boolean isEmpty() {
    return accs == null || accs.isEmpty();
  }

  public void setCanEdit(boolean canEdit){
    this.canEdit = canEdit;
  }
}
