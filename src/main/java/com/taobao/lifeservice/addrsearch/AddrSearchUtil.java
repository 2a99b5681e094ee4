/*
 * Computes an approximate distance in kilometres between two points given as integer coordinates
 * scaled by a factor. UT_GetMapDistance divides each coordinate by that factor, turns the
 * east-west difference into km using a per-second length that depends on the mean latitude, and
 * the north-south difference using a fixed per-second length. The two legs are combined with
 * Pythagoras, so the earth is treated as flat between the points.
 */
package com.taobao.lifeservice.addrsearch;

public class AddrSearchUtil {
	private static final double LATI_DISTANCE = 40075.36; // 地球纬度周长
	private static final double LONG_DISTANCE = 39940.67; // 地球经度周长

	/** 长度距离/1分钟 */
	private static final double UT_DIST_LONG_PER_CENT = LONG_DISTANCE / 360 / 60;

	/** 长度距离/1度 */
	private static final double UT_DIST_LONG_PER_DEGREE = LONG_DISTANCE / 360;

	/** 长度距离/1秒 */
	private static final double UT_DIST_LONG_PER_SEC = UT_DIST_LONG_PER_CENT / 60;

	/**
	 * 计算两个点在地图上的距离，单位：公里
	 * 
	 * @param curLongitude
	 *            第一个点的经度 * multiple
	 * @param curLatitude
	 *            第一个点的纬度 * multiple
	 * @param compareLongitude
	 *            第二个点的经度 * multiple
	 * @param compareLatitude
	 *            第二个点的纬度 * multiple
	 * @param multiple
	 *            ：经纬度 * multiple
	 * @return 两点距离
	 */
	public static double UT_GetMapDistance(int curLongitude, int curLatitude, int compareLongitude, int compareLatitude,
			double multiple) {
		int temp = 3600;// 1度 = 3600秒

		// Division by a double; a multiple of 0 gives infinite or NaN coordinates.
		double _lat1 = curLatitude / multiple;
		double _lat2 = compareLatitude / multiple;
		double _lng1 = curLongitude / multiple;
		double _lng2 = compareLongitude / multiple;

		double distX;// x轴距离
		double distY;// y轴距离

		// Signs of the differences do not matter because both legs are squared. Example with
		// multiple 1e6: points at latitudes 30000000 and 30010000 with equal longitude give distX
		// 0 and distY 0.01 * 3600 * (39940.67 / 1296000) ≈ 1.109 km.
		distX = (_lng1 - _lng2) * temp * UT_DIST_LATI_PER_SEC((_lat1 / 2 + _lat2 / 2));
		distY = (_lat2 - _lat1) * temp * UT_DIST_LONG_PER_SEC;

		return Math.sqrt(distX * distX + distY * distY);

	}

	/** 指定纬度的，经度长度距离/1秒 */
	private static double UT_DIST_LATI_PER_SEC(double ad_Latitude) {
		return UT_DIST_LATI_PER_CENT(ad_Latitude) / 60;
	}

	/** 指定纬度的，经度长度距离/1分 */
	private static double UT_DIST_LATI_PER_CENT(double ad_Latitude) {
		return UT_DIST_LATI_PER_DEGREE(ad_Latitude) / 60;
	}

	/** 指定纬度的，经度长度距离/1度 */
	private static double UT_DIST_LATI_PER_DEGREE(double ad_Latitude) {
		// sin(90° − lat) equals cos(lat), so a degree of longitude shrinks toward the poles; at
		// latitude 60 it is 40075.36 * 0.5 / 360 ≈ 55.66 km.
		double dist_latitude_per_degree = LATI_DISTANCE * Math.sin((90 - ad_Latitude) * 3.1415926 / 180);
		dist_latitude_per_degree = dist_latitude_per_degree / 360;
		return dist_latitude_per_degree;
	}
}
