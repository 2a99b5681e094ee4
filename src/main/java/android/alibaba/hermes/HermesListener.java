/*
 * Callback contract for outgoing chat actions, each method receiving the FragmentChatting first.
 * Each method reports one kind of content sent (text, image, voice, product or card) or a
 * latest-price request. HermesListenerManager implements it to fan each call out to registered
 * listeners.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.im.fragment.FragmentChatting;
import android.alibaba.im.common.model.card.CardParam;

import java.io.File;

public interface HermesListener {
    public void onSendText(FragmentChatting fragmentChatting, CharSequence text);
    public void onSendImage(FragmentChatting fragmentChatting, String path, String context, int width, int height, long size, String ext);
    public void onSendVoice(FragmentChatting fragmentChatting, File file, int duration, long size, String ext);
    public void onSendProduct(FragmentChatting fragmentChatting, String favorite);
    public void onSendCard(FragmentChatting fragmentChatting, CardParam cardParam);
    public void onGetLatestPrice(FragmentChatting fragmentChatting);
}
