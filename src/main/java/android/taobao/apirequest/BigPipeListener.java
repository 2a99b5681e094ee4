package android.taobao.apirequest;

/**
 * Takes the parts of a combined (big pipe) answer, one API answer at a time.
 */
public interface BigPipeListener {

	ApiResult onApiReceived(int index, byte[] data);
}
