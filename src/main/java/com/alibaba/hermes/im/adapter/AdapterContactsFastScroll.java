/*
 * Expandable contacts adapter that shows GroupDataH headers, each with its list of ContactDataH
 * rows. setList stores the groups and expands all of them. Group and child counts, as well as
 * binding, read that one shared list. Group headers show the name and child count, and the arrow
 * icon follows the expand state. Contact rows show avatar, trimmed name, an optional company line
 * and an optional tag. A tap on a row opens the official-account chat, or resolves the contact's
 * login id asynchronously and then opens the IM profile, recording a click event.
 */
package com.alibaba.hermes.im.adapter;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.model.ContactDataH;
import com.alibaba.hermes.im.model.GroupDataH;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.ui.contactlist.view.eprv.ExpandableAdapter;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

public class AdapterContactsFastScroll extends ExpandableAdapter<ExpandableAdapter.ViewHolder> {

    private Context context;
    /**
     * Null until setList is called; every count and bind reads it.
     */
    private List<GroupDataH> groupDataHList;
    private static final String TAG = "ContactsAdapter";
    /**
     * Created lazily by getPageInfo and reused for click tracking.
     */
    protected PageTrackInfo mPageTrackInfo;

    /**
     * The current user's id, placed as selfAliId in every ChatCoreParam built on a contact tap.
     */
    private final String mSelfAliId;


    public AdapterContactsFastScroll(Context context,String selfAliId) {
        this.context = context;
        mSelfAliId = selfAliId;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A missing list, a null group or a group without a child list reports zero children.
        if (groupDataHList == null) {
            return 0;
        }
        GroupDataH dataH = groupDataHList.get(groupPosition);
        if (dataH == null || dataH.list == null) {
            return 0;
        }
        return dataH.list.size();
    }


    /**
     * The inner getPageInfo() call finds the field already assigned and returns that same new
     * object, so Behavix is disabled on the instance just created.
     */
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Contacts", "Z02");
            getPageInfo().setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }


    @Override
    public void onBindChildViewHolder(@NonNull ViewHolder holder, int groupPosition, int childPosition, @NonNull List<?> payloads) {
        // Binds the contact at the given group and child index; holders of any other type are left
        // untouched.
        if (holder instanceof ContactViewHolder) {
            ((ContactViewHolder) holder).bindViewHolderAction(groupPosition, childPosition, groupDataHList.get(groupPosition).list.get(childPosition));
        }
    }

    @Override
    public void onBindGroupViewHolder(@NonNull ViewHolder holder, int groupPosition, boolean expand, @NonNull List<?> payloads) {
        if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).bindViewHolderAction(groupPosition, groupDataHList.get(groupPosition));
        }
    }

    @Override
    public void onGroupViewHolderExpandChange(@NonNull ViewHolder holder, int groupPosition, long animDuration, boolean expand) {
        // Only the arrow drawable changes, to the expanded or the normal indicator; the animation
        // duration is not used.
        if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).arrow.setImageResource(expand ? R.drawable.jdy_ww_contact_group_indicator_expand : R.drawable.jdy_ww_contact_group_indicator_normal);
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then expands every group.
     */
    public void setList(List<GroupDataH> list) {
        this.groupDataHList = list;
        expandAllGroup();
    }

    private Context getContext() {
        return context;
    }

    @Override
    public int getGroupCount() {
        // Zero groups until setList supplies a list.
        return groupDataHList == null ? 0 : groupDataHList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateChildViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every child row uses the same contact layout; the view type argument is not consulted.
        return new ContactViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_hermes_contacts_material, viewGroup, false));
    }

    @NonNull
    @Override
    public ViewHolder onCreateGroupViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GroupViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_contact_group, viewGroup, false));
    }

     /**
      * Finds its views once in the constructor and listens for clicks on the whole row.
      * bindViewHolderAction stores the bound contact as the row's tag, and onClick reads it back
      * from there.
      */
     public  final class ContactViewHolder extends ExpandableAdapter.ViewHolder implements View.OnClickListener {

        CircleImageView ivContactAvatar;
        TextView tvContactName;
        TextView tvCompanyName;

        /**
         * 标签
         */
        TextView tvTag;

        public ContactViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ivContactAvatar = (CircleImageView) itemView.findViewById(R.id.id_avatar_item_hermes_contacts);
            tvContactName = (TextView) itemView.findViewById(R.id.id_name_item_hermes_contacts);
            tvCompanyName = (TextView) itemView.findViewById(R.id.id_company_item_hermes_contacts);
            tvTag = (TextView) itemView.findViewById(R.id.id_item_contact_tag_tv);

        }


        public void bindViewHolderAction(int groupIndex, int childIndex, ContactDataH c) {
            if (c == null){
                return;
            }
            // onClick depends on this tag to know which contact was tapped.
            itemView.setTag(c);
            String displayName = c.getDisplayName();
            // A null or empty name becomes "", and any other name is trimmed, so "  Ann " becomes
            // "Ann". That value feeds both the avatar placeholder and the name text.
            if (TextUtils.isEmpty(displayName)) {
                displayName = "";
            } else {
                displayName = displayName.trim();
            }
            ivContactAvatar.loadAvatar(c.getContactAvatar(), displayName);
            tvContactName.setText(displayName);

            // The company line appears only in the buyer app and only when a company is present;
            // otherwise it is hidden.
            if (ImUtils.buyerApp() && !TextUtils.isEmpty(c.getContactCompany())) {
                tvCompanyName.setVisibility(View.VISIBLE);
                tvCompanyName.setText(c.getContactCompany());
            } else {
                tvCompanyName.setVisibility(View.GONE);
            }

            String tag = c.getTag();
            // An empty tag hides the label, so a recycled row does not show a previous contact's
            // tag.
            if (TextUtils.isEmpty(tag)) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(tag);
            }
        }

        @Override
        public void onClick(View v) {
            ContactDataH tagObject =
                    (ContactDataH) v.getTag();
            // Rows that were never bound, or whose contact carries no ImUser, ignore taps.
            if (tagObject == null || tagObject.getAtmContactData() == null)
                return;


            final ImUser rhsPerson = tagObject.getAtmContactData();
            // A match on either the aliId or the loginId routes the tap to the official chat with
            // source "Contacts"; this branch records no click event.
            if (OfficialAccountUtils.isChatOfficial(rhsPerson.getAliId()) || OfficialAccountUtils.isChatOfficial(rhsPerson.getLoginId())) {
                AliSourcingHermesRouteImpl.openChatOfficial(getContext(), rhsPerson.getAliId(), rhsPerson.getLoginId(), "Contacts");
            } else {
                // Carries the contact's chat token and a tracking source into the login-id lookup.
                ApiTokenParam apiTokenParam = new ApiTokenParam()
                        .chatToken(
                                rhsPerson.getChatToken())
                        .trackFrom(new TrackFrom("ContactsAdapter"));
                // The profile opens only when the asynchronous lookup calls back, using the
                // returned id as the target login id.
                ImIdHelper.getInstance().asyncFetchLoginIdByAliId(rhsPerson.getAliId(),
                        apiTokenParam, targetTmId -> {
                            ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                                    .selfAliId(mSelfAliId)
                                    .targetAliId(rhsPerson.getAliId())
                                    .targetLoginId(targetTmId)
                                    .chatToken(rhsPerson.getChatToken())
                                    .fromPage("contactsList")
                                    .build();

                            AliSourcingHermesRouteImpl.openImProfile(getContext(), chatCoreParam);
                        });

                // The click is tracked right away, before the asynchronous lookup completes.
                TrackMap trackParams = new TrackMap("contactId",rhsPerson.getAliId());
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Member", trackParams);
            }



        }
    }

    /**
     * Header row holding the expand arrow, the group name and the child count, with its views
     * found once in the constructor.
     */
    public final class GroupViewHolder extends ExpandableAdapter.ViewHolder {
        ImageView arrow;
        TextView name;
        TextView count;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            arrow = itemView.findViewById(R.id.ic_iv_contact_group_arrow);
            name = itemView.findViewById(R.id.ic_tv_contact_group_name);
            count = itemView.findViewById(R.id.ic_tv_contact_group_count);
        }

        public void bindViewHolderAction(int groupPosition, GroupDataH dataH) {
            // When the only group has an empty id, the header is hidden and given 0x0 layout
            // params, so the contacts show with no header. Every other case restores a visible
            // full-width header, which undoes that collapse on a recycled holder.
            if (groupDataHList != null && groupDataHList.size() == 1) {
                if (TextUtils.isEmpty(groupDataHList.get(0).id)) {
                    itemView.setVisibility(View.GONE);
                    itemView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    itemView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            name.setText(dataH.name);

            // The count is the number of children, or 0 when the list is null; a group of three
            // contacts shows "3".
            int size = 0;
            List<ContactDataH> children = dataH.list;
            if (children != null) {
                size = children.size();
            }
            count.setText(String.valueOf(size));


        }
    }
}
