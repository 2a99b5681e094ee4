/*
 * Keeps, per data id and type, the last synced data version in the local _accs_push_data table and
 * syncs it with the server. auditAccs checks the bind and downgrade flags: when bound it sends the
 * local version as a notice, otherwise it pulls the records changed since that version and hands
 * them to AccsDispatcher. Both calls read the version under the class lock, build a nonce from the
 * data id and time, and run on the network queue. One retry counter caps calls marked as retries.
 * Every first call resets it, and so does every version save.
 */
package android.alibaba.businessfriends.sdk.biz;

import android.alibaba.businessfriends.accs.AccsDatabaseConstants;
import android.alibaba.businessfriends.accs.AccsDispatcher;
import android.alibaba.businessfriends.sdk.api.ApiAccs;
import android.alibaba.businessfriends.sdk.api.ApiAccs_ApiWorker;
import android.alibaba.businessfriends.sdk.pojo.AccsPushData;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;

import java.util.ArrayList;

/**
 * Accs 的同步，比较麻烦，关于给出tag的建议
 *
 * <br>1. 如果未接收到pushData，分bind用户成功和bind用户失败，调用不一样的命令<br>
 */
public class BizAccs implements ApiTableClazzDeclare{
    //~ 类变量
    private static BizAccs sSingltone;

    //~ 类常量
    /**记录bindApp是否成功的key*/
    private final String IS_ACCS_BIND_APP_SUCCESS = "is_accs_bind_app_success";
    /**记录bindUser是否成功的key*/
    private final String IS_ACCS_BIND_USER_SUCCESS = "is_accs_bind_user_success";
    /**记录是否accs降级的key*/
    private final String IS_ACCS_DOWNGRADE = "is_accs_downgrade";

    /**本次数据同步请求已经重试的次数*/
    private final String ACCS_RETRY_TIMES = "ACCS_RETRY_TIMES";

    /**
     * A call marked as a retry is refused once the counter exceeds this value. From a reset
     * counter of 0, three retries see 0, 1 and 2, go through and raise it to 3, so the fourth
     * retry returns early.
     */
    private static final int ACCS_RETRY_MAX_TIMES = 2;

    //~ 类方法
    public static synchronized BizAccs getInstance(){
        // Lazily creates one shared instance; the method is synchronized so two first callers
        // cannot both construct it. The constructor is public, so other instances can still be
        // made, each with its own retry counter.
        if (sSingltone == null){
            sSingltone = new BizAccs();
        }

        return  sSingltone;
    }

    //~ 构造方法区
    public BizAccs(){
        // Hands this object to the database cache. Its getTableClazzDeclare lists the column class
        // for the accs table.
        DatabaseCache.getInstance().declareColumnsClass(this);
        resetAccsRetryTimes();
    }

    //~ 实例字段
    private ApiAccs mApiScSupport = new ApiAccs_ApiWorker();

    /**本次同步，已经重试的次数*/
    private int mAccsRetryTimes = 0;


    //~ 方法区
    /**
     * 查看本地是否存在accs数据的记录
     *
     * @param dataId
     * @param type
     * @return
     */
    public int getAccsDataVersion(String dataId, String type){
        // Locks on the class object, the same lock saveAccsDataVersion takes, so version reads and
        // saves through this class run one at a time across all instances.
        synchronized (BizAccs.class){
            int version = 0;

            //app和域，不能为空
            if (TextUtils.isEmpty(type)){
                // An empty type, a missing helper, no matching row or any query error all give
                // version 0, so callers then notify or pull from version 0.
                return version;
            }
            SQLiteOpenManagerPersonal helper = SQLiteOpenManagerPersonal.getInstance();
            if (null == helper){
                return version;
            }

            StringBuilder sb = new StringBuilder();
            // Parameterised query on data id and type, limited to the first matching row.
            String sqlSelectBadge2 = sb.append("SELECT ")
                    .append("_version")
                    .append(" FROM ")
                    .append("_accs_push_data")
                    .append(" where ")
                    .append("_data_id")
                    .append(" =? "+" and ")
                    .append("_type")
                    .append("=? "+" LIMIT 0, 1")
                    .toString();


            Cursor cursor = null;
            try{

                cursor = helper.doQueryDataAction(sqlSelectBadge2, new String[]{dataId,type});
                if (cursor.moveToFirst()){
                    version = cursor.getInt(cursor.getColumnIndex("_version"));
                }


            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (cursor != null){
                    cursor.close();
                }
            }

            return version;
        }

    }

    public void saveAccsData2File(String method, String body){

    }

    /**
     * 数据到来后，需要存入
     * @param dataId
     * @param type
     */
    public void saveAccsDataVersion(String dataId,String type, int version){
        // Takes the same class lock as getAccsDataVersion.
        synchronized (BizAccs.class){
            try{
                //存库说明同步数据成功了，accs重试调用次数恢复为0
                resetAccsRetryTimes();

                SQLiteOpenManagerPersonal helper = SQLiteOpenManagerPersonal.getInstance();
                if (null == helper){
                    return;
                }

                ContentValues cv = new ContentValues();
                cv.put("_data_id",dataId);
                cv.put("_type",type);
                cv.put("_version",version);

                // Passes the row together with a where clause on data id and type, so the helper
                // can locate an earlier row for the same pair. Any error is printed and swallowed,
                // but the retry counter has already been reset by then.
                helper.doSaveDataAction("_accs_push_data",cv,
                        "_data_id=? and _type=?" ,
                        new String[]{dataId,type});

            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    /**
     * 根据当前accs绑定状态，调用不同的api，将本地数据version同步到服务器端
     *
     * @param dataId
     * @param type
     */
    public void auditAccs(Context context,String token, String dataId, String type){
        //根据当前accs绑定状态，调用不同的方法
        if (isAccsBindSuccess(context)){
            //如果accs绑定成功，那么就通知服务器当前的数据版本
            dataVersionNotice(token,dataId, type);

        }else {
            //如果accs未绑定成功，那么就调用拉取增量变更的数据
            pullChangedRecords(token,dataId, type);
        }
    }

    /**
     * 数据最新版本号的数据通知
     * @param token
     * @param dataId
     * @param type
     */
    public void dataVersionNotice(final String token, String dataId, final String type){
        dataVersionNotice(token,dataId,type,false);
    }

    /**
     * 数据最新版本号的数据通知
     * @param token
     * @param dataId
     * @param type
     * @param isFromRetry accs调用失败，是由于自己重试进入此方法，还是用户的首次进入
     */
    public void dataVersionNotice(final String token, String dataId, final String type, boolean isFromRetry){
        /**
         * 首次调用时，初始化次数
         */
        if (!isFromRetry){
            // A first call starts a new sync, so the counter restarts at 0 whatever earlier
            // retries left.
            resetAccsRetryTimes();

        }else {
            //如果已经达到重试次数，就直接返回
            if (isStopAccsPull()){
                // Retries check the limit before counting themselves; the ACCS_RETRY_MAX_TIMES
                // comment has the trace.
                return;
            }else {
                //如果能重试，就计数增加
                addAccsRetryTimes();
            }


        }

        //如果不存在token,说明还未登录,直接返回
        if (TextUtils.isEmpty(token)){
            // The counter is already updated by this point, so a retry without a token still uses
            // up one attempt.
            return;
        }

        // The version is read now, on the calling thread, so the request carries the version
        // stored at call time even if a save lands before the job runs.
        final int version = getAccsDataVersion(dataId, type);
        final long timestamp = System.currentTimeMillis();
        // The nonce is derived from the data id and this millisecond timestamp, and is sent with
        // the request.
        final String aop_nonce = RandomUtil.getAopNonce(dataId,timestamp);

        // Runs the request on the network queue. The Boolean read from the success field of the
        // body stays inside the job; this method itself returns nothing.
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                OceanServerResponse response = mApiScSupport.dataVersionNotice(token,version, type,
                        aop_nonce);

                return (Boolean) response.getBody(Boolean.class,"success");
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 根据服务器端的返回，分发拉取到的变更数据
     *
     * @param token
     * @param dataId
     * @param type
     */
    public void pullChangedRecords(final String token, String dataId, final String type){
        pullChangedRecords(token,dataId,type,false);
    }

    /**
     * 根据服务器端的返回，分发拉取到的变更数据
     *
     * @param token
     * @param dataId
     * @param type
     * @param isFromRetry accs调用失败，是由于自己重试进入此方法，还是用户的首次进入
     */
    public void pullChangedRecords(final String token, String dataId, final String type, boolean isFromRetry){
        // Same counter handling as the four-argument dataVersionNotice: reset on a first call, and
        // on a retry a limit check followed by an increment.
        if (!isFromRetry){
            resetAccsRetryTimes();

        }else {
            //如果已经达到重试次数，就直接返回
            if (isStopAccsPull()){
                return;
            }else {
                //如果能重试，就计数增加
                addAccsRetryTimes();
            }


        }


        //如果不存在token,说明还未登录,直接返回
        if (TextUtils.isEmpty(token)){
            return;
        }


        final int version = getAccsDataVersion(dataId,type);
        final long timestamp = System.currentTimeMillis();
        final String aop_nonce = RandomUtil.getAopNonce(dataId,timestamp);

        Async.on(new Job<AccsPushData>() {
            @Override
            public AccsPushData doJob() throws Exception {
                OceanServerResponse response = mApiScSupport.pullChangeRecords(token,version,
                        type, aop_nonce);

                AccsPushData accsPushData = null;

                //如果返回码不是成功，那么就直接返回
                if (null == response || response.responseCode != 200){
                    // A null response or any status other than 200 ends the job with null, and
                    // nothing is dispatched.
                    return  accsPushData;

                }

                saveAccsData2File("pull",response.entity);

                // The body is parsed as AccsPushData and handed to AccsDispatcher from inside the
                // job, on the network queue's thread.
                accsPushData = (AccsPushData) response.getBody(AccsPushData.class);

                AccsDispatcher.getInstance().onAccsDataReceive(accsPushData);



                return accsPushData;


            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 保存accs是否bindApp成功
     *
     * @param success
     */
    public void saveAccsBindAppSuccess(Context ctx, boolean success){

        AppCacheSharedPreferences.putCacheBoolean(ctx,IS_ACCS_BIND_APP_SUCCESS,success);
    }

    /**
     * 保存accs是否bindUser成功
     *
     * @param success
     */
    public void saveAccsBindUserSuccess(Context ctx, boolean success){
        AppCacheSharedPreferences.putCacheBoolean(ctx,IS_ACCS_BIND_USER_SUCCESS,success);
    }

    /**
     * 保存是否accs降级
     *
     * @param downgrade
     */
    public void saveAccsDowngrade(Context ctx, boolean downgrade){
        AppCacheSharedPreferences.putCacheBoolean(ctx,IS_ACCS_DOWNGRADE,downgrade);
    }

    /**
     * accs是否绑定成功且未降级
     */
    public boolean isAccsBindSuccess(Context context){
        // Bound means the user bind flag is true and the downgrade flag is false, plus, when an
        // AccsInterface instance exists, its own app bind check. For example, user true, downgrade
        // false and no interface give true. The app bind flag saved by saveAccsBindAppSuccess is
        // not consulted here.
        AccsInterface accsInterface = AccsInterface.getInstance();
        boolean isBindSuccess = false;


        if (accsInterface == null){
            //如果ussapp没有accs,那么看user的状态是啥

            isBindSuccess =
                    (isAccsBindUserSuccess(context) && !isAccsDowngrade(context)) ;

        }else {
            //如果ussapp有accs,那么先看app的状态，再看user的状态，任意为false,一定降级

            //是否都绑定成功
            isBindSuccess =
            (accsInterface.isAccsBindAppSuccess(context)
                    && isAccsBindUserSuccess(context)
                    && !isAccsDowngrade(context)) ;
        }

        return isBindSuccess;
    }

    public boolean isAccsBindUserSuccess(Context ctx){
        // A missing key reads as false, so before any bind result is saved the user counts as
        // unbound and auditAccs takes the pull path.
        return AppCacheSharedPreferences.getCacheBoolean(ctx,IS_ACCS_BIND_USER_SUCCESS,false);

    }


    public boolean isAccsDowngrade(Context ctx){
        return AppCacheSharedPreferences.getCacheBoolean(ctx,IS_ACCS_DOWNGRADE,false);
    }

    /**
     * add重试调用计数
     */
    public void addAccsRetryTimes(){
        mAccsRetryTimes ++;
    }

    /**
     * accs重试调用(指令同步数据)的计数是否已超过最大次数
     * @return
     */
    public boolean isStopAccsPull(){
        // The comparison is strictly greater, so a counter equal to the maximum still permits one
        // more retry.
        return mAccsRetryTimes > ACCS_RETRY_MAX_TIMES;
    }

    /**
     * accs重试调用计数变为0
     */
    public void resetAccsRetryTimes(){

        mAccsRetryTimes = 0;
    }

    //~ Declare table class
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        // Lists the column class the database cache uses for this object's table; the constructor
        // registers this object with that cache.
        ArrayList<Class<?>> list =  new ArrayList<>();
        list.add(AccsDatabaseConstants.ColumnsAccsInfo.class);
        return list;
    }
}
