/*
 * Times each stage of loading one image URL (cache lookup, request dispatch, download, decode) and
 * reports the finished record to AppMonitor under the ImagePool module as the ImageFlow point.
 * Records live in a static map keyed by URL. Each stage method fetches its record and stores the
 * stage length as its end time minus the end of the stage before it, so calls must follow the
 * order start cache, cache, request, download, decode. A download error or a decode commits and
 * removes the record, while cancel and clear drop records without reporting.
 */
package com.taobao.tao.imagepool;

import android.taobao.util.TaoLog;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class ImageFullLinkStatistics {

	static {
		ReportUtil.by(-402510289);
	}

	private static boolean monitorRegistered = false;

	public static final String MODULE_NAME = "ImagePool";

	/**
	 * Shared by all the static methods below and guarded by the class lock of their synchronized
	 * modifiers.
	 */
	private static Map<String, StatisticRecord> statisticRecords = new HashMap<String, ImageFullLinkStatistics.StatisticRecord>();

	private static final String TAG = ImageFullLinkStatistics.class.getSimpleName();

	static class StatisticRecord {
		static {
			ReportUtil.by(-1472368340);
		}

		String url;

		String groupName;

		long startCacheTime;

		long cacheTime;

		long startRequestTime;

		long requestTime;
		long requestEndTime;

		long downloadTime;

		long decodeTime;

		int size;

		long speed;

		int errorCode;

		public StatisticRecord(String key) {
			url = key;
		}

		/**
		 * Flags a duration that has no matching start or end mark, e.g. cacheTime 5 with
		 * startCacheTime 0, and a success (errorCode 0) whose download time was never set.
		 */
		public boolean isInvalid() {
			boolean result = false;

			if (cacheTime > 0 && startCacheTime <= 0) {
				result = true;
			}

			if (requestTime > 0 && startRequestTime <= 0) {
				result = true;
			}

			if (downloadTime > 0 && requestEndTime <= 0) {
				result = true;
			}

			if (errorCode == 0 && downloadTime == 0) {
				result = true;
			}

			return result;
		}
	}

	public synchronized static void startCacheStatistic(String url, long startTime) {
		if (url == null) {
			return;
		}
		String key = (new StringBuilder(url)).toString();
		if (key == null || key.length() == 0) {
			return;
		}
		// A repeated start for the same URL reuses the existing record and resets only its start
		// mark, so values from earlier stages remain.
		StatisticRecord record = statisticRecords.get(key);
		if (record == null) {
			record = new StatisticRecord(key);
			statisticRecords.put(key, record);
		}
		record.startCacheTime = startTime;
		record.url = key;

		TaoLog.Logd(TAG, "StartCacheTime : " + "record.startCacheTime : " + (record.startCacheTime) + "  url : " + key);
	}

	public synchronized static void recordCacheTime(ImageGroup imageGroup, String url, long endTime) {
		if (url == null || url.length() == 0) {
			return;
		}
		StatisticRecord record = statisticRecords.get(url);
		if (record == null) {
			return;
		}
		if (imageGroup != null) {
			record.groupName = imageGroup.getGroupName();
		}
		// E.g. start 1000 and end 1030 give a cacheTime of 30, and 1030 then becomes the start of
		// the request stage.
		record.cacheTime = endTime - record.startCacheTime;
		record.startRequestTime = endTime;

		TaoLog.Logd(TAG, "CacheTime :  " + "record.cacheTime : " + (record.cacheTime) + "  url : " + url);

	}

	public synchronized static void recordRequestTime(String url, long endTime) {
		if (url == null || url.length() == 0) {
			return;
		}
		StatisticRecord record = statisticRecords.get(url);
		if (record == null) {
			return;
		}
		record.requestTime = endTime - record.startRequestTime;
		// Kept so that the download stage can measure from the end of the request.
		record.requestEndTime = endTime;

		TaoLog.Logd(TAG, "Request :  " + "record.requestTime : " + (record.requestTime) + "  url : " + url);
	}

	public synchronized static void recordDownloadTime(String url, int errorCode, long endTime) {
		if (url == null || url.length() == 0) {
			return;
		}
		StatisticRecord record = statisticRecords.get(url);
		if (record == null) {
			return;
		}
		record.errorCode = errorCode;
		// On error the record is committed at once, and commit removes it, so later download or
		// decode calls for this URL find nothing.
		if (errorCode != 0) {
			commitRecord(record);
		} else {
			// E.g. a request end of 1200 and an end of 1500 give a downloadTime of 300.
			record.downloadTime = endTime - record.requestEndTime;
			TaoLog.Logd(TAG, "Download :  " + "record.downloadTime : " + (record.downloadTime) + "  url : " + url);
		}

	}

	public synchronized static void recordDecodeTime(String url, long endTime, int size) {
		if (url == null || url.length() == 0) {
			return;
		}
		// The lookup uses the URL with this suffix appended, so it only finds a record that the
		// earlier stages stored under that same suffixed string.
		url = url + "END_IMAGE_URL";
		StatisticRecord record = statisticRecords.get(url);
		if (record == null) {
			TaoLog.Logw(TAG, "mRecordsMaps doesn't has the : " + url);
			return;
		}
		// Decode starts where the download ended: 1200 + 300 = 1500, so an end of 1540 gives a
		// decodeTime of 40.
		record.decodeTime = endTime - (record.requestEndTime + record.downloadTime);
		record.size = size;

		commitRecord(record);
		TaoLog.Logd(TAG, "Decode :  " + "record.decodeTime : " + (record.decodeTime) + "  url : " + url);
	}

	public synchronized static void cancelStatistic(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		// Drops the record without reporting it.
		if (statisticRecords.containsKey(url)) {
			statisticRecords.remove(url);
			TaoLog.Logi(TAG, "cancleStatistic : " + url);
		}
	}

	public synchronized static void clearStatistics() {
		statisticRecords.clear();
	}

	/**
	 * Declares the four dimensions and seven measures that commitRecord fills. Stage measures are
	 * capped at 30000 and the total at 60000, while size and speed get no range.
	 */
	public static void registerMonitor() {
		// 维度
		DimensionSet dimensionSet = DimensionSet.create();
		dimensionSet.addDimension("domain");
		dimensionSet.addDimension("error");
		dimensionSet.addDimension("bizName");
		dimensionSet.addDimension("format");

		// 度量值
		MeasureSet measureSet = MeasureSet.create();
		Measure cacheLookup = new Measure("cacheLookup", 0.0);
		Measure netDispatch = new Measure("netDispatch", 0.0);
		Measure connect = new Measure("connect", 0.0);
		Measure decode = new Measure("decode", 0.0);
		Measure totalTime = new Measure("totalTime", 0.0);
		cacheLookup.setRange(0.0, 30000.0);
		netDispatch.setRange(0.0, 30000.0);
		connect.setRange(0.0, 30000.0);
		decode.setRange(0.0, 30000.0);
		totalTime.setRange(0.0, 60000.0);
		measureSet.addMeasure(cacheLookup);
		measureSet.addMeasure(netDispatch);
		measureSet.addMeasure(connect);
		measureSet.addMeasure(decode);
		measureSet.addMeasure(new Measure("size", 0d));
		measureSet.addMeasure(new Measure("speed", 0.0));
		measureSet.addMeasure(totalTime);
		AppMonitor.register(MODULE_NAME, "ImageFlow", measureSet, dimensionSet);
		monitorRegistered = true;
	}

	private static void commitRecord(StatisticRecord record) {
		if (record == null)
			return;

		// Records that fail the check are not reported, but they are still removed at the end of
		// this method.
		if (!record.isInvalid()) {
			if (!monitorRegistered) {
				registerMonitor();
			}

			DimensionValueSet dimensionValueSet = DimensionValueSet.create();
			MeasureValueSet measureValueSet = MeasureValueSet.create();

			// dimensions
			dimensionValueSet.setValue("domain", ImageFlowRecorder.extractDomain(record.url));
			dimensionValueSet.setValue("error", Integer.toString(record.errorCode));
			dimensionValueSet.setValue("bizName", record.groupName == null ? "" : record.groupName);
			dimensionValueSet.setValue("format", ImageFlowRecorder.extractFormat(record.url));

			// measure values
			measureValueSet.setValue("cacheLookup", record.cacheTime);
			measureValueSet.setValue("netDispatch", record.requestTime);
			// Error records report only cacheLookup and netDispatch, because their later stages
			// never ran.
			if (record.errorCode == 0) {
				measureValueSet.setValue("connect", record.downloadTime);
				measureValueSet.setValue("decode", record.decodeTime);
				measureValueSet.setValue("totalTime", record.cacheTime + record.requestTime + record.downloadTime
						+ record.decodeTime);

				if (record.downloadTime > 0) {
					// Integer division, e.g. a size of 30000 over a downloadTime of 300 gives 100,
					// and any remainder is dropped. The guard avoids dividing by zero.
					record.speed = record.size / record.downloadTime;
				}
				measureValueSet.setValue("speed", record.speed);
				measureValueSet.setValue("size", record.size);
			}

			AppMonitor.Stat.commit(MODULE_NAME, "ImageFlow", dimensionValueSet, measureValueSet);
		}

		// record.url equals the map key it was stored under, so this removes the committed entry.
		statisticRecords.remove(record.url);
	}
}
