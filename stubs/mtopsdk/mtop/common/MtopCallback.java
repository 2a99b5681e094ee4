/*
 * Stand-in for the API gateway SDK (mtopsdk): the kinds of listener a gateway call reports to.
 */
package mtopsdk.mtop.common;

public class MtopCallback {

    public interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }

    public interface MtopHeaderListener extends MtopListener {
        void onHeader(MtopHeaderEvent event, Object context);
    }

    public interface MtopProgressListener extends MtopListener {
        void onDataReceived(MtopProgressEvent event, Object context);
    }
}
