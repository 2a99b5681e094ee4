/*
 * Uploads a local file to OSS in three steps, each tied to the WORKLINK_ATTACHMENT_UPLOAD gateway
 * API. Step one is a type "1" request (getOssSignature), wrapped in a credential provider, whose
 * reply holds either a ready url or temporary credentials, bucket, endpoint and key. These are
 * packed into an OSSToken. If a url is present, uploadFileToOss returns it without uploading.
 * Otherwise it puts the file with an OSSClient fed by the same provider, then sends a type "2"
 * request (getAttachmentUrl) whose JSON result string is returned. A failure at any step yields
 * null.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.oss;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadToOssManager implements OssUploadInterface{

    /**
     * uc pic
     */
    public static final String FILE_TYPE_PIC = "pic";
    /**
     * uc附件
     */
    public static final String FILE_TYPE_ATTACHMENT = "attachment";

    private static final String TAG = "UploadToOssManager";

    /**
     * Shared by both gateway steps; the account passed to each request comes from accountManager.
     */
    NetProviderProxy mNetProviderProxy = NetProviderProxy.getInstance();

    /**
     * Created lazily by getInstance, which runs under the class lock.
     */
    private static volatile UploadToOssManager instance;

    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    private UploadToOssManager() {
    }
    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized UploadToOssManager getInstance() {
        if ( instance == null ) {
            instance = new UploadToOssManager();
        }
        return instance;
    }

    /**
     * Returns the text after the last File.separator, or the whole path when there is none. For
     * example, with "/" as separator, "/sdcard/a/b.jpg" gives "b.jpg". filePath must not be null.
     */
    protected String getFileName( String filePath ) {
        String fileName = filePath;
        final int index = filePath.lastIndexOf( File.separator );
        if ( index >= 0 ) {
            fileName = filePath.substring( index + 1, filePath.length() );
        }
        return fileName;
    }

    /**
     * 创建OSSCredentialProvider
     * @param longNick
     * @param filePath
     * @param fileType
     * @return
     */
    @Override
    public OSSFederationCredentialProvider createOSSCredentialProvider( final String longNick, final String filePath, final String fileType ) {

        // Each call to getFederationToken issues a fresh step-one request built from the captured
        // longNick, filePath and fileType.
        return new OSSFederationCredentialProvider() {

            @Override
            public OSSFederationToken getFederationToken() {
                String fileName = getFileName( filePath );
                String md5 = MD5Util.getMD5String( filePath );
                JSONObject node = getOssSignature( longNick, fileName, md5, fileType );
                // A null node means step one failed; returning null makes uploadFileToOss stop.
                // The expiration is in seconds: at 1,000,000 ms it is 1000 + 300 = 1300.
                if ( node != null ) {
                    // 简单设置失效时间为5分钟后
                    long expiration = System.currentTimeMillis() / 1000L + 5 * 60;
                    String url = node.optString( "url" );
                    // A non-empty url means the server already holds this file. The token then
                    // carries no credentials, only the key and md5 from "node" plus the local file
                    // name.
                    if ( StringUtils.isNotEmpty( url ) ) {
                        JSONObject fileNode = node.optJSONObject( "node" );
                        String ossKey = fileNode.optString( "oss_key" );
                        String nodeMd5 = fileNode.optString( "md5" );
                        return new OSSToken( null, null, null, expiration, null, null, ossKey, url, nodeMd5, fileName );
                    }
                    else {
                        // No url: the temporary access key, secret, security token and upload
                        // target come from the "token" object.
                        JSONObject token = node.optJSONObject( "token" );
                        String ossKey = token.optString( "oss_key" );
                        String accessKeyId = token.optString( "access_key_id" );
                        String accessKeySecret = token.optString( "access_key_secret" );
                        String securityToken = token.optString( "security_token" );
                        String bucket = token.optString( "bucket" );
                        String endPoint = token.optString( "end_point" );

                        // This branch keeps the locally computed md5, while the url branch uses
                        // the server's.
                        return new OSSToken( accessKeyId, accessKeySecret, securityToken, expiration, bucket, endPoint, ossKey, url, md5, fileName );
                    }

                }
                return null;
            }
        };
    }

    /**
     * 上传文件到oss
     * @param longNick
     * @param filePath
     * @param fileType
     * @return
     */
    @Override
    public String uploadFileToOss( final String longNick, String filePath, String fileType ) {
        // A null or empty path returns null before any network call.
        if ( StringUtils.isEmpty( filePath ) ) {
            return null;
        }
        OSSFederationCredentialProvider provider = createOSSCredentialProvider( longNick, filePath, fileType );
        OSSToken token = null;
        try {
            // The cast holds because the provider built above returns only OSSToken or null. A
            // ClientException is printed and leaves token null.
            token = (OSSToken)provider.getValidFederationToken();
        } catch (ClientException e) {
            e.printStackTrace();
        }
        if ( token == null ) {
            LogUtil.d( TAG, "接口调用失败" );
            // 第一步调用接口失败
            return null;
        }
        // Duplicate upload: the plain url is returned, not the JSON string that step three
        // returns.
        if ( StringUtils.isNotEmpty( token.getUrl() ) ) {
            // 接口重复上传的情况
            LogUtil.d( TAG, "文件重复上传 " + filePath );
            return token.getUrl();
        }
        // The client gets the provider rather than the token, so it draws credentials from the
        // same source as step one.
        OSS oss = new OSSClient( AppContext.getInstance().getContext(), token.getEndPoint(),  provider );
        // Bucket and key come from step one; the file is read from filePath.
        PutObjectRequest put = new PutObjectRequest( token.getBucket(), token.getOssKey(), filePath );

        try {
            PutObjectResult putObjectResult = oss.putObject( put );
            LogUtil.d( TAG, "上传成功 " + filePath +" oss返回值" + putObjectResult.getServerCallbackReturnBody() );
        } catch ( Exception e ) {
            LogUtil.d( TAG, "上传失败 " + filePath );
            LogUtil.e( TAG, e.getMessage() );
            return null;
        }
        // Step three reuses the key, file name and md5 carried by the token.
        return getAttachmentUrl( longNick, token.getOssKey(), fileType, token.getFileName(), token.getMd5() );
    }

    /**
     * Inner class that adds the upload target (bucket, endpoint, key), the duplicate url and the
     * file identity to the SDK token. Tokens from the url branch hold null credentials.
     */
    public class OSSToken extends OSSFederationToken {
        private String bucket;

        private String endPoint;

        private String ossKey;

        private String url;

        private String md5;

        private String fileName;

        public String getBucket() {
            return bucket;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public String getOssKey() {
            return ossKey;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * Expiration is in seconds and goes to the superclass with the three credential strings.
         */
        public OSSToken( String tempAk, String tempSk, String token, long expiration, String bucket, String endPoint, String ossKey, String url, String md5, String fileName ) {
            super( tempAk, tempSk, token, expiration );
            this.bucket = bucket;
            this.endPoint = endPoint;
            this.ossKey = ossKey;
            this.url = url;
            this.md5 = md5;
            this.fileName = fileName;
        }
    }

    /**
     * 根据fileName、fileType、md5等换取ossKey
     * @param longNick
     * @param fileName
     * @param md5
     * @param fileType
     * @return
     */
    protected JSONObject getOssSignature( String longNick, String fileName, String md5, String fileType ) {

        // Type "1" marks step one. The method returns the object stored under the API's method
        // name in the JSON result, or null if the call fails or that object is absent.
        Map<String, String> params = new HashMap<String, String>();
        params.put( "type", "1" );
        params.put( "tokenType", "0" );
        params.put( "fileType", fileType );
        params.put( "fileName", fileName );
        params.put( "md5", md5 );
        IAccount account = accountManager.getAccount( longNick );
        // The result comes back from this call directly, so the caller waits for the network round
        // trip.
        APIResult result = mNetProviderProxy.requestWGApi( account, JDY_API.WORKLINK_ATTACHMENT_UPLOAD, params, null );
        if ( result != null && result.isSuccess() ) {
            JSONObject jsonObject = result.getJsonResult();
            // 返回值含临时访问凭证，不写入日志
            LogUtil.d( TAG, "第一步获取key" );
            JSONObject node = jsonObject.optJSONObject( JDY_API.WORKLINK_ATTACHMENT_UPLOAD.method );
            return node;
        }
        else {
            LogUtil.d( TAG, "第一步获取key失败" );
        }
        return null;
    }

    /**
     * 根据ossKey 换取文件url
     * @param longNick
     * @param ossKey
     * @param fileType
     * @param fileName
     * @param md5
     * @return
     */
    protected String getAttachmentUrl( String longNick, String ossKey, String fileType, String fileName, String md5 ) {
        // Type "2" marks step three and adds ossKey to the step-one fields. The whole result
        // object is returned as a JSON string, not a bare url.
        Map<String, String> params = new HashMap<String, String>();
        params.put( "type", "2" );
        params.put( "tokenType", "0" );
        params.put( "fileType", fileType );
        params.put( "fileName", fileName );
        params.put( "md5", md5 );
        params.put( "ossKey", ossKey );
        IAccount account = accountManager.getAccount( longNick );
        APIResult result = mNetProviderProxy.requestWGApi( account, JDY_API.WORKLINK_ATTACHMENT_UPLOAD, params, null );
        if ( result != null && result.isSuccess() ) {
            JSONObject jsonObject = result.getJsonResult();
            JSONObject jsonResult = jsonObject.optJSONObject( JDY_API.WORKLINK_ATTACHMENT_UPLOAD.method );
            // A successful call whose result lacks "node" also returns null, but without the
            // failure log.
            if (  jsonResult != null && jsonResult.has( "node" ) ) {
                LogUtil.d( TAG, "第三步通知服务端上传完成 " + jsonObject );
                return jsonResult.toString();
            }
        }
        else {
            LogUtil.d( TAG, "第三步通知服务端上传失败" );
        }
        return null;
    }

}
