/*
 * Carries the outcome of an SNS token request: a code, the token with its expiry, the user id and
 * name, or an error message. It can be passed between activities as a Parcelable or handed on as a
 * JSON string from toData().
 */
package com.alibaba.icbu.supplier.sns.plugin.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class SNSTokenResult implements Parcelable {
    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * 用户取消
     */
    public static final int CODE_CANCEL = 1;
    /**
     * 授权异常
     */
    public static final int CODE_ERROR = 2;

    /**
     * TOKEN数值
     */
    @JSONField(name = "token")
    public String token;
    /**
     * TOKEN过期时间
     */
    @JSONField(name = "expires")
    public long expires;
    /**
     * TOKEN错误时的错误信息
     */
    @JSONField(name = "errorMsg")
    public String errorMsg;
    /**
     * TOKEN请求结果代码
     */
    @JSONField(name = "code")
    public int code;

    /**
     * TOKEN用户名称
     */
    @JSONField(name = "userName")
    public String userName;
    /**
     * TOKEN在SNS机能的用户通行证
     */
    @JSONField(name = "userId")
    public String userId;


    /**
     * 创建出一个错误的状态
     *
     * @param code     错误代码 {@link #code}
     * @param errorMsg 错误信息
     * @return {@link SNSTokenResult} 实例
     */
    public static SNSTokenResult createFailed(int code, String errorMsg) {
        // Only code and errorMsg are set, so token, userName and userId stay null and expires
        // stays 0.
        SNSTokenResult result = new SNSTokenResult();
        result.code = code;
        result.errorMsg = errorMsg;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor reads them back in that
        // same order, so adding or moving a field means changing both.
        dest.writeString(token);
        dest.writeLong(expires);
        dest.writeString(errorMsg);
        dest.writeInt(code);
        dest.writeString(userName);
        dest.writeString(userId);
    }

    public SNSTokenResult() {
    }

    public SNSTokenResult(Parcel in) {
        token = in.readString();
        expires = in.readLong();
        errorMsg = in.readString();
        code = in.readInt();
        userName = in.readString();
        userId = in.readString();
    }

    /**
     * Used by the platform to rebuild instances, for example when one is read back through
     * Bundle.getParcelable.
     */
    public static final Creator<SNSTokenResult> CREATOR = new Creator<SNSTokenResult>() {
        @Override
        public SNSTokenResult createFromParcel(Parcel source) {
            return new SNSTokenResult(source);
        }

        @Override
        public SNSTokenResult[] newArray(int size) {
            return new SNSTokenResult[size];
        }
    };

    /**
     * 导出JSON格式的数据
     *
     * @return json格式的数据
     */
    public String toData() {
        // Keys come from the @JSONField names, and fastjson by default leaves out null fields. So
        // createFailed(CODE_ERROR, "x") yields only code 2, errorMsg "x" and expires 0.
        return JSON.toJSONString(this);
    }
}
