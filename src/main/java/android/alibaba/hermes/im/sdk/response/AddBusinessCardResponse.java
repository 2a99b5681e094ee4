package android.alibaba.hermes.im.sdk.response;

import java.io.Serializable;

/**
 * Answer of the add, edit and remove business card requests.
 */
public class AddBusinessCardResponse implements Serializable {

    public AddBusinessCardEntity data;

    public static class AddBusinessCardEntity implements Serializable {

        public boolean success;
        /** Id of the card that was added or changed. */
        public String cardId;
    }
}
