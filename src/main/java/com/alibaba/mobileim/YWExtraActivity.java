/*
 * Builds the intent for a conversation's chat settings screen in a static method, so no activity
 * instance is needed.
 */
package com.alibaba.mobileim;

public class YWExtraActivity extends androidx.appcompat.app.AppCompatActivity {
    /** The chat settings of a conversation: ChatSettingActivity with the account, conversation id and type. */
    public static android.content.Intent getContactSettingActivity(com.alibaba.mobileim.utility.UserContext userContext, com.alibaba.mobileim.conversation.YWConversation conversation) {
        android.content.Intent intent = new android.content.Intent(YWChannel.getApplication(),
                com.alibaba.mobileim.chatsetting.ChatSettingActivity.class);
        intent.putExtra(com.alibaba.mobileim.utility.UserContext.EXTRA_USER_CONTEXT_KEY, userContext);
        // The user context is always put; conversation extras only when a conversation is given,
        // and conversationType only when it has a type.
        if (conversation != null) {
            intent.putExtra("conversationId", conversation.getConversationId());
            if (conversation.getConversationType() != null) {
                // Stored as the type's value rather than the enum itself.
                intent.putExtra("conversationType", conversation.getConversationType().getValue());
            }
        }
        return intent;
    }
}
