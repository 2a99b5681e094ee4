/*
 * Groups the capture items shown under one small category of a material template page, with its
 * order, its label, two local flags and free text for non-media input. It can travel by
 * Serializable or by Parcel. The Parcel form writes the item list first and then the scalar
 * fields, and the Parcel constructor reads them back in the same order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MediaFileCaptureGroup implements Parcelable, Serializable {

	public ArrayList<MediaFileCaptureWrapper> elementList; //元素列表
	public int order; // 模板Group序号，对应资料页上的小分类
	public String name;//资料模板内容分类中文解释
	public boolean showFaildAction = false;//是否显示“不能拍摄”小项//非服务器传值
	public boolean isMedia = true;//是否需要上传资料   true 照片和视频 false其他//非服务器传值
	public String localInput;//对于其他描述

	@Override
	public String toString() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Leaves out elementList, so the output does not show the items.
		return "MediaFileCaptureGroup{" +
				"localInput='" + localInput + '\'' +
				", isMedia=" + isMedia +
				", showFaildAction=" + showFaildAction +
				", name='" + name + '\'' +
				", order=" + order +
				'}';
	}

	public MediaFileCaptureGroup(){}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		dest.writeList(this.elementList);
		dest.writeInt(this.order);
		dest.writeString(this.name);
		dest.writeByte(this.showFaildAction ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isMedia ? (byte) 1 : (byte) 0);
		dest.writeString(this.localInput);
	}

	protected MediaFileCaptureGroup(Parcel in) {
		// A fresh list is created before reading, so elementList is never null after unparceling.
		// The wrapper's class loader is passed so the Parcelable items inside can be resolved.
		this.elementList = new ArrayList<MediaFileCaptureWrapper>();
		in.readList(this.elementList, MediaFileCaptureWrapper.class.getClassLoader());
		this.order = in.readInt();
		this.name = in.readString();
		this.showFaildAction = in.readByte() != 0;
		this.isMedia = in.readByte() != 0;
		this.localInput = in.readString();
	}

	public static final Parcelable.Creator<MediaFileCaptureGroup> CREATOR = new Parcelable.Creator<MediaFileCaptureGroup>() {
		@Override
		public MediaFileCaptureGroup createFromParcel(Parcel source) {
			return new MediaFileCaptureGroup(source);
		}

		@Override
		public MediaFileCaptureGroup[] newArray(int size) {
			return new MediaFileCaptureGroup[size];
		}
	};
}
