package android.alibaba.im.common.model.card;

/**
 * The card the server made from one link in a message, and whether it could make one.
 */
public class UrlCardResult {

    public boolean success;
    public FbBizCard chatCardInfoDTO;
}
