package android.alibaba.im.common.model.card;

/**
 * What a scene card request tells about the app: its version code.
 */
public class SceneCardExtParam {

    public int versionCode;
}
