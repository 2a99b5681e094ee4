/*
 * Holds the endpoint addresses used by the member SDK as string constants, with no behavior or
 * shared state. Each address is a full URL on one gateway host. Only the nested sign-in interface
 * builds its entries from a shared prefix; the top-level constants spell the host out in full. The
 * registration constants at the end carry a literal "{appkey}" segment that nothing in this class
 * replaces, so they are templates rather than usable addresses. All values are compile-time
 * constants, so other classes pick up a change here only when they are recompiled.
 */
package android.alibaba.member.sdk;

/**
 * Declares no instance members; every field is public, static and final, so callers read the
 * addresses through the class name without creating an instance.
 */
public class ApiConfig {
    /**
     * Interface fields are implicitly public, static and final, so these entries are constants
     * just like the class fields even without modifiers, and are read as
     * ApiConfig.ThirdPartySignIn followed by the field name.
     */
    public interface ThirdPartySignIn {

        /**
         * Ends in a slash, so each sign-in entry appends a path with no leading slash.
         * Concatenating two constants is itself a constant expression, so the entries stay
         * compile-time constants. Editing this value moves only the three sign-in entries, not the
         * top-level URLs, which repeat the host themselves.
         */
        String DOMAIN = "https://gateway.alibaba.com/openapi/";

        /**
         * 第三方账号授权登录绑定接口
         */
        String _SNS_BIND_LOGIN = DOMAIN + "param2/10/ali.intl.mobile/snsBindLogin/74147";

        /**
         * 绑定登录补全信息（后验）
         */
        String _SNS_LOGIN_AFTER_ADD_INFO = DOMAIN + "param2/10/ali.intl.mobile/snsLoginAfterAddInfo/74147";

        /**
         * 绑定登录冲突重新登录接口
         */
        String _SNS_LOGIN_WHEN_CONFLICT = DOMAIN + "param2/10/ali.intl.mobile/snsLoginWhenConflict/74147";
    }

    /**
     * 申请access_token
     */
    public final static String _MEMBER_ASK_ACCESS_TOKEN_INTL =
            "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/intlSafeAuth/74147";

    /**
     * 申请access_token
     */
    public final static String _MEMBER_ASK_ACCESS_TOKEN =
            "https://gateway.alibaba.com/openapi/param2/3/system.oauth2/safeAuth/74147";

    /**
     * 刷新access_token
     */
    public final static String _MEMBER_ASK_REFRESH_TOKEN =
            "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/getAccessToken/74147";


    /**
     * 记录用户操作.
     */
    public final static String _RECORD_USER_ACTION =
            "https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.intl.mobile.saveUserAction/74147";

    /**
     * 获取当前用户名下账户信息
     */
    public final static String _MEMBER_ASK_ACCOUNT_INFO =
            "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByLoginIdNew/74147";

    /**
     * 设置/更新当前登录用户的信息.
     */
    public final static String _MEMBER_EDIT_ACCOUNT_INFO =
            "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/editAccountInfo/74147";

    /**
     * 获取当前用户名下authenticationInfo列表.
     */
    public final static String _MEMBER_ASK_IDENTITYINFO =
            "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getIdentityInfo/74147";

    /**
     * 按关联关系获取账户信息
     */
    public final static String _MEMBER_ASK_RELATED_ACCOUNT_INFO =
            "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelation/74147";

    /**
     * 按关联关系获取账户信息（新）
     */
    public final static String _MEMBER_ASK_RELATED_ACCOUNT_INFO_NEW =
            "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getAccountInfoByRelationNew/74147";


    /**
     * 退出登录.
     */
    public final static String _MEMBER_LOG_OUT = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/logout/74147";

    /**
     * 登录异常信息收集接口
     */
    public final static String _MEMBER_LOGIN_ERROR_INFO_STORE =
            "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/loginErrorInfoStore/74147";

    // ----------------------------------------------- 帐号互通 --------------------------------------------

    /**
     * 扫描二维码.
     */
    public final static String _MEMBER_AUTO_SIGN_IN_SCAN_QR_CODE = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/scanedQrCode/74147";

    /**
     * 取消二维码登录.
     */
    public final static String _MEMBER_AUTO_SIGN_IN_CANCEL_QR_CODE = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/canceledQrCode/74147";

    /**
     * 确认二维码登录.
     */
    public final static String _MEMBER_AUTO_SIGN_IN_CONFIRM_QR_CODE = "https://gateway.alibaba.com/openapi/param2/1/system.oauth2/confirmedQrCode/74147";

    // -------------------------------------------- ASK发名片 --------------------------------------------------

    /**
     * 发送名片.
     */
    public final static String _MEMBER_ASK_SEND_BUSINESS_CARD = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendBusinessCard/74147";

    // -------------------------------------------- 权限校验与登录信息收集 --------------------------------------------------

    public final static String _CHECK_AUTH_PLACE_ORDER = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkPlaceOrderAuth/74147";
    /**
     * Differs from the constant above only in its path segment: this one targets the read-order
     * check and the one above targets the place-order check.
     */
    public final static String _MEMBER_ORDER_PERMISSION = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkReadOrderAuth/74147";
    /**
     * The declaration is split over two lines, but it still forms one constant string under the
     * same mobile API path as its neighbours.
     */
    public final static String _COLLECT_LOGIN_INFO =
            "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/collectLoginInfo/74147";

    /**
     * Ends in the same fixed last segment as the earlier constants, unlike the registration
     * templates below, which end in the "{appkey}" placeholder instead.
     */
    public final static String _FREE_CALL_VERIFYCALLAUTH = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/verifyCallAuth/74147";
    /**
     * Holds only the bare address; nothing in this class adds query or body parameters, so every
     * argument for the token request must be supplied by the code that sends it.
     */
    public final static String _GET_HAVANA_SSO_TOKEN = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/applySsoToken/74147";

    // -------------------------------------------- 注册页面 --------------------------------------------------

    /**
     * 获取某一国家所在区域的country信息列表，用于提示用户输入的国家名是否正确、从而得到国家名称的国际统一编码（ countryAbbr）
     */
    public final static String _GET_REGISTER_COUNTRY_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCountrysInfoByInputedPartialCountryName/{appkey}";

    /**
     * 发送短信验证码
     */
    public final static String _SEND_JOIN_IN_SMS = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sendJoinInSMS/{appkey}";

    /**
     * 验证短信验证码
     */
    public final static String _VALIDATE_JOIN_IN_SMS = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/validateJoinInSMS/{appkey}";

    /**
     * 提交注册信息
     */
    public final static String _SUBMIT_IFM_JOIN_IN_FORM = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitIFMJoinInForm/{appkey}";

    /**
     * 提交注册预填信息
     */
    public final static String _SUBMIT_CNFM_JOIN_IN_FORM = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitJoinInForm/{appkey}";
}
