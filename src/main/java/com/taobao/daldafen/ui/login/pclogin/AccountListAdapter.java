/*
 * Adapter for a single-choice list of sub-accounts that can be narrowed by a search string. Each
 * incoming Subuser is wrapped once in MySubuser, which precomputes a short name plus two spelling
 * forms used for matching. getCount, getItem and getView all read either the full list or the
 * filtered list, chosen by whether the current search string is blank, so setSearchString must
 * rebuild the filtered list before those calls. Tapping a row clears every choice flag, flips the
 * tapped one and redraws, and getSelectedUserNick reads that flag back.
 */
package com.taobao.daldafen.ui.login.pclogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.AvatarDisplay;
import com.alibaba.icbu.alisupplier.bizbase.domain.Subuser;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AccountListAdapter extends BaseAdapter {
    /**
     * Log tag used when wrapping a sub-user fails in MySubuser's constructor.
     */
    private final String sTAG;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Two view types; getViewTypeCount returns this so the list recycles head rows and normal rows
     * separately.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    private TreeSet mSeparatorsSet;
    List<MySubuser> mSubUsers;

    /**
     * Filtered view of mSubUsers holding the same MySubuser objects, so a choice made while
     * filtering is also seen in the full list.
     */
    List<MySubuser> mSearchSubUsers;

    private AvatarDisplay avatarDisplay;

    private Context context;

    /**
     * Current filter text; blank means the full list is shown.
     */
    private String searcgString;

    static {
        ReportUtil.by(-544808207);
    }

    public AccountListAdapter(Context context, List<Subuser> subUsers) {
        sTAG = "AccountListAdapter";
        mSeparatorsSet = new TreeSet();
        mSubUsers = new ArrayList<MySubuser>();
        mSearchSubUsers = new ArrayList<MySubuser>();
        this.context = null;
        searcgString = "";

        this.context = context;
        avatarDisplay = new AvatarDisplay();

        // A null list leaves the adapter empty rather than failing.
        if (subUsers == null) {
            return;
        }
        for (Subuser subUser : subUsers) {
            mSubUsers.add(new MySubuser(subUser));
        }

    }

    @Override
    public int getCount() {
        // Blank (including whitespace-only) text selects the full list even though setSearchString
        // only rebuilds the filtered list for non-empty text.
        List<MySubuser> users = StringUtils.isBlank(searcgString) ? mSubUsers : mSearchSubUsers;
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        List<MySubuser> users = StringUtils.isBlank(searcgString) ? mSubUsers : mSearchSubUsers;
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when the filter changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Inflates a row only when there is no recycled view; a recycled view already carries its
        // holder as its tag.
        View convertView = getViewHolder(i, view, viewGroup);
        final SubAccuontViewHolder holder = (SubAccuontViewHolder) convertView.getTag();

        final MySubuser mySubuser = (MySubuser) getItem(i);

        holder.imgChoose.setImageResource(mySubuser.isChoosed ? R.drawable.jdy_choose_icon : R.drawable.jdy_unchoose_icon);

        avatarDisplay.showAvatar(holder.imgAvatar, mySubuser.getAvatarUrl(), mySubuser.isOnline());
        holder.txtUsername.setText(mySubuser.shortName);

        // Status 8 shows both the PC and phone icons, 7 only the PC icon, 4 only the phone icon,
        // and any other value hides both.
        int onLineStatus = mySubuser.getOnlineStatus();
        holder.imgPc.setVisibility(onLineStatus == 8 || onLineStatus == 7 ? View.VISIBLE : View.GONE);
        holder.imgPhone.setVisibility(onLineStatus == 8 || onLineStatus == 4 ? View.VISIBLE : View.GONE);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The old flag is read before clearChoosed resets it, so tapping the chosen row
                // unselects it (true, cleared, set to false) and tapping another row leaves only
                // that row chosen.
                boolean curChoose = mySubuser.isChoosed;
                clearChoosed();
                mySubuser.isChoosed = !(curChoose);
                notifyDataSetChanged();
            }
        });
        return convertView;

    }

    @Override
    public int getItemViewType(final int position) {
        // While filtering every row uses the normal layout; without a filter only position 0 uses
        // the head layout.
        if (!StringUtils.isBlank(searcgString)) {
            return TYPE_ITEM;
        }
        return (position == 0) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    private View getViewHolder(final int position, final View view, final ViewGroup viewGroup) {
        View convertView = view;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_ITEM:
                    convertView = layoutInflater.inflate(R.layout.choose_subaccount_item, viewGroup, false);
                    break;
                case TYPE_SEPARATOR:
                    convertView = layoutInflater.inflate(R.layout.choose_subaccount_item_head, viewGroup, false);
                    break;
            }
            SubAccuontViewHolder holder = new SubAccuontViewHolder(convertView);
            // The holder is built before this null check, so its constructor would already have
            // dereferenced a null view.
            if (convertView != null) {
                convertView.setTag(holder);
            }
        }
        return convertView;
    }

    public void setSearchString(String searcgString) {
        this.searcgString = searcgString;
        // The filtered list is cleared and refilled from the full list in order; for empty text it
        // is left as it was, which is harmless because getCount then reads the full list.
        if (!StringUtils.isEmpty(this.searcgString)) {
            mSearchSubUsers.clear();
            for (MySubuser subuser : mSubUsers) {
                // Users without a nick are never matched.
                if (subuser.getNick() == null) {
                    continue;
                }

                if (subuser.isMatched(searcgString)) {
                    mSearchSubUsers.add(subuser);
                }
            }
        }

        notifyDataSetChanged();

    }

    /**
     * Scans only the rows currently shown, so with a filter active a choice outside the filtered
     * rows is not found and null is returned.
     */
    public Subuser getSelectedUserNick() {
        for (int i=0; i<getCount(); i++) {
            MySubuser sub = (MySubuser) getItem(i);
            if (sub.isChoosed) {
                return sub;
            }
        }

        return null;
    }

    /**
     * Clears the full list, which covers every filtered row too since both lists share the same
     * objects.
     */
    private void clearChoosed() {
        for (MySubuser subuser : mSubUsers) {
            subuser.isChoosed = false;
        }
    }

    public static class SubAccuontViewHolder {
        RelativeLayout itemLayout;
        ImageView imgChoose;
        ImageView imgAvatar;
        TextView txtUsername;
        View imgPhone;
        View imgPc;

        static {
            ReportUtil.by(-690087163);
        }

        /**
         * Looks up each child view once so getView can fill rows without repeated lookups.
         */
        public SubAccuontViewHolder(View convertView) {
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.rly_subaccount);
            imgChoose = (ImageView) convertView.findViewById(R.id.img_choose);
            imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            txtUsername = (TextView) convertView.findViewById(R.id.txt_username);
            imgPhone = convertView.findViewById(R.id.img_phone);
            imgPc = convertView.findViewById(R.id.img_pc);
        }
    }

    private class MySubuser extends Subuser {
        public boolean isChoosed = false;
        private String shortName;
        private String pinyin;
        private String abbreviation;

        static {
            ReportUtil.by(-1050653524);
        }

        public MySubuser(Subuser subuser) {
            super(subuser);
            try {
                // The short name is the text after the first colon, or the whole nick when there
                // is none; for example "shop:alice" gives "alice".
                this.shortName = subuser.getNick().indexOf(":") == -1 ? subuser.getNick() : subuser.getNick().substring(subuser.getNick().indexOf(":") + 1);
                this.pinyin = UserNickHelper.cn2Spell(shortName);
                this.abbreviation = UserNickHelper.cn2FirstSpell(shortName);
            } catch (Exception ignore) {
                LogUtil.e(sTAG, ignore.getMessage(), ignore);
            }
        }

        public boolean isMatched(String queryString) {
            // Only the query is lowercased; it is tested as a substring of the short name and of
            // both spelling forms.
            String queryLower = queryString.toLowerCase();

            return shortName.contains(queryLower) || pinyin.contains(queryLower)
                    || abbreviation.contains(queryLower);
        }
    }
}
