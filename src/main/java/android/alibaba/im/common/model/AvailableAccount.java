package android.alibaba.im.common.model;

/**
 * Whether the accounts asked about can be contacted, with the alert to show when they can't.
 */
public class AvailableAccount {
    public boolean available;
    public String alert;
}
