/*
 * Resolves a delivery or arrival address for a position and reports it through one registered
 * listener. getArriveAddress either answers at once from the static cached address or a fixed
 * default, or, when it has coordinates, calls RequestLoctionData, whose server reply is converted
 * by locationAddr2ArriveAddr and sent on with a status code. filterDeliverAddr and
 * filterNearbyPoiInfo pick the nearest saved address or the first nearby POI for the stored
 * position, and getNearByDeliverAddress reports through a second listener. The shared singleton
 * state is the last position and city, the two listener fields and mCacheAddressInfo, which the
 * saveLastUsrCache methods update; setOnArriveAddressListener has to be called before a request,
 * or its results are dropped.
 */
package com.taobao.lifeservice.addrsearch;

import android.content.Context;

import com.taobao.lifeservice.addrmanager.server.QueryNearbyDeliverAddrBusiness;
import com.taobao.lifeservice.addrmanager.server.QueryNearbyDeliverAddrListener;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;
import com.taobao.lifeservice.addrsearch.model.LocationAddressInfo;
import com.taobao.lifeservice.addrsearch.model.WlcPoiNearbyInfo;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.WlcGetLocationWithDeliverAddressBusiness;
import com.taobao.lifeservice.addrsearch.server.WlcGetLocationWithDeliverAddressListener;
import com.taobao.lifeservice.addrsearch.server.WlcKeywordSearchBusiness;
import com.taobao.lifeservice.addrsearch.server.WlcKeywordSearchListener;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchBusiness;
import com.taobao.lifeservice.addrsearch.server.WlcPoiNearbySearchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliverAddressProvider
{

    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance after
     * release builds a fresh instance with default field values.
     */
    private static DeliverAddressProvider mDeliverAddressProvider = null;
    private Context mContext;
    /**
     * Last position passed to getArriveAddress; a 0 in either coordinate is treated as no
     * position. filterDeliverAddr measures distances from this point and searches POIs around it.
     */
    private double mLon = 0;
    private double mLat = 0;
    /**
     * City from the last getArriveAddress call; POI results get this city because they carry no
     * city of their own.
     */
    private String mCity = null;

    /**
     * Only cleared at the start of getArriveAddress; release sets it to null, hence the null check
     * there.
     */
    private ArriveAddressInfo mUserSelectAddressInfo=new ArriveAddressInfo();

    /**
     * Public and static, so it is shared by every provider instance until release clears it. It is
     * read as the fallback address, and the fallback paths overwrite its status field, and with no
     * address its default fields, in place.
     */
    public static ArriveAddressInfo mCacheAddressInfo;

    /**
     * When false, the fallback branches report the status code without the fixed default location.
     */
    private boolean mNeedDefault = true;

    /*
     * 只内部使用
     */
    private DeliverAddressProvider()
    {

    }

    /**
     * Serializable value object passed to listeners; coordinates stay strings exactly as received.
     * status is set to the sent code on the fallback paths, while objects built from server lists,
     * filterDeliverAddr and filterNearbyPoiInfo keep 0 in the field, so listeners should read the
     * status argument instead.
     */
    public static class ArriveAddressInfo implements Serializable
    {
        public String id;
        public String name;
        public String address;
        public String city;
        public String lon;
        public String lat;
        public String tel;

        public String cityCode;
        public String addressid;
        public int status;

        public String province;//省
        public String area;//区
        public String street;//街道

        /**
         * Resets every field except cityCode, which keeps its old value; status becomes -1.
         */
        public void clear()
        {
            id = null;
            name = null;
            address = null;
            city = null;
            lon = null;
            lat = null;
            tel = null;
            addressid = null;
            status = -1;

            province = null;
            area = null;
            street = null;
        }

        /**
         * Builds a log line in which only id has a colon after its label, so id 7, name Shop and
         * address Home give id:7,nameShop,addressHome,... and null fields print as null.
         */
        public String toString()
        {

            StringBuilder logMsg = new StringBuilder();

            logMsg.append("id:" + id)
                    .append(",name" + name)
                    .append(",address" + address)
                    .append(",city" + city)
                    .append(",lon" + lon)
                    .append(",lat" + lat)
                    .append(",tel" + tel)
                    .append(",cityCode" + cityCode)
                    .append(",addressid" + addressid)
                    .append(",status" + status)
                    .append(",province" + province)
                    .append(",area" + area)
                    .append(",street" + street);

            return logMsg.toString();
        }

    }

    public interface OnArriveAddressListener
    {

        public void onAddressResult(ArriveAddressInfo data);


        /**
         * status is 0 for a converted server list, 1 (empty reply) or 3 (no coordinates or failed
         * request) when the cached address is sent, 2 or 4 for the same cases with no usable
         * cache, and 4 also for filterDeliverAddr and filterNearbyPoiInfo results. data may be a
         * null list or a one-element list holding null when mNeedDefault is false.
         */
        public void onAddressResultList(List<ArriveAddressInfo> data, int status);

    }

    public interface OnNearByDeliverAddressListener
    {
        /**
         * info is null when the reply held no address; city and cityId are passed on as the query
         * listener supplied them.
         */
        public void onNearByAddress(ArriveAddressInfo info, String city, String cityId);
    }

    /**
     * Upper bound for the rounded distance value in filterDeliverAddr; the nearest saved address
     * is used only at or below it.
     */
    private final int DELIVER_MAX_FILTER_VALUE = 200;
    /**
     * Creates the instance on first call and returns the same one until release.
     */
    public static DeliverAddressProvider getInstance()
    {

        if (mDeliverAddressProvider == null)
        {
            mDeliverAddressProvider = new DeliverAddressProvider();
        }
        return mDeliverAddressProvider;
    }

    /**
     * Single receiver for all onAddressResultList calls; a later setOnArriveAddressListener
     * replaces it, and while it is null every result is dropped.
     */
    private OnArriveAddressListener mOnArriveAddressListener;

    /**
     * Clears listener, context, cache and the singleton reference, but leaves mLon, mLat, mCity
     * and mNeedDefault on this object, so a caller still holding the old instance keeps those
     * values.
     */
    public void release()
    {
        mContext = null;
        mUserSelectAddressInfo = null;
        mOnArriveAddressListener = null;
        mDeliverAddressProvider = null;
        mCacheAddressInfo = null;
    }

    public double getLon()
    {
        return mLon;
    }

    public double getLat()
    {
        return mLat;
    }

    public void setNeeDefaultValue(boolean neeDefaultValue)
    {
        this.mNeedDefault = neeDefaultValue;
    }


    /*
     * return 是否需要等待-location
     */
    public boolean getArriveAddress(double a_lon, double a_lat, String a_city, Context a_context)
    {

        // Stores position, city and context first because the callback and the filter methods read
        // them later. Returns true when both coordinates are non-zero, and the result then arrives
        // later through the listener. A position with either value exactly 0, such as lon 0 and
        // lat 39.9, is treated as missing and answered at once, returning false.
        mLon = a_lon;
        mLat = a_lat;
        mCity = a_city;
        mContext = a_context;

        // release sets this to null, so a call after release skips the reset.
        if (mUserSelectAddressInfo != null)
        {
            mUserSelectAddressInfo.clear();
        }

        if (mLon != 0 && mLat != 0)
        {
            LogUtil.d("DeliverAddrBusiness","getArriveAddress 1");
            RequestLoctionData(a_lon, a_lat);
            LogUtil.d("DeliverAddrBusiness","getArriveAddress 2");
            return true;

        }
        else
        {
            // Without a position the cached address is sent with status 3 if its address is
            // non-empty; the status field of that shared object is overwritten, so the cache
            // itself now reads 3.
            ArriveAddressInfo data = getLastUsrCache();

            if (data != null && data.address != null && !data.address.isEmpty())
            {
                data.status = 3;
                sendArriveAddressMessage2(data, 3);
            }
            else
            {
                // With no usable cache, an existing cached object is overwritten with the fixed
                // default city, coordinates, name and city code, so mCacheAddressInfo itself now
                // holds the default while keeping its other fields.
                if (data == null)
                {
                    data = new ArriveAddressInfo();
                }
                data.status = 4;
                data.city = "北京";
                data.lon = "116.458486";
                data.lat = "39.912328";
                data.name = "国贸大厦";
                data.cityCode = "110100";

                if (mNeedDefault)
                {
                    sendArriveAddressMessage2(data, 4);
                }
                else
                {
                    // Without a default the listener gets a one-element list whose element is
                    // null, not a null list as in the RequestLoctionData fallbacks.
                    sendArriveAddressMessage2(null, 4);
                }
            }
        }
        return false;
    }

    /**
     * Sends the position to the location service and handles the reply in the callback below; the
     * method returns before the reply arrives, and every result goes out through
     * mOnArriveAddressListener.
     */
    public void RequestLoctionData(double a_lon, double a_lat)
    {
        LogUtil.d("DeliverAddrBusiness","RequestLoctionData 1");
        WlcGetLocationWithDeliverAddressBusiness businese = new WlcGetLocationWithDeliverAddressBusiness();

        WlcGetLocationWithDeliverAddressListener listener = new WlcGetLocationWithDeliverAddressListener();
        LogUtil.d("DeliverAddrBusiness","RequestLoctionData 2");
        listener.setOnGetLocationResultDataListener(new WlcGetLocationWithDeliverAddressListener.OnGetLocationResultDataListener()
        {

            @Override
            public void onLocationResult(List<LocationAddressInfo> result, boolean ok)
            {
                // ok with a non-empty converted list sends the whole list with status 0; ok with
                // nothing convertible falls back to the cache with status 1, else to the default
                // with status 2.
                if (ok)
                {
                    LogUtil.d("DeliverAddrBusiness","RequestLoctionData 5");
                    List<ArriveAddressInfo> arriveAddressInfos = locationAddr2ArriveAddr(result);
                    // The converter returns null for a null or empty reply and an empty list when
                    // every entry was skipped; both lead to the fallback.
                    if (arriveAddressInfos != null && arriveAddressInfos.size() > 0)
                    {
                        {
                            sendArriveAddressMessage(arriveAddressInfos, 0);
                        }

                    }
                    else
                    {
                        ArriveAddressInfo data = getLastUsrCache();
                        if (data != null && data.address != null && !data.address.isEmpty())
                        {
                            LogUtil.d("DeliverAddrBusiness","RequestLoctionData 12");
                            data.status = 1;
                            sendArriveAddressMessage2(data, 1);
                        }
                        else
                        {
                            LogUtil.d("DeliverAddrBusiness","RequestLoctionData 13");
                            if (data == null)
                            {
                                data = new ArriveAddressInfo();
                            }
                            data.status = 2;
                            data.city = "北京";
                            data.lon = "116.458486";
                            data.lat = "39.912328";
                            data.name = "国贸大厦";
                            data.cityCode = "110100";
                            LogUtil.d("DeliverAddrBusiness","RequestLoctionData 14");
                            if (mNeedDefault)
                            {
                                sendArriveAddressMessage2(data, 2);
                            }
                            else
                            {
                                // Here the listener receives a null list rather than a list
                                // holding null.
                                sendArriveAddressMessage(null, 2);
                            }

                        }

                    }

                }
                else
                {
                    // A failed request uses the same fallback as a missing position, statuses 3
                    // and 4, and also changes the cached object's fields.
                    LogUtil.d("DeliverAddrBusiness","RequestLoctionData 6");
                    ArriveAddressInfo data = getLastUsrCache();
                    LogUtil.d("DeliverAddrBusiness","RequestLoctionData 7");
                    if (data != null && data.address != null && !data.address.isEmpty())
                    {
                        LogUtil.d("DeliverAddrBusiness","RequestLoctionData 8");
                        data.status = 3;
                        sendArriveAddressMessage2(data, 3);
                    }
                    else
                    {
                        LogUtil.d("DeliverAddrBusiness","RequestLoctionData 9");
                        if (data == null)
                        {
                            data = new ArriveAddressInfo();
                        }
                        data.status = 4;
                        data.city = "北京";
                        data.lon = "116.458486";
                        data.lat = "39.912328";
                        data.name = "国贸大厦";
                        data.cityCode = "110100";
                        if (mNeedDefault)
                        {
                            sendArriveAddressMessage2(data, 4);
                        }
                        else
                        {
                            sendArriveAddressMessage(null, 4);
                        }

                    }
                }
            }
        });
        LogUtil.d("DeliverAddrBusiness","RequestLoctionData 3");
        // The listener is attached before the request is issued.
        businese.setMtopListener(listener);

        businese.getLocationWithDeliverAddress(a_lon, a_lat);
        LogUtil.d("DeliverAddrBusiness","RequestLoctionData 4");
    }

    /**
     * Converts server entries in order, dropping any without a non-empty address. Deliver-address
     * entries fill addressid and take lon from Y and lat from X; POI entries fill id and name,
     * take the city from mCity and split location as lon,lat, so "120.1,30.2" gives lon 120.1 and
     * lat 30.2.
     */
    private List<ArriveAddressInfo> locationAddr2ArriveAddr(List<LocationAddressInfo> locations)
    {

        if (locations != null && locations.size() > 0)
        {
            List<ArriveAddressInfo> arriveAddressInfos = new ArrayList<ArriveAddressInfo>();

            ArriveAddressInfo temp = null;
            for (LocationAddressInfo info : locations)
            {
                {
                    // A value of 1 selects the saved-address shape; any other value is read as a
                    // POI.
                    if (info.getIsDeliverAddress() == 1)
                    {
                        DeliverAddressInfo deliveraddr = info.getAddress();
                        if (deliveraddr == null || deliveraddr.getAddress() == null || deliveraddr.getAddress().isEmpty())
                        {
                            continue;
                        }
                        temp = new ArriveAddressInfo();
                        temp.id = null;

                        temp.addressid = deliveraddr.getId();
                        temp.tel = deliveraddr.getMobile();
                        temp.name = null;
                        temp.lon = deliveraddr.getY();
                        temp.lat = deliveraddr.getX();
                        temp.address = deliveraddr.getAddress();
                        temp.city = deliveraddr.getCity();
                        temp.cityCode = deliveraddr.getCityCode();
                        temp.status = 0;
                        arriveAddressInfos.add(temp);

                    }
                    else
                    {
                        WlcPoiNearbyInfo addr = info.getPoi();
                        if (addr == null)
                        {
                            continue;
                        }
                        if (addr.getAddress() == null || addr.getAddress().isEmpty())
                        {
                            continue;
                        }
                        temp = new ArriveAddressInfo();
                        temp.id = addr.getId();
                        temp.addressid = null;
                        temp.tel = addr.getTel();
                        temp.name = addr.getName();
                        temp.address = addr.getAddress();
                        temp.city = mCity;
                        temp.cityCode = addr.getAdcode();
                        String location = addr.getLocation();
                        // An empty or null location leaves lon and lat null.
                        if (location != null && !location.isEmpty())
                        {
                            String[] dd = location.split(",");
                            temp.lon = dd[0];
                            temp.lat = dd[1];
                        }
                        temp.status = 0;
                        arriveAddressInfos.add(temp);

                    }

                }
            }
            return arriveAddressInfos;
        }
        return null;
    }

    /**
     * Overwrites the fields of the existing cached object in place and does nothing while
     * mCacheAddressInfo is null; it never creates one. id is cleared, while status, province, area
     * and street keep their old values.
     */
    public void saveLastUsrCache(String addressid, String tel, String address, String name, String lon, String lat, String city, String citycode)
    {


        StringBuilder wlog = new StringBuilder();

        // Appending a null String writes the text null, so the log line starts with null.
        wlog.append((String) null)// id
                .append("," + tel)
                .append("," + name)
                .append("," + address)
                .append("," + lon)
                .append("," + lat)
                .append("," + city)
                .append("," + citycode)
                .append("," + addressid);

        LogUtil.d("DeliverAddrBusiness","saveLastUsrCache " + wlog.toString());

        if (mCacheAddressInfo != null)
        {
            mCacheAddressInfo.id = null;
            mCacheAddressInfo.tel = tel;
            mCacheAddressInfo.name = name;
            mCacheAddressInfo.address = address;
            mCacheAddressInfo.lon = lon;
            mCacheAddressInfo.lat = lat;
            mCacheAddressInfo.city = city;
            mCacheAddressInfo.cityCode = citycode;
            mCacheAddressInfo.addressid = addressid;
        }

    }

    /**
     * Variant for POI picks: location is split as lon,lat and the city comes from mCity rather
     * than a parameter. An empty or null location stores empty strings, not null, for lon and lat,
     * and addressid is cleared.
     */
    public void saveLastUsrCache1(String id, String tel, String address, String name, String location, String citycode)
    {
        String lat = "";
        String lon = "";
        if (location != null && !location.isEmpty())
        {
            String[] dd = location.split(",");
            lon = dd[0];
            lat = dd[1];
        }
        StringBuilder wlog = new StringBuilder();

        wlog.append(id)
                .append("," + tel)
                .append("," + name)
                .append("," + address)
                .append("," + lon)
                .append("," + lat)
                .append("," + mCity)
                .append("," + citycode)
                .append("," + null);

        LogUtil.d("DeliverAddrBusiness","saveLastUsrCache1 " + wlog.toString());
        // As in saveLastUsrCache, nothing is stored while the cache is null.
        if (mCacheAddressInfo != null)
        {
            mCacheAddressInfo.id = id;
            mCacheAddressInfo.tel = tel;
            mCacheAddressInfo.name = name;
            mCacheAddressInfo.address = address;
            mCacheAddressInfo.lon = lon;
            mCacheAddressInfo.lat = lat;
            mCacheAddressInfo.city = mCity;
            mCacheAddressInfo.cityCode = citycode;
            mCacheAddressInfo.addressid = null;
        }
    }


    /**
     * Replaces the cached reference with info only when a cache already exists, so this cannot set
     * the first cache; the passed object itself is stored, and later fallbacks change its fields.
     */
    public void saveLastUsrCache2(ArriveAddressInfo info)
    {
        if (mCacheAddressInfo != null)
        {
            mCacheAddressInfo = info;
        }
    }


    /**
     * Returns the shared object itself, so callers that change it change the cache.
     */
    public ArriveAddressInfo getLastUsrCache()
    {
        return mCacheAddressInfo;
    }


    /**
     * Picks the saved address nearest to mLon, mLat. If that one is within
     * DELIVER_MAX_FILTER_VALUE and has an address it goes to the listener with status 4;
     * otherwise, including for a null or empty list, a nearby POI search starts around the same
     * point.
     */
    public void filterDeliverAddr(List<DeliverAddressInfo> AddrList)
    {

        //自约束 本app定位>200 使用poi
        if (AddrList != null && AddrList.size() > 0)
        {
            // Starting value above the accepted bound, so any entry nearer than it becomes the
            // first candidate.
            int minDis = 1000000;
            ArriveAddressInfo firstAddrInfo = new ArriveAddressInfo();
            String tempStr = null;

            LogUtil.d("testmtopinterface","filterDeliverAddr  2");

            // X is read as latitude and Y as longitude, as in the other conversions; entries with
            // an empty coordinate are skipped.
            for (DeliverAddressInfo info : AddrList)
            {
                tempStr = info.getX();
                String tempStr1 = info.getY();

                LogUtil.d("testmtopinterface","filterDeliverAddr  tempLocation = " + tempStr + "," + tempStr1);

                if (tempStr.isEmpty() || tempStr1.isEmpty())
                {
                    continue;
                }
                // Both points are scaled by 3,600,000 and truncated to int before measuring, so a
                // longitude of 116.5 becomes 419,400,000. The distance is then multiplied by 1000
                // and rounded by adding 0.5 before the int cast.
                int tempLon = (int) (Double.parseDouble(tempStr1) * 3.6E06);
                int tempLat = (int) (Double.parseDouble(tempStr) * 3.6E06);
                int ntempDis = (int) (AddrSearchUtil.UT_GetMapDistance(((int) (mLon * 3.6E06)), ((int) (mLat * 3.6E06)), tempLon, tempLat, 3600 * 1000) * 1000 + 0.5);
                LogUtil.d("testmtopinterface","filterDeliverAddr  ntempDis = " + ntempDis);
                // Strict less-than keeps the earlier entry on equal distances. Only the listed
                // fields are copied, so the chosen address has no cityCode and keeps 0 in its
                // status field.
                if (ntempDis < minDis)
                {
                    minDis = ntempDis;
                    firstAddrInfo.address = info.getAddress();
                    firstAddrInfo.name = info.getName();
                    firstAddrInfo.city = info.getCity();
                    firstAddrInfo.lon = info.getY();
                    firstAddrInfo.lat = info.getX();

                    firstAddrInfo.id = info.getId();
                    firstAddrInfo.tel = info.getMobile();
                }
            }

            LogUtil.d("testmtopinterface","filterDeliverAddr  minDis = " + minDis);
            // A nearest entry with a null address is not used and leads to the POI search.
            if (minDis <= DELIVER_MAX_FILTER_VALUE && firstAddrInfo.address != null)
            {
                // The listener gets the closest address with status 4, and no POI search is started.
                sendArriveAddressMessage2(firstAddrInfo, 4);
                return;
            }

        }
        LogUtil.d("testmtopinterface","filterDeliverAddr  3");
        //如果收货地址没找到 使用poi
        WlcPoiNearbySearchBusiness business = new WlcPoiNearbySearchBusiness();
        // The POI listener is handed this provider; the search uses the stored position, not a
        // parameter.
        business.setMtopListener(new WlcPoiNearbySearchListener(this));
        business.getPoiNearByAddr(mLon, mLat, 1L, false);
        LogUtil.d("testmtopinterface","filterDeliverAddr  4");

    }


    /**
     * Only the first POI is looked at. If it has an address but no location, it is still sent to
     * the listener without lon and lat.
     */
    public void filterNearbyPoiInfo(List<WlcPoiNearbyInfo> result)
    {

        LogUtil.d("testmtopinterface","filterNearbyPoiInfo  1");
        // When the first result has no address, the listener gets a null list with status 4, the
        // same as for a null or empty result list.
        if (result != null && result.size() > 0)
        {
            WlcPoiNearbyInfo info = result.get(0);
            String tempStr = info.getAddress();
            LogUtil.d("testmtopinterface","filterNearbyPoiInfo  tempStr = " + tempStr);
            if (tempStr != null && !tempStr.isEmpty())
            {
                ArriveAddressInfo locationInfo = new ArriveAddressInfo();
                locationInfo.id = info.getId();
                locationInfo.tel = info.getTel();
                locationInfo.address = tempStr;
                locationInfo.name = info.getName();
                // The city is that of the last getArriveAddress call.
                locationInfo.city = mCity;
                tempStr = info.getLocation();
                if (tempStr != null && !tempStr.isEmpty())
                {
                    String int_locaiton[] = tempStr.split(",");
                    locationInfo.lon = int_locaiton[0];
                    locationInfo.lat = int_locaiton[1];
                }
                sendArriveAddressMessage2(locationInfo, 4);
                return;

            }
        }

        LogUtil.d("testmtopinterface","filterNearbyPoiInfo  2");
        sendArriveAddressMessage(null, 4);

    }


    /**
     * Results go only to the listener passed in, not to mOnArriveAddressListener, and city is
     * passed through as given.
     */
    public void KeyWordSearch(String addr, int page, int pagesize, WlcKeywordSearchListener listener, String city)
    {
        LogUtil.d("DeliverAddrBusiness","KeyWordSearch 1");
        WlcKeywordSearchBusiness business = new WlcKeywordSearchBusiness();
        LogUtil.d("DeliverAddrBusiness","KeyWordSearch 2");
        business.setMtopListener(listener);
        LogUtil.d("DeliverAddrBusiness","KeyWordSearch 3");
        business.keyWordSearch(addr, city, page, pagesize, false);
        LogUtil.d("DeliverAddrBusiness","KeyWordSearch 4");
    }

    /**
     * Wraps a single result, which may be null, in a one-element list so every path uses
     * onAddressResultList; nothing happens without a listener.
     */
    private void sendArriveAddressMessage2(ArriveAddressInfo result, int status)
    {

        if (mOnArriveAddressListener != null)
        {
            List<ArriveAddressInfo> temp = new ArrayList<ArriveAddressInfo>();
            temp.add(result);
            mOnArriveAddressListener.onAddressResultList(temp, status);
        }
    }

    private void sendArriveAddressMessage(List<ArriveAddressInfo> result, int status)
    {
        if (mOnArriveAddressListener != null)
        {
            mOnArriveAddressListener.onAddressResultList(result, status);
        }
    }

    public String getCity()
    {
        return mCity;
    }

    public void setOnArriveAddressListener(OnArriveAddressListener listener)
    {
        mOnArriveAddressListener = listener;

    }

    private OnNearByDeliverAddressListener mOnNearByDeliverAddressListener;

    /**
     * Asks the server for the saved address nearest to the point; the reply is converted by
     * onWlcAddressToArriveAddress and goes to mOnNearByDeliverAddressListener, not to the
     * arrive-address listener.
     */
    public void getNearByDeliverAddress(double a_lon, double a_lat, String cityId)
    {
        QueryNearbyDeliverAddrBusiness business = new QueryNearbyDeliverAddrBusiness();
        QueryNearbyDeliverAddrListener listener = new QueryNearbyDeliverAddrListener();

        listener.setOnGetDeliverAddressListener(new QueryNearbyDeliverAddrListener.OnGetDeliverAddressListener()
        {
            @Override
            public void onDeliverAddr(DeliverAddressInfo info, String city, String cityId)
            {
                onWlcAddressToArriveAddress(info, city, cityId);
            }
        });
        business.setMtopListener(listener);

        // A null or empty cityId sends no city; any other value has to parse as a long, otherwise
        // Long.parseLong throws NumberFormatException before the request is sent.
        if (cityId == null || cityId.isEmpty())
        {
            business.getNearbyDeliverAddr(a_lon, a_lat, null);
        }
        else
        {
            business.getNearbyDeliverAddr(a_lon, a_lat, Long.parseLong(cityId));
        }

    }


    /**
     * Only path that fills province, area and street; coordinates use the same mapping, Y to lon
     * and X to lat. A null info is still reported, as null with city and cityId, and without a
     * listener the result is dropped.
     */
    private void onWlcAddressToArriveAddress(DeliverAddressInfo info, String city, String cityId)
    {
        if (info != null)
        {
            ArriveAddressInfo arriveAddressInfo = new ArriveAddressInfo();
            arriveAddressInfo.addressid = info.getId();
            arriveAddressInfo.name = info.getName();
            arriveAddressInfo.address = info.getAddress();
            arriveAddressInfo.city = info.getCity();
            arriveAddressInfo.cityCode = info.getCityCode();
            arriveAddressInfo.lon = info.getY();
            arriveAddressInfo.lat = info.getX();
            arriveAddressInfo.tel = info.getMobile();
            arriveAddressInfo.status = 0;

            arriveAddressInfo.province = info.getProv();
            arriveAddressInfo.area = info.getArea();
            arriveAddressInfo.street = info.getStreet();

            if (mOnNearByDeliverAddressListener != null)
            {
                mOnNearByDeliverAddressListener.onNearByAddress(arriveAddressInfo, city, cityId);
            }
        }
        else
        {
            if (mOnNearByDeliverAddressListener != null)
            {
                mOnNearByDeliverAddressListener.onNearByAddress(null, city, cityId);
            }
        }
    }

    public void setOnNearByDeliverAddressListener(OnNearByDeliverAddressListener listener)
    {
        mOnNearByDeliverAddressListener = listener;
    }
}
