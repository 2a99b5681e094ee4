/*
 * Holds one group member record parsed from JSON and exposes it to search. The show name is the
 * nick, the id is the numeric user id, and the icon is an avatar URL built from that id. Pinyin
 * spellings of the nick back the pinyin lookups. parseData fills the fields and then derives the
 * spellings, while type turns the localized user-type label into 0 or 1.
 */
package com.alibaba.taobaotribe.ui.detect.bean;

import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.utility.PinYinUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

import org.json.JSONObject;

public class GroupUserProfiler implements ISearchable{

    private long userId;
    
    private String userNick;
    
    private String userTypeText;
    
    private String lastVisitTime;
    
    private String joinTime;
    
    private String headUrl;
    
    private String[] nameSpells;
    
    private String[] shortNames;
    
    private String subGroupName;
    
    private int type;

    static {
        ReportUtil.by(-1318315019);
        ReportUtil.by(1184114478);
    }
    
    /**
     * 解析UserProfile
     * 
     * @param obj
     */
    public void parseData(JSONObject obj){
        if(obj == null){
            return;
        }
        
        // optLong and optString do not throw: a missing key yields 0 or an empty string, so a
        // record without userId still gets an avatar URL for id 0.
        userId = obj.optLong("userId");
        userNick = obj.optString("userNick");
        userTypeText = obj.optString("userType");
        lastVisitTime = obj.optString("lastVisitTime");
        joinTime = obj.optString("joinTime");
        subGroupName = obj.optString("subGroupName");
        
        // The label is compared with localized string resources, so matching follows the app
        // language. A label equal to the first resource gives 0, one equal to the second gives 1,
        // and any other label leaves type as it was, which is 0 on a new object.
        if(SysUtil.getApplication().getString(R.string.tb_tribe_risk_user).equals(userTypeText)){
          this.type = 0;
        } else if(SysUtil.getApplication().getString(R.string.aliyw_tb_tribe_zombies_user).equals(userTypeText)){
          this.type = 1;
        }
        
        // Derived only from userId at a fixed 160 by 160 size; a later setUserId does not rebuild
        // it.
        this.headUrl = "http://wwc.alicdn.com/avatar/getAvatar.do?userId="+userId+"&width=160&height=160&type=sns";
        
        // Must follow the nick assignment, since the spellings are computed from userNick.
        generatePureSpell();
    }
    
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserTypeText() {
        return userTypeText;
    }

    /**
     * Writes userTypeText only; type keeps the value parseData gave it.
     */
    public void setUserType(String userTypeText) {
        this.userTypeText = userTypeText;
    }

    public String getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(String lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSubGroupName() {
        return subGroupName;
    }

    public void setSubGroupName(String subGroupName) {
        this.subGroupName = subGroupName;
    }

    @Override
    public Object getId() {
        return getUserId();
    }

    @Override
    public String getShowName() {
        return getUserNick();
    }

    @Override
    public boolean isFirstCharChinese() {
        return false;
    }

    @Override
    public String[] getShortPinyins() {
        // Null until parseData has run with a non-null object.
        return shortNames;
    }

    @Override
    public String[] getPinyins() {
        return nameSpells;
    }

    @Override
    public String getIcon() {
        return headUrl;
    }

    public int getType() {
        return type;
    }

    /**
     * Fills the full and initial-letter spelling arrays from PinYinUtil's result. An empty or null
     * nick gives one-element arrays holding an empty string, so search code gets non-null arrays
     * after parsing.
     */
    private void generatePureSpell() {
        //取首字母
        if (!TextUtils.isEmpty(userNick)) {
            PinYinUtil.PinYinResult pinyinList = PinYinUtil.generateSpell(userNick);
            List<String> shortNamesList = pinyinList.shortNamesList;
            List<String> nameSpellsList = pinyinList.nameSpellsList;
            nameSpells = nameSpellsList.toArray(new String[nameSpellsList.size()]);
            shortNames = shortNamesList.toArray(new String[shortNamesList.size()]);
        } else {
            nameSpells = new String[]{""};
            shortNames = new String[]{""};
        }
    }

}
