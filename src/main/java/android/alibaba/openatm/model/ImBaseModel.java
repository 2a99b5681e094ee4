package android.alibaba.openatm.model;

import android.os.Parcelable;

/**
 * What every IM model (message, user, conversation) has: its id, and that it can travel in an
 * Intent or Bundle.
 */
public interface ImBaseModel extends Parcelable {

    String getId();
}
