/*
 * Binds a list of EStaff records to RecyclerView rows, each showing name, job, avatar, an admin
 * badge and an unactivated badge. The row's look depends on mode flags fixed at construction:
 * needDelete shows a delete control, multiSelection shows a check image whose state comes from the
 * selected, must-select and cannot-select maps, and otherwise inactive or blocked staff are
 * greyed. The selected map is the one held in EContactActivity.mSelectedStaffs at construction, so
 * the screen that owns it and this adapter read the same entries. Every setter that changes data
 * calls notifyDataSetChanged so all rows rebind.
 */
package com.taobao.daldafen.module.im.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.ui.enterprise.EContactActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StaffListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<EStaff> staffList = new ArrayList<>();
    /**
     * Keyed by uniqId; it is the map referenced by EContactActivity.mSelectedStaffs when the
     * constructor ran, so if that static field is later pointed at another map this adapter keeps
     * reading the earlier one.
     */
    private Map<String, EStaff> mSelectedStaffs;
    /**
     * Keyed by uniqId and only ever added to, through setMustSelectStaffList; nothing here removes
     * entries.
     */
    private Map<String, EStaff> mMustSelectStaffList;
    /**
     * Keyed by uniqId and only ever added to, through setCannotSelectStaffList.
     */
    private Map<String, EStaff> mCannotSelectStaffList;
    /**
     * Holds staff ids as strings; binding compares each with String.valueOf(staff.getStaffId()),
     * so ids must be in that decimal form to match.
     */
    private List<String> adminList = new ArrayList<>();
    private View.OnClickListener onClickListener;
    private boolean multiSelection;
    private boolean singleSelection;
    private boolean needDelete;
    private IImageLoader.LoadParmas mLoadParmas;
    /**
     * Corner radius of 6 scaled by Utils.getPhoneDensity(); a density of 3 gives 18 pixels, and
     * the int cast drops any fraction, so 2.75 gives 16.
     */
    private final int RADIUS = (int) (6f * (Utils.getPhoneDensity()));
    private String accountId;

    static {
        ReportUtil.by(1682827063);
    }

    public StaffListAdapter(Context context, String accountId, List<EStaff> staffList, View.OnClickListener onClickListener, boolean multiSelection,
                            boolean singleSelection, boolean needDelete) {
        mSelectedStaffs = EContactActivity.mSelectedStaffs;
        mMustSelectStaffList = new ConcurrentHashMap<>();
        mCannotSelectStaffList = new ConcurrentHashMap<>();
        this.context = context;
        this.staffList = staffList;
        this.onClickListener = onClickListener;
        this.multiSelection = multiSelection;
        this.singleSelection = singleSelection;
        this.needDelete = needDelete;
        this.accountId = accountId;
        // Avatar edge length, 40 scaled the same way as RADIUS, so a density of 2 gives 80 pixels.
        // The rounded-corner effect built from it is reused for every avatar load.
        int avatarSize = (int) (40f * (Utils.getPhoneDensity()));
        mLoadParmas = new IImageLoader.LoadParmas();
        List<IImageEffect> effectList = new ArrayList<>();
        effectList.add(new RoundedCornersImageEffect(avatarSize, avatarSize, RADIUS));
        mLoadParmas.effectList = effectList;
    }

    /**
     * Replaces the admin id list and rebinds all rows; a null list is accepted and shows no admin
     * badges.
     */
    public void setAdminList(List<String> list) {
        this.adminList = list;
        notifyDataSetChanged();
    }

    /**
     * Adds each staff under its uniqId, so a repeated uniqId overwrites the earlier entry; entries
     * from earlier calls stay, and a null list only triggers a rebind.
     */
    public void setMustSelectStaffList(List<EStaff> mUniIds) {
        if (mUniIds != null) {
            for (EStaff staff : mUniIds) {
                mMustSelectStaffList.put(staff.getUniqId(), staff);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same merge rule as setMustSelectStaffList: entries accumulate across calls and a repeated
     * uniqId overwrites.
     */
    public void setCannotSelectStaffList(List<EStaff> mUniIds) {
        if (mUniIds != null) {
            for (EStaff staff : mUniIds) {
                mCannotSelectStaffList.put(staff.getUniqId(), staff);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.staff_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final EStaff staff = staffList.get(position);
            // The shared listener goes on the delete control or on the whole row, with the staff
            // stored as that view's tag so the listener can tell which record was tapped; in
            // delete mode the row itself gets no listener here.
            if (needDelete) {
                ((ViewHolder) holder).deleteStaff.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).deleteStaff.setOnClickListener(onClickListener);
                ((ViewHolder) holder).deleteStaff.setTag(staff);
                ((ViewHolder) holder).name.setText(staff.getFullName());
            } else {
                viewHolder.deleteStaff.setVisibility(View.GONE);
                viewHolder.staffLayout.setOnClickListener(onClickListener);
                viewHolder.staffLayout.setTag(staff);
                viewHolder.name.setText(staff.getFullName());
            }
            // Check states are tested in order: selected, then must-select, then status 0 or
            // cannot-select, then pickable. The first match wins, so a staff that is both selected
            // and in the cannot-select map shows as picked with normal colors.
            if (multiSelection) {
                viewHolder.image_check.setVisibility(View.VISIBLE);
                if (mSelectedStaffs != null && mSelectedStaffs.containsKey(staff.getUniqId())) {
                    viewHolder.image_check.setImageDrawable(context.getResources().getDrawable(R.drawable.picked));
                    setNormalColor(viewHolder);
                } else if (mMustSelectStaffList != null && mMustSelectStaffList.containsKey(staff.getUniqId())) {
                    viewHolder.image_check.setImageDrawable(context.getResources().getDrawable(R.drawable.unpick));
                    viewHolder.staffLayout.setClickable(false);
                    setNormalColor(viewHolder);
                } else if (staff.getStatus() == 0 || (mCannotSelectStaffList != null && mCannotSelectStaffList.containsKey(staff.getUniqId()))) {
                    viewHolder.image_check.setImageDrawable(context.getResources().getDrawable(R.drawable.nopick));
                    viewHolder.name.setTextColor(context.getResources().getColor(R.color.qn_c7c7c7));
                    viewHolder.position.setTextColor(context.getResources().getColor(R.color.qn_c7c7c7));
                    viewHolder.unactivated.setTextColor(context.getResources().getColor(R.color.qn_c7c7c7));
                    viewHolder.admin.setTextColor(context.getResources().getColor(R.color.qn_c7c7c7));
                    viewHolder.unactivated.setBackground(context.getResources().getDrawable(R.drawable.bg_button_border_c7c7c7_padding));
                    viewHolder.admin.setBackground(context.getResources().getDrawable(R.drawable.bg_button_border_c7c7c7_padding));
                    viewHolder.staffLayout.setClickable(false);
                } else {
                    viewHolder.image_check.setImageDrawable(context.getResources().getDrawable(R.drawable.pick));
                    setNormalColor(viewHolder);
                }
            } else {
                // Without multi-selection the check image is hidden; inactive or blocked staff are
                // still greyed, but the row is made unclickable only when singleSelection is set.
                viewHolder.image_check.setVisibility(View.GONE);
                if (staff.getStatus() == 0 || (mCannotSelectStaffList != null && mCannotSelectStaffList.containsKey(staff.getUniqId()))) {
                    viewHolder.name.setTextColor(context.getResources().getColor(R.color.qn_c7c7c7));
                    viewHolder.position.setTextColor(context.getResources().getColor(R.color.qn_c7c7c7));
                    viewHolder.unactivated.setTextColor(context.getResources().getColor(R.color.qn_c7c7c7));
                    viewHolder.admin.setTextColor(context.getResources().getColor(R.color.qn_c7c7c7));
                    viewHolder.unactivated.setBackground(context.getResources().getDrawable(R.drawable.bg_button_border_c7c7c7_padding));
                    viewHolder.admin.setBackground(context.getResources().getDrawable(R.drawable.bg_button_border_c7c7c7_padding));
                    if (singleSelection) {
                        viewHolder.staffLayout.setClickable(false);
                    }
                } else {
                    setNormalColor(viewHolder);
                }
            }
            viewHolder.position.setText(staff.getJob());
            // An empty or null avatar clears the image so a recycled row does not show a previous
            // staff's picture.
            if (!TextUtils.isEmpty(staff.getAvatar())) {
                ImageLoaderUtils.displayImage(staff.getAvatar(), viewHolder.image, mLoadParmas);
            } else {
                viewHolder.image.setImageDrawable(null);
            }
            // Hidden first so that a null list or a staff id absent from it leaves no badge; the
            // loop stops at the first matching id.
            viewHolder.admin.setVisibility(View.GONE);
            if (adminList != null) {
                for (int j = 0; j < adminList.size(); j++) {
                    if (adminList.get(j).equals(String.valueOf(staff.getStaffId()))) {
                        viewHolder.admin.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        viewHolder.admin.setVisibility(View.GONE);
                    }
                }
            }
            if (staff.getStatus() == 0) {
                viewHolder.unactivated.setVisibility(View.VISIBLE);
            } else {
                viewHolder.unactivated.setVisibility(View.GONE);
            }
            // Only the last row hides its divider; with 5 items, position 4 has none and positions
            // 0 to 3 show one.
            if (position == (getItemCount() - 1)) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restores default text colors and gray badge borders, undoing the grey look a recycled view
     * may carry from an inactive row.
     */
    private void setNormalColor(ViewHolder viewHolder) {
        viewHolder.name.setTextColor(context.getResources().getColor(R.color.qn_3d4145));
        viewHolder.position.setTextColor(context.getResources().getColor(R.color.qn_999999));
        viewHolder.unactivated.setTextColor(context.getResources().getColor(R.color.qn_60646e));
        viewHolder.admin.setTextColor(context.getResources().getColor(R.color.qn_60646e));
        viewHolder.unactivated.setBackground(context.getResources().getDrawable(R.drawable.bg_button_border_gray_padding));
        viewHolder.admin.setBackground(context.getResources().getDrawable(R.drawable.bg_button_border_gray_padding));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return staffList == null ? 0 : staffList.size();
    }

    /**
     * Returns the field itself, so changes the caller makes appear on the next bind.
     */
    public List<EStaff> getData() {
        return staffList;
    }

    /**
     * Stores the caller's list reference; later addData calls append to that same list.
     */
    public void setData(List<EStaff> list) {
        this.staffList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list object the adapter holds, which is the one passed to the
     * constructor or setData, so that list must be non-null and modifiable and the caller sees it
     * grow.
     */
    public void addData(List<EStaff> list) {
        this.staffList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view of a row once by id so later binds reuse the references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout staffLayout;
        ImageView image;
        ImageView image_check;
        TextView admin;
        TextView unactivated;
        TextView name;
        TextView position;
        RelativeLayout deleteStaff;
        View divider;

        static {
            ReportUtil.by(-1310399394);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            staffLayout = (RelativeLayout) itemView.findViewById(R.id.staff_layout);
            image_check = (ImageView) itemView.findViewById(R.id.image_check);
            image = (ImageView) itemView.findViewById(R.id.image);
            admin = (TextView) itemView.findViewById(R.id.admin);
            unactivated = (TextView) itemView.findViewById(R.id.unactivated);
            name = (TextView) itemView.findViewById(R.id.name);
            position = (TextView) itemView.findViewById(R.id.position);
            deleteStaff = (RelativeLayout) itemView.findViewById(R.id.delete_staff);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
