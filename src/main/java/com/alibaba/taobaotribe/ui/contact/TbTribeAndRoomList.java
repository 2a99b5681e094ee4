/*
 * Holds the managed and joined tribe lists behind a page-layout switch. updateList sorts both
 * inputs with tribeComparator and copies them into two lists that live as long as the object. size
 * and getItem pick a list by layout number: 1 for managed, 2 for joined.
 */
package com.alibaba.taobaotribe.ui.contact;

import android.text.TextUtils;

import com.alibaba.mobileim.utility.IMUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.Group;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TbTribeAndRoomList {
    /* 存放自己管理的群 */
    private List<com.taobao.tao.amp.db.model.Group> mManageTribeList;
    /* 存放加入的群 */
    private List<com.taobao.tao.amp.db.model.Group> mJoinedTribeList;

    static {
        ReportUtil.by(441890122);
    }

    /**
     * Puts null groups first, then orders by display name, which is the name or, when that is
     * empty, the dynamic name. Empty display names go last. A name whose first character
     * IMUtil.isSpecialOnly accepts comes before one it rejects. When that test gives the same
     * answer for both, the default-locale Collator decides.
     */
    public static Comparator<Group> tribeComparator = new Comparator<Group>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Group lhs, Group rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs != null && rhs == null) {
                return 1;
            } else if (lhs == null && rhs != null) {
                return -1;
            }

            String tribeName0 = TextUtils.isEmpty(lhs.getName()) ? lhs.getDynamicName()
                    : lhs.getName();
            String tribeName1 = TextUtils.isEmpty(rhs.getName()) ? rhs.getDynamicName()
                    : rhs.getName();

            if (TextUtils.isEmpty(tribeName0) && !TextUtils.isEmpty(tribeName1)) {
                return 1;
            } else if (!TextUtils.isEmpty(tribeName0) && TextUtils.isEmpty(tribeName1)) {
                return -1;
            } else if (TextUtils.isEmpty(tribeName0) && TextUtils.isEmpty(tribeName1)) {
                return 0;
            }

            // Both display names are non-empty by this point, so charAt(0) cannot fail.
            char c0 = tribeName0.charAt(0);
            char c1 = tribeName1.charAt(0);
            boolean isCn0 = IMUtil.isSpecialOnly(c0);
            boolean isCn1 = IMUtil.isSpecialOnly(c1);
            boolean isCnL = isCn0;
            if (isCnL != isCn1) {
                if (isCnL) {
                    return -1;
                } else {
                    return 1;
                }
            }
            return collator.compare(tribeName0, tribeName1);

        }
    };

    public TbTribeAndRoomList(){
        this.mManageTribeList = new ArrayList<Group>();
        this.mJoinedTribeList = new ArrayList<Group>();
        this.mManageTribeList.clear();
        this.mJoinedTribeList.clear();
    }
    /**
     * Both arguments must be non-null, and they are sorted in place, so callers see their own
     * lists reordered. The internal lists are cleared and refilled rather than replaced, so lists
     * returned earlier by getCreatedTribeList and getJoinedTribeList show the new contents.
     */
    public void updateList(List<Group> manageTribeList,List<Group> joinTribeList){
        this.mManageTribeList.clear();
        this.mJoinedTribeList.clear();
        Collections.sort(manageTribeList, tribeComparator);
        Collections.sort(joinTribeList, tribeComparator);
        this.mManageTribeList.addAll(manageTribeList);
        this.mJoinedTribeList.addAll(joinTribeList);
    }

    /**
     * Any layout other than 1 or 2 counts as empty; for example, size(0) is 0.
     */
    public int size(int pageLayout){
        if(pageLayout == 1){
            if (mManageTribeList != null)
                return mManageTribeList.size();
            else
                return 0;
        }else if(pageLayout == 2){
            if (mJoinedTribeList != null)
                return mJoinedTribeList.size();
            else
                return 0;
        }else{
            return 0;
        }

    }

    /**
     * index must be below size(pageLayout) or List.get throws. Other layouts return null.
     */
    public Group getItem(int index,int pageLayout){
        if(pageLayout == 1){
            return mManageTribeList.get(index);
        }else if(pageLayout == 2){
            return mJoinedTribeList.get(index);
        }else{
            return null;
        }
    }

    /**
     * Returns the live internal list, not a copy, so changes made by a caller alter what the
     * adapter shows.
     */
    public  List<Group> getCreatedTribeList(){
        return mManageTribeList;
    }

    public  List<Group> getJoinedTribeList(){
        return mJoinedTribeList;
    }
}
