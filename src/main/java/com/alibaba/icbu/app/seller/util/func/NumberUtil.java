/*
 * Rounds ratios to a chosen number of decimal places and formats them as percent strings.
 */
package com.alibaba.icbu.app.seller.util.func;

public class NumberUtil {

	
	/**
	 * 百分比转换
	 */
	public static double getPercentByDouble(double ratio,int format) {
		if(format < 0){
			format = 0;
		}

		double p =Math.pow(10, format);
		// Scales, rounds half up with Math.round and scales back; for example, 12.5 with format 0
		// gives 13.0.
		return Math.round(ratio * p)/p;
	}	

	
	/*百分比转换成String*/
	public static String getPercentStrByDouble(double ratio, int format) {
		double precent = getPercentByDouble(100 * ratio, format);
		if(format == 0){
			// The long cast drops the trailing .0: ratio 0.125 becomes 12.5, rounds to 13, and
			// gives "13%".
			return String.valueOf((long)precent) + "%";
		}
		
		return String.valueOf(precent) + "%";
	}	
	
	/**
	 * 将百分比转为绝对值百分比
	 * @param format 保留位数
	 */
	public static String getAbsPercentStrByDouble(double ratio, int format) {
		double precent = Math.abs(getPercentByDouble(100 * ratio, format));
		if(format == 0){
			return String.valueOf((long)precent) + "%";
		}
		
		return String.valueOf(precent) + "%";
	}	
	
	/*将double转成int的String*/
	public static String getIntByDouble(double value) {
		// Truncates toward zero: -3.9 becomes "-3".
		return String.valueOf((int)value);
	}
	
	
	
}
