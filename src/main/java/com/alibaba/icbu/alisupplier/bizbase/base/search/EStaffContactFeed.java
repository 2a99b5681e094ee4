/*
 * Adapts an EStaff entity to the contact search row: each getter reads one entity field, giving
 * null or -1 when the entity is null, and getFeed returns the entity itself. getStatus and
 * bindContactHolder read the entity without that check, so binding needs a non-null entity.
 * bindContactHolder fills the shared row first, then adds the work-group line and retags the row.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EStaffContactFeed extends AbsContactSearchFeed {
    private EStaff entity;

    static {
        ReportUtil.by(181677705);
    }

    public EStaffContactFeed(EStaff eStaff) {
        entity = eStaff;
    }

    @Override
    public String getAvatarUrl() {
        return entity == null ? null : entity.getAvatar();
    }

    @Override
    public long getOpenAccountId() {
        return entity == null ? -1 : entity.getOpenAccountId();
    }

    @Override
    public String getContent() {
        return entity == null ? null : entity.getFullName();
    }

    @Override
    public String getPostDes() {
        return entity == null ? null : entity.getJob();
    }

    @Override
    public long getEmployeeId() {
        return entity == null ? -1 : entity.getStaffId();
    }

    @Override
    public int getStatus() {
        return entity.getStatus();
    }

    @Override
    public Object getFeed() {
        return entity;
    }

    @Override
    public View bindContactHolder(LayoutInflater inflater, View convertView, ViewGroup viewGroup, boolean last, String tag, View.OnClickListener clickListener, int type, int pick, boolean hideSend, IImageLoader.LoadParmas param) {
        View rootView = super.bindContactHolder(inflater, convertView, viewGroup, last, tag, clickListener, type, pick, hideSend, param);

        //工作组业务
        if (entity.getType() == 512) {
            TextView groupView = (TextView) rootView.findViewById(R.id.tv_work_group);
            if (StringUtils.isBlank(entity.getGroupName())) {
                Utils.setVisibilitySafe(groupView, false);
            } else {
                Utils.setVisibilitySafe(groupView, true);
                groupView.setText(entity.getGroupName());
            }
        }
        // Replaces the TAG_TYPE of 4 written by the base binding with the entity's own type.
        rootView.setTag(R.id.TAG_TYPE, entity.getType());

        return rootView;
    }
}
