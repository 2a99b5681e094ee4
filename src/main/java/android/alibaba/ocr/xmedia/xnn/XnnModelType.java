/*
 * Three sequential int codes, 0 to 2, which unlike the bit-flag modes cannot be combined.
 */
package android.alibaba.ocr.xmedia.xnn;

public class XnnModelType {
	//模型解析类型
	public static final int	CAFFE = 0;
	public static final int	TESORFLOWLITE = 1;
	public static final int LSTM = 2;
}
