package android.alibaba.hermes.im.sdk.pojo;

import java.io.Serializable;

/**
 * Whether a business card may be sent to an account.
 */
public class AccountCardInfo implements Serializable {

    public boolean sendCard;
}
