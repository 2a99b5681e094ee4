/*
 * Maps the fetch-module reply body: headers, HTTP status, a success flag and one module model. The
 * model extends the library's OreoModuleDO with a level string. OreoBizAppUtil fills the object
 * through getBody, and OreoFetchModuleTaskImpl passes getModel to onFetchModuleSuccess.
 */
package android.alibaba.oreo.pojo;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tmall.oreo.model.OreoModuleDO;

import java.io.Serializable;

public class OreoModuleFetchDO implements Serializable {
    public Object headers;

    public OreoModuleDOEx model;

    public int httpStatusCode;
    public boolean success;

    public Object getHeaders() {
        return headers;
    }
    public void setHeaders(Object headers) {
        this.headers = headers;
    }
    public void setModel(OreoModuleDOEx model) {
        this.model = model;
    }
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }
    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {

        // Model serialization is guarded: if it throws, an error is logged and the model part
        // stays blank, so toString still returns.
        String modelStr = "";
        try{
            modelStr = JSON.toJSONString(this.getModel());
        }catch (Exception e){
            Log.e("OreoModuleFetchDO","OreoModuleFetchDO toString Error!");
        }

        return "OreoModuleFetchDO{" +
                "headers=" + headers +
                ", model=" + modelStr +
                ", httpStatusCode=" + httpStatusCode +
                ", success=" + success +
                '}';
    }

    public OreoModuleDOEx getModel() {
        return model;
    }

    public static class OreoModuleDOEx extends OreoModuleDO{
        /**
         * The only field added to the library's module type; toString prints it first, followed by
         * inherited fields.
         */
        public String level;

        @Override
        public String toString() {
            return "OreoModuleDOEx{" +
                    "level='" + level + '\''+
                    "moduleName='" + moduleName + '\'' +
                    "moduleData='" + moduleData + '\'' +
                    "env='" + env + '\'' +
                    "disableUiCache='" + disableUiCache + '\''+
                    "version='" + version + '\''+
                    '}';
        }
    }

}
