/*
 * Defines seven modes, each a distinct power of two, so they can be OR-ed into one int and tested
 * with AND; for example, Detect | Track gives 9, and 9 & Track is nonzero.
 */
package android.alibaba.ocr.xmedia.params;

public class XMediaMode {
	public static final int XMediaModeDetect = 1; //0000 0001
	public static final int XMediaModeClassify = 2; //0000 0010
	public static final int XMediaModePredict = 4; //0000 0100
	public static final int XMediaModeTrack = 8; //0000 1000
	public static final int XMediaModeOcr = 16; //0001 0000
	public static final int XMediaModeOcrEast = 32; //0010 0000
	public static final int XMediaModeBorder = 64; //0100 0000
}
