/*
 * Binds a list of EmployeesAccountData into RecyclerView rows, each showing a round avatar, a
 * display name and a line of reasons. onCreateViewHolder inflates the row layout and wraps it in
 * MyStaffOnlineHolder. That holder keeps the row's three views in fields and fills them from the
 * item at a given position in bindViewHolderAction.
 */
package com.alibaba.icbu.app.seller.present.staffonline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.sdk.pojo.EmployeesAccountData;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;

public class StaffOnlineAdapter extends RecyclerViewBaseAdapter<EmployeesAccountData>
{
    public StaffOnlineAdapter(Context context)
    {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<EmployeesAccountData>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView, and leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_staff_online, parent, false);
        return new MyStaffOnlineHolder(view);
    }

    class MyStaffOnlineHolder extends RecyclerViewBaseAdapter<EmployeesAccountData>.ViewHolder
    {
        private CircleImageView circleImageView;
        private TextView nameTV;
        private TextView contentTV;

        public MyStaffOnlineHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view)
        {
            // Keeps the row's three views in fields, so bindViewHolderAction can write to them
            // without looking them up again.
            circleImageView = (CircleImageView) view.findViewById(R.id.item_staff_online_civ);
            nameTV = (TextView) view.findViewById(R.id.item_staff_online_name_tv);
            contentTV = (TextView) view.findViewById(R.id.item_staff_online_content_tv);
        }

        @Override
        public void bindViewHolderAction(int position)
        {
            // A null item returns before any view is touched.
            final EmployeesAccountData employeesAccountData = getItem(position);
            if (employeesAccountData == null)
            {
                return;
            }

            // With no profile, the avatar and name are cleared; the reason line is still updated.
            if (employeesAccountData.profile != null)
            {
                // With no portrait URL, the avatar draws a letter taken from the display name, and
                // load(null) clears any image that is showing. When a URL is present, it is loaded
                // directly.
                if (TextUtils.isEmpty(employeesAccountData.profile.userPortraitUrl))
                {
                    circleImageView.setDrawLetter(employeesAccountData.profile.userDisplayName);
                    circleImageView.load(null);
                }
                else
                {
                    circleImageView.load(employeesAccountData.profile.userPortraitUrl);
                }

                nameTV.setText(employeesAccountData.profile.userDisplayName);
            }
            else
            {
                circleImageView.setDrawLetter(null);
                circleImageView.load(null);
                nameTV.setText(null);
            }

            // A null or empty reason list hides the line with GONE, so it takes no space.
            // Otherwise the reasons are joined with commas and no spaces: for example, ["a", "b",
            // "c"] becomes "a,b,c".
            if (employeesAccountData.reason == null || employeesAccountData.reason.size() == 0)
            {
                contentTV.setText(null);
                contentTV.setVisibility(View.GONE);
            }
            else
            {
                contentTV.setVisibility(View.VISIBLE);
                StringBuilder reasonString = new StringBuilder();
                int reasonSize = employeesAccountData.reason.size();
                for (int i = 0; i < reasonSize; i++)
                {
                    // The comma goes before every item except the first, so there is never a
                    // trailing separator.
                    if (i != 0)
                    {
                        reasonString.append(",");
                    }
                    reasonString.append(employeesAccountData.reason.get(i));
                }

                contentTV.setText(reasonString);
            }
        }
    }
}
