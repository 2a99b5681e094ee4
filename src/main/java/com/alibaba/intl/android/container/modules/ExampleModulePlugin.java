/*
 * Demonstrates the plugin contract. The callback form handles method1, method2 and method3 and
 * reports all three as handled, while the synchronous form handles nothing.
 */
package com.alibaba.intl.android.container.modules;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.toastcompat.ToastCompat;

public class ExampleModulePlugin extends BaseModulePlugin
{

    /**
     * Shows a long toast, then sends a success carrying an empty JSON object.
     */
    private void exampleMethod1(Context context, ResultCallback callback) {
        ToastCompat.makeText(context, "恭喜你，成功了！！！", Toast.LENGTH_LONG).show();

        JSONObject ret = new JSONObject();
        Result r = Result.setResultSuccess(ret);
        callback.sendResult(r);
    }

    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject params)
    {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params, ResultCallback callback)
    {
        if (methodName.equals("method1"))
        {
            exampleMethod1(context, callback);
            return true;
        }
        else if(methodName.equals("method2"))
        {
            // method2 and method3 send nothing through the callback, and their return value is
            // discarded, so the caller receives no result for them.
            exampleMethod2();
            return true;
        }else if(methodName.equals("method3")){
            exampleMethod3();
            return true;
        }

        return false;
    }

    private Result exampleMethod2(){
        return null;
    }

    private Result exampleMethod3(){
        return null;
    }

    @Override
    public String getRegisterPluginToken()
    {
        return "UiKWfWaZXuPCysDIMwdHocmHlT74eetOu88N+0boVNg=";
    }
}
