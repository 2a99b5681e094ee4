package android.alibaba.im.common.model.cloud;

import com.alibaba.im.common.model.cloud.CloudFileCard;
import java.util.ArrayList;

/**
 * Server reply to forwarding files: one card per forwarded file.
 */
public class BaseCloudFileCard {
    public ArrayList<CloudFileCard> result;
}
