/*
 * Converts two address models into DeliverAddressProvider.ArriveAddressInfo. Each method returns
 * null on null input and logs the source fields before copying. The deliver-address version takes
 * lon from getY and lat from getX, keeps the record's id as addressid and leaves name and id null.
 * The nearby-POI version keeps the POI id, name and tel, splits the location string into lon and
 * lat, and leaves addressid null.
 */
package com.taobao.lifeservice.addrsearch;

import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;
import com.taobao.lifeservice.addrsearch.server.LogUtil;

public class DataUtils {

	public static DeliverAddressProvider.ArriveAddressInfo getArriveAddressByDeliver(DeliverAddressInfo mAddr) {
		if (mAddr == null) {
			return null;
		}
		LogUtil.d("DeliverAddrBusiness",
				"getArriveAddressByDeliver 1" + mAddr.getAddress() + mAddr.getName() + mAddr.getCity()
						+ mAddr.getCityCode() + mAddr.getX() + mAddr.getY() + mAddr.getId());
		DeliverAddressProvider.ArriveAddressInfo arriveAddr = new DeliverAddressProvider.ArriveAddressInfo();
		arriveAddr.address = mAddr.getAddress();
		// Name and id are cleared so only addressid identifies a saved deliver address.
		arriveAddr.name = null;
		arriveAddr.city = mAddr.getCity();
		// lon comes from getY and lat from getX.
		arriveAddr.lon = mAddr.getY();
		arriveAddr.lat = mAddr.getX();
		arriveAddr.id = null;
		arriveAddr.tel = mAddr.getMobile();
		arriveAddr.cityCode = mAddr.getCityCode();
		arriveAddr.addressid = mAddr.getId();
		return arriveAddr;
	}

	public static DeliverAddressProvider.ArriveAddressInfo getArriveAddressByNear(WlcPoiNearbyInfo mAddr) {
		if (mAddr == null) {
			return null;
		}
		LogUtil.d("DeliverAddrBusiness",
				"getArriveAddressByNear 1" + mAddr.getAddress() + mAddr.getName() + mAddr.getAdcode()
						+ mAddr.getCityname() + mAddr.getLocation() + mAddr.getId());
		DeliverAddressProvider.ArriveAddressInfo arriveAddr = new DeliverAddressProvider.ArriveAddressInfo();
		arriveAddr.id = mAddr.getId();
		arriveAddr.tel = mAddr.getTel();
		arriveAddr.address = mAddr.getAddress();
		arriveAddr.name = mAddr.getName();
		arriveAddr.cityCode = mAddr.getAdcode();
		arriveAddr.city = mAddr.getCityname();
		String location = mAddr.getLocation();
		// A null or empty location leaves lon and lat unset.
		if (location != null && !location.isEmpty()) {
			// The location must hold at least one comma; "120.1,30.2" gives lon "120.1" and lat
			// "30.2", while a string without a comma throws at index 1.
			String[] locationArr = location.split(",");
			arriveAddr.lon = locationArr[0];
			arriveAddr.lat = locationArr[1];
		}
		// A POI has no saved address id; its own id stays in id.
		arriveAddr.addressid = null;
		return arriveAddr;
	}
}
