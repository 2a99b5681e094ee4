/*
 * Holds the common state of one piece of capture material, a photo or a video. This covers where
 * it was taken, its server and local locations, its upload progress, and a server-side encryption
 * key and value for the file and for a video's first frame. Subclasses supply the forge flag, the
 * description, the necessity flag, and the name and id through the ILongID and IStringName
 * interfaces. Parceling writes a leading byte recording whether the object is a
 * MediaFileCaptureWrapper, then every field in a fixed order; CREATOR reads that byte to choose
 * which of two subclasses to build from the rest. Equality and hashing cover the plain fields plus
 * the forge flag.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 跟单上传资料实例对象抽象类，不能被实例化
 */
@JsonIgnoreProperties
public abstract class AMediaFile implements ILongID, IStringName, Parcelable {
	//跟单包含的上传资料种类枚举值
	public static final String TYPE_PIC = "pic";
	public static final String TYPE_VIDEO = "video";

	// 上传资料对应的GPS坐标
	public String gps;
	// 上传资料在服务器上的认证的图片或视频下载地址
	public String demoURL;
	// 上传资料的类型枚举值
	public String mediaType;//AMediaFile子类需要设置值
	// 上传资料的下载地址
	public String mediaURL;
	// 上传资料的视频的首帧地址
	public String firstFrame;
	// 上传资料的实际拍摄地点文本描述
	public String address;
	// 上传资料的本地路径
	public String filePath;
	// 上传资料的视频首帧
	public String firstFramePath;
	//上传资料类型
	public int type;//AMediaFile子类需要设置值
	// 时间戳, 上传资料在拍摄完毕时的唯一进度标记
	public long timestamp;
	// 当前这张上传资料的上传进度
	public int progress;
	// 上传资料单位长度
	public int length;//AMediaFile子类需要设置值
	// 当前这张上传资料是否已经被压缩
	public boolean isCompressed = false;
	//用于服务器端对数据进行加密的键
	public String encryptType;
	//用于服务器端对数据进行加密的值
	public String encryptCode;
	//用于服务器端对数据进行加密的键,视频类型的首帧加密
	public String firstFrameEncryptType;
	//用于服务器端对数据进行加密的值,视频类型的首帧加密
	public String firstFrameEncryptCode;

	//标识是否是转正的任务
	public abstract boolean isIsForge();
	public abstract void setIsForge(boolean isForge);

	public abstract void setDesc(String desc);
	/**
	 * isNecessary and getDesc are parceled but, unlike isIsForge, left out of equals, hashCode and
	 * toString.
	 */
	public abstract boolean isNecessary();
	public abstract void setNecessary(boolean necessary);

	public abstract String getDesc();

	// 当前这张上传资料是否已经被加入到队列中
	public boolean isAdded = false;//AMediaFile子类需要设置值

	public AMediaFile(){};

	@Override
	public String toString() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Leaves out the four encryption fields, type, name, id, the description and the necessary
		// flag.
		return "AMediaFile{" +
				"gps='" + gps + '\'' +
				", demoURL='" + demoURL + '\'' +
				", mediaType='" + mediaType + '\'' +
				", mediaURL='" + mediaURL + '\'' +
				", firstFrame='" + firstFrame + '\'' +
				", address='" + address + '\'' +
				", filePath='" + filePath + '\'' +
				", firstFramePath='" + firstFramePath + '\'' +
				", timestamp=" + timestamp +
				", progress=" + progress +
				", length=" + length +
				", isCompressed=" + isCompressed +
				", isAdded=" + isAdded +
				", isIsForge=" + isIsForge() +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Discriminator byte: 1 for a MediaFileCaptureWrapper, 0 for any other subclass. CREATOR
		// consumes it before a subclass is built, so the protected constructor starts reading at
		// gps.
		dest.writeByte((byte) ((this instanceof MediaFileCaptureWrapper) ? 1 : 0));
		// From here the order must match the protected Parcel constructor field for field; a new
		// field has to be written and read at the same position in both.
		dest.writeString(this.gps);
		dest.writeString(this.demoURL);
		dest.writeString(this.mediaType);
		dest.writeString(this.mediaURL);
		dest.writeString(this.firstFrame);
		dest.writeString(this.address);
		dest.writeString(this.filePath);
		dest.writeString(this.firstFramePath);
		dest.writeLong(this.timestamp);
		dest.writeInt(this.progress);
		dest.writeInt(this.length);
		dest.writeByte(this.isCompressed ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isAdded ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isIsForge() ? (byte) 1 : (byte) 0);
		dest.writeString(this.getDesc());
		dest.writeByte(this.isNecessary() ? (byte) 1 : (byte) 0);
		// Name and id come from the subclass through the IStringName and ILongID getters and go
		// back in through their setters on reading.
		dest.writeString(this.getName());
		dest.writeLong(this.getId());
		dest.writeString(this.encryptType);
		dest.writeString(this.encryptCode);
		dest.writeString(this.firstFrameEncryptType);
		dest.writeString(this.firstFrameEncryptCode);

	}

	/**
	 * Expects the parcel positioned just after the discriminator byte. The abstract setters run
	 * during this superclass constructor, before the subclass's own field initializers, so an
	 * initializer on a subclass field holding one of these values would overwrite what is read
	 * here.
	 */
	protected AMediaFile(Parcel in) {
		this.gps = in.readString();
		this.demoURL = in.readString();
		this.mediaType = in.readString();
		this.mediaURL = in.readString();
		this.firstFrame = in.readString();
		this.address = in.readString();
		this.filePath = in.readString();
		this.firstFramePath = in.readString();
		this.timestamp = in.readLong();
		this.progress = in.readInt();
		this.length = in.readInt();
		this.isCompressed = in.readByte() != 0;
		this.isAdded = in.readByte() != 0;
		this.setIsForge(in.readByte() != 0);
		this.setDesc(in.readString());
		this.setNecessary(in.readByte() != 0);
		this.setName(in.readString());
		this.setId(in.readLong());
		this.encryptType = in.readString();
		this.encryptCode = in.readString();
		this.firstFrameEncryptType = in.readString();
		this.firstFrameEncryptCode = in.readString();
	}

	public static final Parcelable.Creator<AMediaFile> CREATOR = new Parcelable.Creator<AMediaFile>() {
		@Override
		public AMediaFile createFromParcel(Parcel source) {
			// A 0 byte yields MediaFileCaptureFactory, so any subclass other than
			// MediaFileCaptureWrapper comes back as a MediaFileCaptureFactory.
			return source.readByte() != 0 ? new MediaFileCaptureWrapper(source) : new MediaFileCaptureFactory(source);
		}

		@Override
		public AMediaFile[] newArray(int size) {
			return new AMediaFile[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		if (this == o) return true;
		// Because getClass is compared, a MediaFileCaptureWrapper never equals a
		// MediaFileCaptureFactory, even when all fields match.
		if (o == null || getClass() != o.getClass()) return false;

		AMediaFile that = (AMediaFile) o;

		// progress, isAdded and isCompressed take part, so the same file compares unequal once its
		// upload advances.
		if (type != that.type) return false;
		if (timestamp != that.timestamp) return false;
		if (progress != that.progress) return false;
		if (length != that.length) return false;
		if (isCompressed != that.isCompressed) return false;
		if (isAdded != that.isAdded) return false;
		if (isIsForge() != that.isIsForge()) return false;
		if (gps != null ? !gps.equals(that.gps) : that.gps != null) return false;
		if (demoURL != null ? !demoURL.equals(that.demoURL) : that.demoURL != null) return false;
		if (mediaType != null ? !mediaType.equals(that.mediaType) : that.mediaType != null)
			return false;
		if (mediaURL != null ? !mediaURL.equals(that.mediaURL) : that.mediaURL != null)
			return false;
		if (firstFrame != null ? !firstFrame.equals(that.firstFrame) : that.firstFrame != null)
			return false;
		if (address != null ? !address.equals(that.address) : that.address != null) return false;
		if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
			return false;
		if (encryptCode != null ? !encryptCode.equals(that.encryptCode) : that.encryptCode != null) return false;
		if (encryptType != null ? !encryptType.equals(that.encryptType) : that.encryptType != null) return false;
		if (firstFrameEncryptCode != null ? !firstFrameEncryptCode.equals(that.firstFrameEncryptCode) : that.firstFrameEncryptCode != null) return false;
		if (firstFrameEncryptType != null ? !firstFrameEncryptType.equals(that.firstFrameEncryptType) : that.firstFrameEncryptType != null) return false;
		return !(firstFramePath != null ? !firstFramePath.equals(that.firstFramePath) : that.firstFramePath != null);

	}

	@Override
	public int hashCode() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Folds in the same fields that equals compares, so equal objects hash alike. Since
		// progress is among them, an item whose progress changes while it is held in a hash-based
		// collection can no longer be found there.
		int result = type;
		result = 31 * result + (gps != null ? gps.hashCode() : 0);
		result = 31 * result + (demoURL != null ? demoURL.hashCode() : 0);
		result = 31 * result + (mediaType != null ? mediaType.hashCode() : 0);
		result = 31 * result + (mediaURL != null ? mediaURL.hashCode() : 0);
		result = 31 * result + (firstFrame != null ? firstFrame.hashCode() : 0);
		result = 31 * result + (address != null ? address.hashCode() : 0);
		result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
		result = 31 * result + (firstFramePath != null ? firstFramePath.hashCode() : 0);
		result = 31 * result + (firstFrameEncryptType != null ? firstFrameEncryptType.hashCode() : 0);
		result = 31 * result + (firstFrameEncryptCode != null ? firstFrameEncryptCode.hashCode() : 0);
		result = 31 * result + (encryptType != null ? encryptType.hashCode() : 0);
		result = 31 * result + (encryptCode != null ? encryptCode.hashCode() : 0);
		// Mixes the high and low halves of the long: for timestamp 0x100000002, timestamp >>> 32
		// is 1, the xor is 0x100000003, and the int cast keeps 3.
		result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
		result = 31 * result + progress;
		result = 31 * result + length;
		result = 31 * result + (isCompressed ? 1 : 0);
		result = 31 * result + (isAdded ? 1 : 0);
		result = 31 * result + (isIsForge() ? 1 : 0);
		return result;
	}
}
