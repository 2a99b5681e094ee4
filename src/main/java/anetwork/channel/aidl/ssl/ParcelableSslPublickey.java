/*
 * Carries an SSL public key, as module and exponent bytes, together with a sequence number and an
 * error code across binder calls. writeToParcel writes each byte array as a length followed by the
 * bytes, or only a zero length when the array is null or empty, and then writes the two ints.
 * readFromParcel reads the same layout back, so the two methods must change together.
 */
package anetwork.channel.aidl.ssl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import mtopsdk.common.util.TBSdkLog;

public class ParcelableSslPublickey implements Parcelable {
	public byte[] exponent;
	public byte[] module;
	public int seqNum = 1;
	/**
	 * These defaults, and seqNum 1, stay in place when readFromParcel fails before reaching the
	 * field.
	 */
	public int error = -1;
	private int dataSize;
	public static final Parcelable.Creator CREATOR = new ParcelableSslPublickeyCreator();

	public ParcelableSslPublickey() {
		
	}

	public ParcelableSslPublickey(byte[] module, byte[] exponent, int seqNum, int error) {
		this.module = module;
		this.exponent = exponent;
		this.seqNum = seqNum;
		this.error = error;
		 
	}

	/**
	 * Returns the whole parcel's size as recorded after the last writeToParcel, and 0 before any
	 * write.
	 */
	public int describeContents() {
		return dataSize;
	}

	public static ParcelableSslPublickey readFromParcel(Parcel parcel) {
		ParcelableSslPublickey parcelableSslPublickey = new ParcelableSslPublickey();
		try {
			int size = parcel.readInt();
			// A zero length leaves the array null, so an empty array that was written comes back
			// as null.
			if (size > 0) {
				parcelableSslPublickey.module = new byte[size];
				// writeByteArray adds its own length before the bytes, so each array travels with
				// two length ints. readByteArray checks that inner length against the array
				// allocated here and throws on a mismatch, which the catch below logs.
				parcel.readByteArray(parcelableSslPublickey.module);
			}
			size = parcel.readInt();
			if (size > 0) {
				parcelableSslPublickey.exponent = new byte[size];
				parcel.readByteArray(parcelableSslPublickey.exponent);
			}
			parcelableSslPublickey.seqNum = parcel.readInt();
			parcelableSslPublickey.error = parcel.readInt();
		} catch (Throwable th) {
			// A read failure is only logged, and the partly filled object is still returned.
			TBSdkLog.e("ANet.SSL-ParcelablePublickey", "[readFromParcel]", th);
		}
		return parcelableSslPublickey;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// module is shown as text decoded with the default charset, and exponent as a list of byte
		// values.
		sb.append("ParcelableSslPublickey [module=").append(this.module == null ? "" : new String(this.module))
		.append(", exponent=").append(Arrays.toString(this.exponent))
		.append(", seqnum=").append(this.seqNum)
		.append(", error=").append(this.error)
		.append(", dataSize=").append(this.dataSize)
		.append("]");
		return sb.toString();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		if (parcel != null) {
			try {
				if (this.module == null || this.module.length == 0) {
					parcel.writeInt(0);
				} else {
					parcel.writeInt(this.module.length);
					parcel.writeByteArray(this.module);
				}
				if (this.exponent == null || this.exponent.length == 0) {
					parcel.writeInt(0);
				} else {
					parcel.writeInt(this.exponent.length);
					parcel.writeByteArray(this.exponent);
				}
				parcel.writeInt(this.seqNum);
				parcel.writeInt(this.error);
			} catch (Throwable th) {
				TBSdkLog.e("ANet.SSL-ParcelablePublickey", "[writeToParcel]", th);
			} finally {
				// Runs even after a failed write, so dataSize reflects whatever the parcel holds
				// at that point.
				this.dataSize = parcel.dataSize();
			}
		}
	}
}
