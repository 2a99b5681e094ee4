/*
 * Decides whether a message is shown by looking up its biz type in a per-role set of hidden types,
 * chosen by whether this is the buyer app; a message with no ext data is visible.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.ImContextFactory;

import java.util.HashSet;
import java.util.Set;

public class MsgVisibilityUtils {

    private static Set<Integer> mSellerInvisibleMsg = new HashSet<Integer>();
    private static Set<Integer> mBuyerInvisibleMsg = new HashSet<Integer>();

    public static boolean isMsgVisible(IcbuExtData extData) {
        if (extData == null) return true;
        return isMsgVisible(extData.chatEvent.bizType);
    }

    public static boolean isMsgVisible(int msgType) {
        if (ImContextFactory.buyerApp()) {
            return !mBuyerInvisibleMsg.contains(msgType);
        }

        return !mSellerInvisibleMsg.contains(msgType);
    }
}
