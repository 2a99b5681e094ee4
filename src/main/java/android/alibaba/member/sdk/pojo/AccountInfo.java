/*
 * Holds one account's profile and session fields and moves them between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in exactly that order. CREATOR builds instances from a Parcel. The service type
 * constants name the strings that serviceType is compared against.
 */
package android.alibaba.member.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AccountInfo implements Parcelable {

    /**
     * Service type values are plain strings, so checks against serviceType must use equals, not
     * ==.
     */
    public static final String _SERVICE_TYPE_OFM = "ofm";
    public static final String _SERVICE_TYPE_IFM = "ifm";
    public static final String _SERVICE_TYPE_GS = "gs";
    public static final String _SERVICE_TYPE_CGS = "cgs";
    public static final String _SERVICE_TYPE_HKGS = "hkgs";
    public static final String _SERVICE_TYPE_TWGS = "twgs";
    public static final String _SERVICE_TYPE_CFM = "cfm";
    public static final String _SERVICE_TYPE_CNFM = "cnfm";

    /**
     * {@link AccountInfo#_SERVICE_TYPE_GS}
     * {@link AccountInfo#_SERVICE_TYPE_CGS}
     * {@link AccountInfo#_SERVICE_TYPE_IFM}
     * {@link AccountInfo#_SERVICE_TYPE_OFM}
     * {@link AccountInfo#_SERVICE_TYPE_CFM}
     * {@link AccountInfo#_SERVICE_TYPE_HKGS}
     * {@link AccountInfo#_SERVICE_TYPE_TWGS}
     */
    public String serviceType;
    /**
     * 加密的memberId
     */
    public String memberId;
    /**
     * 联系人姓名
     */
    public String lastName;
    /**
     * 加密的用户Id
     */
    public String loginId;
    /**
     * 手机号码
     */
    public String phoneNum;
    /**
     * 访问Token
     */
    public String accessToken;
    /**
     * 邮箱
     */
    public String email;
    /**
     * free Token超时时长
     *
     * @deprecated
     */
    @Deprecated
    public long accessTokenTimeOut;
    /**
     * 登录时返回的H5 Token
     *
     * @deprecated
     */
    @Deprecated
    public String havanaToken;
    public String aliId;
    /**
     * Kept as a String, not a boolean, so it is parceled with writeString and can be null.
     */
    public String isAdmin;
    public long companyId;
    /**
     * 联系人姓名
     */
    public String firstName;
    /**
     * 登录刷新Token
     */
    @Deprecated
    public String refreshToken;
    public String adminSeq;
    /**
     * token的刷新时间
     *
     * @deprecated
     */
    @Deprecated
    public long authorizedTimeLocal;
    /**
     * A primitive long, so it reads 0 when never set; the same holds for companyId.
     */
    public long vaccountId;
    public String phoneCountry;
    public String phoneArea;
    public String mobileNO;

    public String personStatus;
    public String country;
    public String countryFullName;

    // 公司相关
    public String portraitPath;
    public String companyName;
    // 公司主营类型
    public String[] businessTypes;
    public boolean isVMAccount;
    public String allAccountParam;
    public String errorMsg;
    public boolean isGoldSupplier;
    public int joiningYears;
    public boolean hasTAService;
    public boolean haveQuotePrivilege;
    public String gender;
    public String altEmail;
    public String address;
    public String zip;
    public String fax;
    public String faxNum;
    public String faxArea;
    public String faxCountry;
    public String department;
    public String jobTitle;
    public String originalPortraitPath;
    @Deprecated
    public String serverLocation;
    //是否尚未验证邮箱
    public boolean emailUnverified = false;
    //是否企业信息不完整
    public boolean companyIncompleted = false;
    public boolean hasCertificated;
    //标记当前账号的登录方式
    public String loginType;
    //标记当前账号的登录时间
    public String loginTime;

    /**
     * No field holds a file descriptor, so there are no special contents to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format. Each write must sit at the same position as
     * its read in AccountInfo(Parcel), or every later field is read shifted. Adding a field means
     * adding it at the same spot in both.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.lastName);
        dest.writeString(this.loginId);
        dest.writeString(this.accessToken);
        dest.writeString(this.havanaToken);
        dest.writeString(this.email);
        dest.writeLong(this.accessTokenTimeOut);
        dest.writeString(this.aliId);
        dest.writeString(this.isAdmin);
        dest.writeLong(this.companyId);
        dest.writeString(this.firstName);
        dest.writeString(this.refreshToken);
        dest.writeString(this.adminSeq);
        dest.writeLong(this.authorizedTimeLocal);
        dest.writeLong(this.vaccountId);
        dest.writeString(this.memberId);
        dest.writeString(this.personStatus);
        dest.writeString(this.country);
        dest.writeString(this.countryFullName);
        dest.writeString(this.phoneNum);
        dest.writeString(this.phoneCountry);
        dest.writeString(this.phoneArea);
        dest.writeString(this.mobileNO);
        dest.writeString(this.serviceType);
        dest.writeString(this.portraitPath);
        dest.writeString(this.companyName);
        dest.writeStringArray(this.businessTypes);
        // Each boolean is written as one byte, 1 for true and 0 for false. The reader turns any
        // non-zero byte back into true.
        dest.writeByte((byte) (this.isVMAccount ? 1 : 0));
        dest.writeString(this.allAccountParam);
        dest.writeString(this.errorMsg);
        dest.writeByte((byte) (this.isGoldSupplier ? 1 : 0));
        dest.writeInt(this.joiningYears);
        dest.writeByte((byte) (this.hasTAService ? 1 : 0));
        dest.writeByte((byte) (this.haveQuotePrivilege ? 1 : 0));
        dest.writeString(this.gender);
        dest.writeString(this.altEmail);
        dest.writeString(this.address);
        dest.writeString(this.zip);
        dest.writeString(this.fax);
        dest.writeString(this.faxNum);
        dest.writeString(this.faxArea);
        dest.writeString(this.faxCountry);
        dest.writeString(this.department);
        dest.writeString(this.jobTitle);
        dest.writeString(this.originalPortraitPath);
        dest.writeString(this.serverLocation);
        dest.writeByte((byte) (this.emailUnverified ? 1 : 0));
        dest.writeByte((byte) (this.companyIncompleted ? 1 : 0));
        dest.writeByte((byte) (this.hasCertificated ? 1 : 0));
        dest.writeString(this.loginType);
        dest.writeString(this.loginTime);
    }

    public AccountInfo() {
    }

    /**
     * The reads mirror writeToParcel one for one. For example, lastName is read first and loginId
     * second because they were written in that order.
     */
    public AccountInfo(Parcel in) {
        this.lastName = in.readString();
        this.loginId = in.readString();
        this.accessToken = in.readString();
        this.havanaToken = in.readString();
        this.email = in.readString();
        this.accessTokenTimeOut = in.readLong();
        this.aliId = in.readString();
        this.isAdmin = in.readString();
        this.companyId = in.readLong();
        this.firstName = in.readString();
        this.refreshToken = in.readString();
        this.adminSeq = in.readString();
        this.authorizedTimeLocal = in.readLong();
        this.vaccountId = in.readLong();
        this.memberId = in.readString();
        this.personStatus = in.readString();
        this.country = in.readString();
        this.countryFullName = in.readString();
        this.phoneNum = in.readString();
        this.phoneCountry = in.readString();
        this.phoneArea = in.readString();
        this.mobileNO = in.readString();
        this.serviceType = in.readString();
        this.portraitPath = in.readString();
        this.companyName = in.readString();
        // Must stay paired with writeStringArray; a null array written there yields null here.
        this.businessTypes = in.createStringArray();
        this.isVMAccount = in.readByte() != 0;
        this.allAccountParam = in.readString();
        this.errorMsg = in.readString();
        this.isGoldSupplier = in.readByte() != 0;
        this.joiningYears = in.readInt();
        this.hasTAService = in.readByte() != 0;
        this.haveQuotePrivilege = in.readByte() != 0;
        this.gender = in.readString();
        this.altEmail = in.readString();
        this.address = in.readString();
        this.zip = in.readString();
        this.fax = in.readString();
        this.faxNum = in.readString();
        this.faxArea = in.readString();
        this.faxCountry = in.readString();
        this.department = in.readString();
        this.jobTitle = in.readString();
        this.originalPortraitPath = in.readString();
        this.serverLocation = in.readString();
        this.emailUnverified = in.readByte() != 0;
        this.companyIncompleted = in.readByte() != 0;
        this.hasCertificated = in.readByte() != 0;
        this.loginType = in.readString();
        this.loginTime = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild AccountInfo, for example from Intent
     * extras or readParcelable.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new AccountInfo[size];
        }
    };

    /**
     * Stamps authorizedTimeLocal with the current wall-clock time in milliseconds and returns this
     * object for chaining.
     */
    private AccountInfo fulFill() {
        this.authorizedTimeLocal = System.currentTimeMillis();
        return this;
    }
}
