/*
 * Runs an Oreo module update check on the network queue and reports the outcome to one registered
 * ICheckUpdateState listener. execute records a start time and signals onTaskBegin. A background
 * job then turns the item list into a JSON array of module names and asks OreoBizAppUtil for the
 * check-update result. The success callback forwards the model, or reports failure code 001 when
 * the result is null; the error callback reports a generic failure. Each path ends with onTaskEnd
 * and the elapsed milliseconds, and each callback is skipped if no listener is registered when it
 * runs.
 */
package android.alibaba.oreo.impl;

import android.alibaba.oreo.biz.OreoBizAppUtil;
import android.alibaba.oreo.pojo.OreoModuleCheckUpdateDO;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.tmall.oreo.network.ICheckUpdateState;
import com.tmall.oreo.network.ICheckUpdateTask;
import com.tmall.oreo.network.model.OreoCheckUpdateItem;

import java.util.List;

public class OreoCheckUpdateTaskImpl implements ICheckUpdateTask {

    /**
     * Read again inside the async callbacks, so registering or clearing a listener before they run
     * changes who, if anyone, is notified.
     */
    protected ICheckUpdateState mListener;
    protected List<OreoCheckUpdateItem> mCheckList;

    @Override
    public void registerListener(ICheckUpdateState listener) {
        this.mListener = listener;
    }

    @Override
    public void unregisterListener(ICheckUpdateState listener) {
        // Clears whichever listener is registered, whatever argument is passed.
        this.mListener = null;
    }

    @Override
    public void execute(final List<OreoCheckUpdateItem> checkList) {

        // Kept on the instance; the job itself reads the final parameter, not this field.
        this.mCheckList = checkList;
        // Baseline for the elapsed time passed to onTaskEnd; a callback at start + 350 reports
        // 350.
        final long start = System.currentTimeMillis();
        if (this.mListener != null) {
            this.mListener.onTaskBegin(System.currentTimeMillis());
        }

        Async.on(new Job<OreoModuleCheckUpdateDO>() {

            @Override
            public OreoModuleCheckUpdateDO doJob() throws Exception {

                // Each item contributes only its module name: items "a" and "b" give
                // [{"moduleName":"a"},{"moduleName":"b"}], and an empty list sends [].
                JSONArray checkMuduleItemList = new JSONArray();
                for(OreoCheckUpdateItem item : checkList){
                    JSONObject oreoCheckUpdateItem = new JSONObject();
                    oreoCheckUpdateItem.put("moduleName", item.moduleName);

                    checkMuduleItemList.add(oreoCheckUpdateItem);
                }

                OreoModuleCheckUpdateDO oreoResponse = null;
                try {
                    // OreoBizAppUtil already turns its failures into null, so a failed request
                    // normally reaches the success callback's null branch rather than this catch.
                    oreoResponse = OreoBizAppUtil.getInstance().checkOreoModuleUpdate(checkMuduleItemList.toJSONString());
                } catch (InvokeException | ServerStatusException e) {
                    e.printStackTrace();
                }

                return oreoResponse;
            }
        }).error(new android.nirvana.core.async.contracts.Error() {

            @Override
            public void error(Exception e) {
                if (mListener != null) {
                    // The failure code here is the literal "errCode", unlike the "001" used for a
                    // null result, so listeners can tell the two paths apart.
                    mListener.onCheckUpdateFailed("errCode", "Check update Task Error.");
                    mListener.onTaskEnd(System.currentTimeMillis() - start, false);
                }
            }
        }).success(new Success<OreoModuleCheckUpdateDO>() {

            @Override
            public void result(OreoModuleCheckUpdateDO oreoResponse) {

                // A null result means the request failed, returned a code other than 200, or could
                // not be parsed; it is reported as failure 001.
                if( null != oreoResponse){
                    if( mListener != null ){
                        mListener.onCheckUpdateSuccess(oreoResponse.getModel());
                        mListener.onTaskEnd(System.currentTimeMillis() - start, false);
                    }
                }else{
                    if (mListener != null) {
                        mListener.onCheckUpdateFailed("001", "oreoResponse is null");
                        mListener.onTaskEnd(System.currentTimeMillis() - start, false);
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
