/*
 * Drives an ExpandableListView in which each QnUserDomain is a group row with an on/off
 * SwitchButton and each of its job positions is a child row with a selection mark. Groups come
 * from mDomains and children from each domain's job list. Out-of-range positions give zero
 * children or null items, and the view methods then return the row without binding it. A group's
 * switch state comes from the domain's opened flag when it has no jobs, or else from whether any
 * job is chosen. Switch and row clicks change the domain and its positions, then report to
 * Callback.
 */
package com.taobao.daldafen.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchButton;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的工作台adapter
 */
public class MyWorkbenchAdapter extends BaseExpandableListAdapter {
    private Context context;
    private Callback callback;

    /**
     * Backing list for the groups. It is never null, because the constructor and setDomainList
     * only assign non-null lists.
     */
    private ArrayList<QnUserDomain> mDomains;

    static {
        ReportUtil.by(317093321);
    }

    public MyWorkbenchAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        mDomains = new ArrayList<>();
    }

    /**
     * A null argument keeps the current list. Otherwise a previous list object other than the
     * caller's is emptied in place and the caller's list is used from then on, so later changes to
     * it show through. This method does not call notifyDataSetChanged.
     */
    public void setDomainList(ArrayList<QnUserDomain> domains) {
        if (domains != null) {
            if (domains != mDomains) {
                mDomains.clear();
            }
            mDomains = domains;
        }
    }

    @Override
    public int getGroupCount() {
        return mDomains.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range groups count as empty instead of throwing. getChild depends on the same
        // check through getGroup.
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return 0;
        }

        QnUserDomain domain = mDomains.get(groupPosition);
        if (domain.getJobList() != null) {
            return domain.getJobList().size();
        } else {
            return 0;
        }
    }

    @Override
    public QnUserDomain getGroup(int groupPosition) {

        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return null;
        }
        return mDomains.get(groupPosition);
    }

    @Override
    public QnUserDomain.Position getChild(int groupPosition, int childPosition) {
        QnUserDomain domain = getGroup(groupPosition);
        // Returns null for a null job list or an out-of-range child index. getChildView relies on
        // this null to skip binding.
        if (domain != null && childPosition >= 0 && domain.getJobList() != null && childPosition < domain.getJobList().size()) {
            return domain.getJobList().get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so child ids restart at 0 in each group. hasStableIds returns
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpand, View view, ViewGroup viewGroup) {
        final GroupViewHolder groupViewHolder;
        final QnUserDomain domain = getGroup(groupPosition);
        if (view != null) {
            // A recycled row always carries the holder that was set as its tag when it was
            // inflated below.
            groupViewHolder = (GroupViewHolder)view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_workbench_gourp, viewGroup, false);
            groupViewHolder = new GroupViewHolder(view);
            view.setTag(groupViewHolder);
            // Sets a first state for a new row. For a non-null domain it is overwritten by the
            // combined check further down.
            groupViewHolder.switchButton.setSwitchStatus(isDomainOpened(domain));
        }

        // With no domain, a recycled row keeps whatever text and switch state it showed before.
        if (domain == null) {
            return view;
        }
        groupViewHolder.textName.setText(domain.getName());
        groupViewHolder.imgTip.setVisibility(View.GONE);
        // A switch that is already on stays on while the row shows the same domain. From here it
        // only turns off through the enforce-closed flag or a click.
        groupViewHolder.switchButton.setSwitchStatus((groupViewHolder.boundDomain == domain && groupViewHolder.switchButton.getSwitchStatus()) || isDomainOpened(domain));
        // Remembered so the next bind of this row can tell whether it still shows the same domain.
        groupViewHolder.boundDomain = domain;
        // The enforce-closed flag acts once: it forces the switch off and is reset straight away.
        // Later binds go back to the derived state.
        if (domain.getEnforceCloesed()) {
            groupViewHolder.switchButton.setSwitchStatus(false);
            domain.setEnforceClosed(false);
        }
        groupViewHolder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchButton switchButton = (SwitchButton) view;
                // Switch is on, so this click closes the domain. It flips the switch, reports the
                // close, clears the opened flag and every choice, then reports the clear. If there
                // is no callback, nothing happens at all.
                if (switchButton.getSwitchStatus()) {
                    if (callback != null) {
                        switchButton.onSwitch();
                        callback.onCloseDomain(domain, groupPosition);
                        clearPosition(domain);
                        callback.onClearPosition(domain, groupPosition);
                    }
                } else {
                    if (callback != null) {
                        switchButton.onSwitch();
                        // Only a domain without jobs is marked opened and reported here. For a
                        // domain with jobs the switch is only flipped; it stays on across rebinds
                        // of the same row until a position is chosen or the domain is closed.
                        if (domain.getJobList() == null || domain.getJobList().size() == 0) {
                            domain.setOpened(true);
                            callback.onOpenDomain(domain, groupPosition);
                        }
                        if (!isExpand) {
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final ChileViewHolder chileViewHolder;
        if (view != null) {
            chileViewHolder = (ChileViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_workbench_list, viewGroup, false);
            chileViewHolder = new ChileViewHolder(view);
            view.setTag(chileViewHolder);
        }

        final QnUserDomain domain = getGroup(groupPosition);
        final QnUserDomain.Position position = getChild(groupPosition, childPosition);
        if (domain == null || position == null) {
            return view;
        }
        
        //control show,hide split line
        int count = getChildrenCount(groupPosition) - 1;
        chileViewHolder.topLine.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        chileViewHolder.bottomLine.setVisibility(childPosition == count ? View.GONE : View.VISIBLE);
        
        chileViewHolder.textName.setText(position.getName());
        //选中标志
        chileViewHolder.imgTip.setVisibility(View.GONE);
        // The mark always comes from the position's chosen flag, so the toggle made on click lasts
        // only until the next rebind.
        chileViewHolder.imageSelect.setVisibility(position.isChoosed() ? View.VISIBLE : View.GONE);

        final ImageView selectImage = chileViewHolder.imageSelect;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The mark is toggled at once for feedback. The clicked position's chosen flag
                    // is not changed here; only the others are cleared. notifyDataSetChanged then
                    // rebinds the rows, which redraws every mark and recomputes the group
                    // switches.
                    selectImage.setVisibility(selectImage.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    clearPosition(domain, childPosition);
                    callback.onSelectPosition(domain, position);
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A domain with jobs counts as open if any of its jobs is chosen. For example, jobs [a not
     * chosen, b chosen] give true. A domain without jobs uses its stored opened flag.
     */
    private boolean isDomainOpened(QnUserDomain domain) {
        if (domain == null) {
            return false;
        }
        if (domain.getJobList() == null || domain.getJobList().size() == 0) {
            return domain.isOpened();
        }
        List<QnUserDomain.Position> list = domain.getJobList();
        for (QnUserDomain.Position position : list) {
            if (position.isChoosed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Full reset used when a domain is switched off: the opened flag goes false whatever the job
     * list holds, and every position is unchosen.
     */
    private void clearPosition(QnUserDomain domain) {
        if (domain == null) {
            return;
        }
        domain.setOpened(false);
        if (domain.getJobList() == null || domain.getJobList().size() == 0) {
            domain.setOpened(false);
        }
        List<QnUserDomain.Position> list = domain.getJobList();
        if (list == null) {
            return;
        }
        for (QnUserDomain.Position p : list) {
            p.setChoosed(false);
        }
    }

    /**
     * Keeps the flag at nIndex as it is and unchooses all the others. For example, with 3
     * positions and nIndex 1, positions 0 and 2 are cleared. It is called only from a child click,
     * where getChild has already shown that the job list is non-empty.
     */
    private void clearPosition(QnUserDomain domain, int nIndex) {
        if (domain == null) {
            return;
        }
        if (domain.getJobList() == null || domain.getJobList().size() == 0) {
            domain.setOpened(false);
        }
        List<QnUserDomain.Position> list = domain.getJobList();
        int i = 0;
        for (QnUserDomain.Position p : list) {
            if (i != nIndex) {
                p.setChoosed(false);
            }
            i++;
        }
    }

    /**
     * Holds the group row's subviews, found once when the row is inflated and reused for every
     * bind.
     */
    static class GroupViewHolder {
        TextView textName;
        ImageView imgTip;
        SwitchButton switchButton;
        RelativeLayout relativeLayout;
        /**
         * Domain this row was last bound to. Only getGroupView reads and writes it.
         */
        QnUserDomain boundDomain;

        static {
            ReportUtil.by(-1078897771);
        }

        public GroupViewHolder(View itemView) {
            textName = (TextView) itemView.findViewById(R.id.text_name);
            switchButton = (SwitchButton) itemView.findViewById(R.id.switch_button);
            imgTip = (ImageView) itemView.findViewById(R.id.img_tip);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.lyt_group);
        }
    }

    /**
     * Holds the child row's subviews, found once when the row is inflated.
     */
    static class ChileViewHolder {
        TextView textName;
        ImageView imageSelect;
        ImageView imgTip;
        View topLine;
        View bottomLine;

        static {
            ReportUtil.by(1131750579);
        }

        public ChileViewHolder(View itemView) {
            textName = (TextView) itemView.findViewById(R.id.text_name);
            imageSelect = (ImageView) itemView.findViewById(R.id.image_select);
            topLine = itemView.findViewById(R.id.view_top_line);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            imgTip = (ImageView) itemView.findViewById(R.id.img_tip);
        }
    }

    /**
     * The adapter calls onOpenDomain when a job-less domain is switched on, and onCloseDomain then
     * onClearPosition when any domain is switched off. It calls onSelectPosition after a child
     * click.
     */
    public interface Callback {
        void onOpenDomain(QnUserDomain domain, int groupPosition);

        void onCloseDomain(QnUserDomain domain, int groupPosition);

        void onClearPosition(QnUserDomain domain, int groupPosition);

        void onSelectPosition(QnUserDomain domain, QnUserDomain.Position position);

        void onUnfoldDomain(QnUserDomain domain, int groupPosition);

        void onCollapseDomain(QnUserDomain domain, int groupPosition);
    }
}
