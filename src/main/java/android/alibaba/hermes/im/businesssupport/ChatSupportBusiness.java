/*
 * Defines the lifecycle contract for a chat add-on: onCreate receives the chat's route, context
 * and presenter, and onDestroy releases them.
 */
package android.alibaba.hermes.im.businesssupport;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.content.Context;
import android.net.Uri;

public abstract class ChatSupportBusiness {
    public ChatSupportBusiness(){

    }

    public abstract void onCreate(Uri mCurrentRoute, Context context, PresenterChat presenterChat);

    public abstract void onDestroy();
}
