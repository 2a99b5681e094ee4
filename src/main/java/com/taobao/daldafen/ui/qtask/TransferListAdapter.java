/*
 * List adapter that shows sub-accounts with checkboxes and tracks by sub id which are checked.
 * mSelectedMap holds three states per id: absent for unchecked, true for checked by the user, and
 * false for checked but locked. select fills the map, row clicks toggle it, and getCheckedUsers
 * reads only true entries in row order. setTeamMemberDate builds the rows from the map, so
 * selection set before data arrives moves checked members to the top. mCallback hears of each
 * toggle.
 */
package com.taobao.daldafen.ui.qtask;

import android.content.Context;
import androidx.collection.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.domain.SubuserEntity;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TransferListAdapter extends BaseAdapter {

  private static final String sTAG = "TransferListAdapter";

  /**
   * Controls only whether the checkbox is visible; rows stay clickable and still toggle selection
   * when it is hidden.
   */
  private boolean mShowCheckbox;

  public interface IClickCallback {

    void onItemCheckChanged(SubuserEntity member, boolean isChecked);

  }

  private Context mContext;

  private List<SubuserEntity> mUserList;

  /**
   * Keyed by sub id, so selection survives list rebuilds and does not depend on row position.
   */
  private LongSparseArray<Boolean> mSelectedMap;

  private IClickCallback mCallback;

  static {
    ReportUtil.by(-2005398849);
  }

  public TransferListAdapter(Context context, boolean showCheckbox) {
    super();
    mContext = context;
    mUserList = new LinkedList<>();
    mSelectedMap = new LongSparseArray<>();
    mShowCheckbox = showCheckbox;
  }

  public void setCheckMode(boolean checkBoxMode) {
    mShowCheckbox = checkBoxMode;
  }

  public void setCallback(IClickCallback callback) {
    mCallback = callback;
  }

  /**
   * A null list leaves the rows unchanged. MODE_VIEW_LIST keeps only checked members, in input
   * order. Other modes put checked members on top in reverse order, e.g. A, B, C with B and C
   * checked become C, B, A, and a checked id already shown is not added twice.
   */
  public void setTeamMemberDate(List<SubuserEntity> members, int modeType) {
    if (members == null) {
      return;
    }
    mUserList.clear();
    boolean checked;
    for (SubuserEntity member : members) {
      checked = mSelectedMap.get(member.getSubId().longValue()) != null;
      if (modeType == QTaskTransferActivity.MODE_VIEW_LIST) {
        if (checked) {
          mUserList.add(member);
        }
      } else {
        if (checked) {// 选中的置顶显示
          LogUtil.e(sTAG, "index=0,添加子账号...");
          if (!contains(mUserList, member)) {
            mUserList.add(0, member);
          }
        } else {
          mUserList.add(member);
        }
      }
    }
  }

  /**
   * 选中一个人员,并返回其所在position
   *
   * @param subId
   */
  public int select(long subId, boolean status) {
    // Only the first status stored for an id is kept, so a later call can neither lock nor unlock
    // it; the returned index compares ids in mUserList, and -1 means the member is not shown yet.
    if (mSelectedMap.get(subId) == null) {
      mSelectedMap.put(subId, status);
    }
    int index = -1;
    for (SubuserEntity user : mUserList) {
      index++;
      if (user.getSubId().longValue() == subId) {
        return index;
      }
    }
    return -1;
  }

  /**
   * 选中某些人员
   */
  public void select(long[] subIdArr, boolean status) {
    // Ids that are not yet in the list are still recorded, so they take effect once data arrives.
    for (long id : subIdArr) {
      select(Long.valueOf(id), status);
    }
  }

  public List<SubuserEntity> getCheckedUsers() {
    // Returns null rather than an empty list when there are no rows.
    if (mUserList == null || mUserList.isEmpty()) {
      return null;
    }
    List<SubuserEntity> check = new ArrayList<>();
    Boolean status;
    for (SubuserEntity user : mUserList) {
      // Locked entries (false) are skipped, and duplicates are dropped by sub id.
      status = mSelectedMap.get(user.getSubId().longValue());
      if (status != null && status) {
        if (!contains(check, user)) {
          check.add(user);
        }
      }
    }
    return check;
  }

  /**
   * Matches by sub id value, not by object identity, so two entities for one account count as the
   * same.
   */
  private boolean contains(List<SubuserEntity> check, SubuserEntity user) {
    for (SubuserEntity entity : check) {
      if (entity.getSubId().longValue() == user.getSubId().longValue()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int getCount() {
    return mUserList != null ? mUserList.size() : 0;
  }

  @Override
  public SubuserEntity getItem(int position) {
    if (mUserList != null && mUserList.size() > position) {
      return mUserList.get(position);
    }
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Row views are recycled, with their child views cached in a ViewHolder on the tag.
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.jdy_widget_qtask_transfer_contact_item, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final SubuserEntity entity = getItem(position);
    if (entity == null) {
      return null;
    }

    final ViewHolder fHolder = holder;
    // Moves an id from absent to true (checked) and from true back to absent (unchecked); a false
    // entry is locked, so the click returns without changing the box or telling mCallback.
    final View.OnClickListener clickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Boolean status = mSelectedMap.get(entity.getSubId());
        boolean checked = true;
        if (status != null) {
          if (status) {
            mSelectedMap.remove(entity.getSubId());
            checked = false;
          } else {
            return;
          }
        } else {
          mSelectedMap.put(entity.getSubId(), true);
        }
        fHolder.checkBox.setChecked(checked);
        if (mCallback != null) {
          mCallback.onItemCheckChanged(entity, checked);
        }
      }
    };
    // The row and the checkbox share one listener, so a tap on either toggles once, and the box is
    // set from the map's new state.
    convertView.setOnClickListener(clickListener);
    holder.checkBox.setOnClickListener(clickListener);
    String userName = UserNickHelper.getChildAccountId(entity.getNick());// 子账号只显示子账号Id
    holder.userNameView.setText(userName);
    holder.checkBox.setVisibility(mShowCheckbox ? View.VISIBLE : View.GONE);
    Boolean status = mSelectedMap.get(entity.getSubId().longValue());
    // Any stored status shows as checked; only a false status disables the box, so locked members
    // cannot be toggled.
    holder.checkBox.setChecked(status != null);
    holder.checkBox.setEnabled(status == null || status);
    return convertView;
  }

  static class ViewHolder {

    CheckBox checkBox;
    TextView userNameView;

    static {
      ReportUtil.by(-1888044074);
    }

    public ViewHolder(View view) {
      checkBox = (CheckBox) view.findViewById(R.id.checkbox_mark);
      userNameView = (TextView) view.findViewById(R.id.ww_contact_user_name);
    }

  }

}
