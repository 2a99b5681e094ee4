/*
 * Holds one shared OssMtopInterface in a lazily created singleton. getOssMtop returns null until
 * some caller has passed an implementation to setOssMtop.
 */
package android.alibaba.im.common.api.oss;

public class OssInterface {

    private static class Holder {
        /**
         * The holder idiom creates the instance only when getInstance first touches Holder, and
         * class initialisation makes that creation happen once.
         */
        private static final OssInterface INSTANCE = new OssInterface();
    }

    public static OssInterface getInstance() {
        return OssInterface.Holder.INSTANCE;
    }

    private OssMtopInterface mOssMtop;

    public void setOssMtop(OssMtopInterface mtopInterface) {
        this.mOssMtop = mtopInterface;
    }

    public OssMtopInterface getOssMtop() {
        return mOssMtop;
    }
}
