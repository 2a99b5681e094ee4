package com.alibaba.mobileim;

public class YWExtraActivity extends androidx.appcompat.app.AppCompatActivity {
    /** The chat settings of a conversation: ChatSettingActivity with the account, conversation id and type. */
    public static android.content.Intent getContactSettingActivity(com.alibaba.mobileim.utility.UserContext arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {
        android.content.Intent intent = new android.content.Intent(YWChannel.getApplication(),
                com.alibaba.mobileim.chatsetting.ChatSettingActivity.class);
        intent.putExtra(com.alibaba.mobileim.utility.UserContext.EXTRA_USER_CONTEXT_KEY, arg0);
        if (arg1 != null) {
            intent.putExtra("conversationId", arg1.getConversationId());
            if (arg1.getConversationType() != null) {
                intent.putExtra("conversationType", arg1.getConversationType().getValue());
            }
        }
        return intent;
    }
}
