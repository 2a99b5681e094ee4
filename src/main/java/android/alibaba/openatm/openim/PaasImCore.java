/*
 * Holds one account's ids and lazily builds three message SDK services for it: a data service
 * facade, a search service and a login service. Each getter follows the same steps: fill a missing
 * ali id from the current account, return null if there is still none, and otherwise build the
 * service once from an identifier derived from the ali id and cache it. The setters drop all three
 * cached services whenever the login id or ali id actually changes, so the next getter call builds
 * them again for the new ids. No method here is synchronized.
 */
package android.alibaba.openatm.openim;

import android.alibaba.member.base.MemberInterface;
import com.alibaba.openatm.util.ImLog;
import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.search.api.ISearchService;

public class PaasImCore {

    private static final String TAG = "PaasImCore";

    private String mAliId;
    private String mLoginId;

    /**
     * Cached services; each is only set while mAliId is non-empty, and either setter clears all
     * three together.
     */
    private IDataSDKServiceFacade mServiceFacade;
    private ISearchService mSearchService;
    private ILoginService mLoginService;

    public PaasImCore(String loginId, String aliId){
        this.mLoginId = loginId;
        this.mAliId = aliId;

        if(ImLog.debug()){
            ImLog.e(TAG,"loginId="+loginId+" ,aliId="+aliId);
        }
    }

    public IDataSDKServiceFacade getServiceFacade(){
        String aliId = mAliId;
        // Filling mAliId here needs no cache reset: the caches are only non-null after a non-empty
        // ali id was seen, and any change since then went through setAliId, which cleared them.
        if(TextUtils.isEmpty(aliId)){
            aliId = mAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            if(ImLog.debug()){
                ImLog.e(TAG,"getServiceFacade() PreAliId Error. aliId="+aliId);
            }
        }

        if(TextUtils.isEmpty(aliId)){
            if (ImLog.debug()) {
                ImLog.e(TAG,"aliId Error");
            }
            // Null means no account is known yet; a later call, after sign-in or setAliId, can
            // still build the service.
            return null;
        }

        if(mServiceFacade == null){
            String identifier  = TaoIdentifierProvider.getIdentifier(aliId);
            // The same "im_bc" value is passed when building the login service.
            mServiceFacade = MsgSdkAPI.getInstance().getDataService(identifier,"im_bc");
        }
        return mServiceFacade;
    }

    public ISearchService getSearchService(){
        String aliId = mAliId;
        if(TextUtils.isEmpty(aliId)){
            aliId = mAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            if(ImLog.debug()){
                ImLog.e(TAG,"getSearchService() PreAliId Error. aliId="+aliId);
            }
        }

        if(TextUtils.isEmpty(aliId)){
            if (ImLog.debug()) {
                ImLog.e(TAG,"getSearchService() aliId Error");
            }
            return null;
        }

        // Same lazy build as the data facade, but the search service takes only the identifier.
        if(mSearchService == null){
            String identifier  = TaoIdentifierProvider.getIdentifier(aliId);
            mSearchService = MsgSdkAPI.getInstance().getSearchService(identifier);
        }
        return mSearchService;
    }

    public ILoginService getLoginService(){
        String aliId = mAliId;
        if(TextUtils.isEmpty(aliId)){
            aliId = mAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            if(ImLog.debug()){
                ImLog.e(TAG,"getLoginService() PreAliId Error. aliId="+aliId);
            }
        }
        if(TextUtils.isEmpty(aliId)){
            if (ImLog.debug()) {
                ImLog.e(TAG,"getLoginService() aliId Error");
            }
            return null;
        }

        if(mLoginService == null){
            String identifier  = TaoIdentifierProvider.getIdentifier(aliId);
            mLoginService = MsgSdkAPI.getInstance().getLoginService(identifier,"im_bc");
        }
        return mLoginService;
    }

    public String getAliId() {
        return mAliId;
    }

    public String getLoginId() {
        return mLoginId;
    }


    public void setAliId(String aliId) {
        if(ImLog.debug()){
            ImLog.e(TAG,"setAliId mAliId="+mAliId+" ,aliId="+aliId);
        }

        // TextUtils.equals treats two nulls as equal, so setting the same id keeps the cached
        // services; a different id, including null, clears all three.
        if(!TextUtils.equals(aliId,mAliId)){
            mAliId = aliId;
            mServiceFacade = null;
            mSearchService = null;
            mLoginService = null;
        }
    }

    public void setLoginId(String loginId) {
        if(ImLog.debug()){
            ImLog.e(TAG,"setLoginId mLoginId="+mLoginId+" ,loginId="+loginId);
        }
        // Changing the login id also clears every service, even though the identifier used to
        // build them comes only from the ali id.
        if(!TextUtils.equals(loginId,mLoginId)){
            mLoginId = loginId;
            mServiceFacade = null;
            mSearchService = null;
            mLoginService = null;
        }
    }
}
