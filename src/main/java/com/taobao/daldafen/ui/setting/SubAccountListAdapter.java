/*
 * Backs a ListView of sub-accounts that shows each one's nick and role names, plus an icon when a
 * QTask belongs to it. Three pieces of state are fed separately: the account list, a map from sub
 * id to QTask built from task biz ids, and a map from sub id to roles. setSubAccountList and
 * setQTaskList both move task-holding accounts to the front, so task holders end up first
 * whichever of the two arrives first. Callers then call notifyDataSetChanged. Tapping a row opens
 * SubAccountInfoFragment in the hosting SubAccountListActivity.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.os.Bundle;
import androidx.collection.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.RoleEntity;
import com.taobao.daldafen.domain.SubAccountEntity;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * 子帐号列表Adapter
 */
public class SubAccountListAdapter extends BaseAdapter {

    Context mContext;

    List<SubAccountEntity> mSubAccountList;

    /**
     * Keyed by the task's biz id parsed as a long, which is matched against each account's sub id.
     */
    LongSparseArray<QTask> mTaskMap;

    /**
     * Maps a sub id to its role list; an account with no entry shows only the role label.
     */
    LongSparseArray<List<RoleEntity>> mRollMap;

    static {
        ReportUtil.by(-2101489609);
    }

    public SubAccountListAdapter(Context context) {
        mContext = context;
        mSubAccountList = new LinkedList<>();
        mTaskMap = new LongSparseArray<>();
        mRollMap = new LongSparseArray<>();
    }


    /**
     * A null list is ignored and the current rows stay. Otherwise accounts with a task are
     * inserted at the head: for A, B, C where A and C have tasks, the result is C, A, B.
     */
    public void setSubAccountList(List<SubAccountEntity> subAccountEntities) {
        if (subAccountEntities == null) {
            return;
        }
        mSubAccountList.clear();
        for (SubAccountEntity entity : subAccountEntities) {
            QTask task =  mTaskMap.get(entity.getSubId());
            if(task != null) {
                mSubAccountList.add(0,entity);
            }else {
                mSubAccountList.add(entity);
            }

        }
    }

    public void setQTaskList(List<QTask> taskList) {
        // The map is cleared before the null check, so a null list drops every task marker; that
        // path returns before resorting, so the rows keep their current order.
        mTaskMap.clear();
        if (taskList == null) {
            return;
        }
        for (QTask task : taskList) {
            // Only statuses 0 and 1 are kept; tasks with any other status get no marker.
            if (task.getStatus() != 0 && task.getStatus() != 1) {
                continue;
            }
            long userId;
            try {

                // A biz id that is not a number throws and is only logged, so that task is skipped
                // and the rest still load.
                userId = Long.valueOf(task.getBizId());
                mTaskMap.put(userId, task);
            }catch (Exception e) {
                LogUtil.e("SubAccountListAdapter",e.getMessage());
            }
        }
        resortSubAccountList();
    }

    /**
     * A null map keeps the previous roles; otherwise the caller's map itself is held, not a copy.
     */
    public void setRollMap(LongSparseArray<List<RoleEntity>> rolls) {
        if (rolls != null) {
            mRollMap  = rolls;
        }
    }

    /**
     * 重排序子账号列表，把有QTASK的子账号排到前面
     */
    private void resortSubAccountList() {
        // With no tasks or no rows nothing moves, and the previous order stays.
        if (mTaskMap.size() == 0 || mSubAccountList.isEmpty()) {
            return;
        }
        List<SubAccountEntity> temp = new LinkedList<>();

        // Each pass inserts task holders at the head, which reverses their relative order: C, A, B
        // with tasks on C and A becomes A, C, B.
        for (SubAccountEntity entity : mSubAccountList) {
            if (mTaskMap.get(entity.getSubId()) != null) {
                temp.add(0, entity);
            } else {
                temp.add(entity);
            }
        }

        mSubAccountList.clear();
        mSubAccountList.addAll(temp);
    }

    @Override
    public int getCount() {
        return mSubAccountList == null ? 0 : mSubAccountList.size();
    }

    @Override
    public SubAccountEntity getItem(int i) {
        return mSubAccountList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so a row's id changes when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated only when no old view is passed in, and its
        // ViewHolder is kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.jdy_widget_sub_account_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final SubAccountEntity subAccount = getItem(i);
        if (subAccount == null) {
            return view;
        }
        holder.titleTextView.setText(mContext.getString(R.string.sub_account_name) + subAccount.getNick());

        // An entry with an empty list shows the nothing string after the label; a missing entry
        // shows the bare label.
        List<RoleEntity> rolles = mRollMap.get(subAccount.getSubId());
        if (rolles != null) {
            StringBuilder roleStr = new StringBuilder();
            if(rolles == null || rolles.size() <= 0) {
                roleStr.append(mContext.getString(R.string.nothing));
            }else {
                for (RoleEntity role : rolles) {
                    if (roleStr.length() > 0) {
                        roleStr.append("，");
                    }
                    roleStr.append(role.getName());
                }
            }
            holder.rolesTextView.setText(mContext.getString(R.string.sub_account_role) + roleStr.toString());
        } else {
            holder.rolesTextView.setText(R.string.sub_account_role);
        }

        final QTask qTask = mTaskMap.get(subAccount.getSubId());
        if (qTask != null) {
            holder.taskIcon.setVisibility(View.VISIBLE);
        } else {
            holder.taskIcon.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that a recycled row opens the account it now
        // shows; taskId is put only when the row has a task, and the context must be a
        // SubAccountListActivity.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("subAccount", subAccount);
                if (qTask != null) {
                    data.putLong("taskId", qTask.getTaskId());
                }
                ((SubAccountListActivity) mContext).addFragmentToStack(SubAccountInfoFragment.newInstance(data));
            }
        });

        return view;
    }

    /**
     * Caches the three child views of a row so that getView does not look them up on each bind.
     */
    static class ViewHolder {

        TextView titleTextView;
        TextView rolesTextView;
        ImageView taskIcon;

        static {
            ReportUtil.by(932797278);
        }

        public ViewHolder(View v) {
            titleTextView = (TextView) v.findViewById(R.id.txt_sub_account);
            rolesTextView = (TextView) v.findViewById(R.id.txt_sub_account_roles);
            taskIcon = (ImageView) v.findViewById(R.id.img_has_task_sub_user);
        }
    }


}
