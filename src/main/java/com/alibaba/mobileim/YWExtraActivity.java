package com.alibaba.mobileim;

public class YWExtraActivity extends androidx.appcompat.app.AppCompatActivity {
    public static android.content.Intent getTribeListActivity(com.alibaba.mobileim.utility.UserContext arg0) { return null; }
    public static android.content.Intent getTribeSettingActivity(com.alibaba.mobileim.utility.UserContext arg0, Object arg1) { return null; }
    public static android.content.Intent getContactSettingActivity(com.alibaba.mobileim.utility.UserContext arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
}
