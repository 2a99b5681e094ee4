/*
 * Forwards chat lifecycle calls to a fixed, static set of support handlers. onCreate and onDestroy
 * loop over the same set, so every registered handler sees both calls, in HashSet order.
 */
package android.alibaba.hermes.im.businesssupport;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.content.Context;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public class ChatSupportBusinessManager {
    private static Set<ChatSupportBusiness> allSupportBusiness = new HashSet<>();

    static {
        // Registered once at class load, so one shared instance serves every chat screen.
        allSupportBusiness.add(new OrderChatSupportBusiness());
    }

    public static void onCreate(Uri mCurrentRoute, Context context, PresenterChat presenterChat){
        for (ChatSupportBusiness chatSupportBusiness : allSupportBusiness) {
           chatSupportBusiness.onCreate(mCurrentRoute,context, presenterChat);
        }
    }

    public static void onDestroy(){
        for (ChatSupportBusiness chatSupportBusiness : allSupportBusiness) {
            chatSupportBusiness.onDestroy();
        }
    }

}
