/*
 * A Parcelable value object for one local file or media item: path, name, extension, size,
 * modified time, duration and an optional content URI. FileTransportDataSource fills it from
 * either MediaStore or a plain File.
 */
package android.alibaba.thallo.file.transport;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

public class FileTransportItem implements Parcelable {

	public long lastTime;
	private long dataSize;
	private String fileExtension;

	private String filePath; //文件真实极端路径，例如：/master/emulated/0/DCIM/WechatIMG109.jpeg
	private String fileName;
	private long duration;

	/**
	 * When set, this takes precedence over filePath in getItemTargetPath.
	 */
	private Uri contentUri;

	public FileTransportItem() {

	}

	public FileTransportItem(String path) {
		filePath = path;
	}

	/**
	 * A missing key or a value that is not a number gives 0, e.g. "12a" gives 0 instead of
	 * throwing.
	 */
	private static long toLong(Map<String, String> map, String key) {
		String v = map.get(key);
		if (v != null) {
			try {
				return Long.parseLong(v);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public long getDataSize() {
		return dataSize;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Returns the content URI as a string when one is set, otherwise the file path, which may be
	 * null.
	 */
	public String getItemTargetPath() {
		if (contentUri != null) {
			return contentUri.toString();
		}
		return filePath;
	}

	public Uri getContentUri() {
		return contentUri;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setContentUri(Uri contentUri) {
		this.contentUri = contentUri;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ImageVideoItem{");
		sb.append("filePath='").append(filePath).append('\'');
		sb.append(", fileName='").append(fileName).append('\'');
		sb.append(", lastTime=").append(lastTime);
		sb.append(", duration='").append(duration).append('\'');
		sb.append(", contentUri=").append(contentUri);
		sb.append(", dataSize=").append(dataSize);
		sb.append(", fileExtension='").append(fileExtension).append('\'');
		sb.append('}');
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeString(fileName);
		dest.writeLong(lastTime);
		dest.writeLong(duration);
		dest.writeLong(dataSize);
		dest.writeString(fileExtension);
		dest.writeString(contentUri != null ? contentUri.toString() : null);
	}

	/**
	 * Reads the fields in the same order as writeToParcel.
	 */
	public FileTransportItem( Parcel in) {
		this();
		filePath = in.readString();
		fileName = in.readString();
		lastTime = in.readLong();
		duration = in.readLong();
		dataSize = in.readLong();
		fileExtension = in.readString();
		String contentUri = in.readString();
		// A null or empty string leaves contentUri null, so an item without a URI still has none
		// after a round trip.
		if (!TextUtils.isEmpty(contentUri)) {
			this.contentUri = Uri.parse(contentUri);
		}

	}

	/**
	 * Android uses this CREATOR to rebuild items and arrays of items from a Parcel.
	 */
	public static final Creator<FileTransportItem> CREATOR = new Creator<FileTransportItem>() {
		@Override
		public FileTransportItem createFromParcel( Parcel in) {
			return new FileTransportItem(in);
		}

		@Override
		public FileTransportItem[] newArray(int size) {
			return new FileTransportItem[size];
		}
	};
}
