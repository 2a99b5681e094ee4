package android.alibaba.im.common.model.card;

import java.util.Map;

/**
 * Which scene card to make: its type and the parameters the card message carries.
 */
public class SceneCardParam {

    public int cardType;
    public Map<String, String> paramsMap;
}
