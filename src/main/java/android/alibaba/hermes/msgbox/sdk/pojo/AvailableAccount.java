package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;

/**
 * Whether the account asked about can be contacted, with the alert to show when it can't.
 */
public class AvailableAccount implements Serializable {

    public boolean available;
    public String alert;
}
