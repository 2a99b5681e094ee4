package com.alibaba.icbu.app.seller.util.filetransfer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * File Server 2.0 upload response.
 * 
 * @ClassName: FS2UploadRes
 *
 */
public class FS2UploadRes implements Parcelable {

    /**
     * Required by Parcelable; instances are rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<FS2UploadRes> CREATOR = new Parcelable.Creator<FS2UploadRes>() {
        @Override
        public FS2UploadRes[] newArray(int size) {
            return new FS2UploadRes[size];
        }

        @Override
        public FS2UploadRes createFromParcel(Parcel source) {
            return new FS2UploadRes(source);
        }
    };

	/**
     * A hash code stand for media id.
     */
    private String hash;
    
    private String height;
    
    private String width;
    
    /**
     * FS response status code.
     */
    private String code;
    
    /**
     * FS save path.
     */
    private String fs_url;
    
    /**
     *  File http url.
     */
    private String url;
    
    private long size;
    
    private String fileName;
    
    /**
     * default constructor
     */
    public FS2UploadRes() {
    }

    /**
     * Reads must follow the exact order and types of writeToParcel (hash, height, width, code,
     * fs_url, url, size, fileName). Changing one side without the other shifts every later field.
     */
    public FS2UploadRes(Parcel source) {
        this.hash = source.readString();
        this.height = source.readString();
        this.width = source.readString();
        this.code = source.readString();
        this.fs_url = source.readString();
        this.url = source.readString();
        this.size = source.readLong();
        this.fileName = source.readString();
    }

    /**
     * @return the hash
     */
    public String getHash() {
        return hash;
    }

    /**
     * @param hash
     *            the hash to set
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * @return the height
     */
    public String getHeight() {
        return height;
    }

    /**
     * @param height
     *            the height to set
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * @return the width
     */
    public String getWidth() {
        return width;
    }

    /**
     * @param width
     *            the width to set
     */
    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code
     *            the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the fs_url
     */
    public String getFs_url() {
        return fs_url;
    }

    /**
     * @param fs_url
     *            the fs_url to set
     */
    public void setFs_url(String fs_url) {
        this.fs_url = fs_url;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url
     *            the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }
    
    

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
    public String toString() {
        // fileName is not part of this text.
        return "FS2UploadRes [hash=" + hash + ", height=" + height + ", width=" + width + ", code=" + code
                + ", fs_url=" + fs_url + ", url=" + url + ", size=" + size + "]";
    }
	
	/**
	 * 将信息转为文件服务器格式的字符串
	 * @param defaultFileName
	 * @return
	 */
	public String toFileServerString(String defaultFileName){
        // A non-empty fileName wins; otherwise defaultFileName is used.
        String nameStr = "";
        if (!TextUtils.isEmpty(fileName)) {
            nameStr = fileName;
        } else {
            nameStr = defaultFileName;
        }
		// Builds one pipe-separated key:value record with fixed values for the slot fields, and
		// height and width are always sent as 0. Example: fs_url "a/b.jpg", url "u", name "b.jpg",
		// size 2048 gives
		// "fileId:0|fileSavePath:a/b.jpg|fileURL:u|fileName:b.jpg|fileSize:2048|fileHeight:0|…".
		// An unset fs_url or url appears as "null".
		return new StringBuilder().append("fileId:").append("0") // 第一张图片是0, 第二张图片是1, 以此类推
				.append("|").append("fileSavePath:").append(fs_url)
				.append("|").append("fileURL:").append(url)
				.append("|").append("fileName:").append(nameStr)
				.append("|").append("fileSize:").append(size)
				.append("|").append("fileHeight:").append("0")
				.append("|").append("fileWidth:").append("0")
				.append("|").append("fileDestOrder:").append("1") // 第一张默认为主图片(1)
				.append("|").append("fileSrcOrder:").append("0") // 第一张图片应该是0, 第二张图片是1, 以此类推
				.append("|").append("fileFlag:").append("add") // 全部都是add
				.append("|").append("isError:").append("false") // 全部都是false
				.toString();
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that FS2UploadRes(Parcel) reads back.
        dest.writeString(this.hash);
        dest.writeString(this.height);
        dest.writeString(this.width);
        dest.writeString(this.code);
        dest.writeString(this.fs_url);
        dest.writeString(this.url);
        dest.writeLong(this.size);
        dest.writeString(this.fileName);
    }
}
