/*
 * Operations a chat input view calls on its host to send text, voice, products and cards, start
 * activities and reach the chat target; it also inherits the image and video send call.
 */
package android.alibaba.im.common.message;

import android.alibaba.im.common.model.card.CardParam;
import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.openatm.model.ImTarget;
import android.content.Intent;

public interface ImSendCallback extends ImImageSendCallback {
    void startActivityForResult(Intent intent, int requestCode);

    /**
     * Carries the voice file path and duration along with a waiting tag and a softData string.
     */
    void onSendVoice(String filePath, int duration, long sendWaitingTag, String softData);

    boolean onSendText(String text, ImMsgInfo imMsgInfo);

    boolean onSendProduct(String product);

    /**
     * 需要返回值的发卡对象
     *
     * @param card
     * @return
     */
    boolean onSendCard(CardParam card);

    /**
     * 没有返回值的发卡对象
     *
     * @param card
     */
    void onSendCard(String card);

    boolean onEditText(String text);

    void onGetLatestPrice();

    ImTarget getImTarget();

    /**
     * Does nothing by default, so hosts that do not override it ignore picked local files.
     */
    default void sendLocalFile(FileChooserItem fileChooserItem) {

    }
}
