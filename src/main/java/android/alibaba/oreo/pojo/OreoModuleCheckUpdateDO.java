/*
 * Maps the check-update reply body: headers, the HTTP status, a success flag and a model. The
 * model extends the library's OreoCheckUpdateDO with typed arrays of changed modules and required
 * modules. Each element type adds a disableUiCache flag, and change items also add version, module
 * name and last-modify time. OreoBizAppUtil fills this object through getBody, and
 * OreoCheckUpdateTaskImpl hands getModel to the listener's onCheckUpdateSuccess.
 */
package android.alibaba.oreo.pojo;

import com.tmall.oreo.model.OreoChangeListItem;
import com.tmall.oreo.model.OreoCheckUpdateDO;
import com.tmall.oreo.model.OreoModuleDO;

import java.io.Serializable;
import java.util.Arrays;

public class OreoModuleCheckUpdateDO implements Serializable{

    public Object headers;

    /**
     * Passed to the listener as is, with no null check of its own; only the enclosing object is
     * checked.
     */
    public OreoCheckUpdateDOEx model;

    public int httpStatusCode;
    public boolean success;

    public Object getHeaders() {
        return headers;
    }
    public void setHeaders(Object headers) {
        this.headers = headers;
    }
    public OreoCheckUpdateDOEx getModel() {
        return model;
    }
    public void setModel(OreoCheckUpdateDOEx model) {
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
        return "OreoModuleCheckUpdateDO{" +
                "headers=" + headers +
                ", model=" + model +
                ", httpStatusCode=" + httpStatusCode +
                ", success=" + success +
                '}';
    }

    /** Data Model **/

    public static class OreoCheckUpdateDOEx extends OreoCheckUpdateDO{
        /**
         * Arrays.toString in toString prints "null" when either array is absent, so logging does
         * not throw on a missing list.
         */
        public OreoChangeListItemEx[] changeList;
        public OreoModuleDOEx[] requiredList;

        public OreoChangeListItemEx[] getChangeList() {
            return changeList;
        }
        public void setChangeList(OreoChangeListItemEx[] changeList) {
            this.changeList = changeList;
        }
        public OreoModuleDOEx[] getRequiredList() {
            return requiredList;
        }
        public void setRequiredList(OreoModuleDOEx[] requiredList) {
            this.requiredList = requiredList;
        }

        @Override
        public String toString() {
            return "OreoCheckUpdateDOEx{" +
                    "changeList=" + Arrays.toString(changeList) +
                    ", requiredList=" + Arrays.toString(requiredList) +
                    '}';
        }
    }

    public static class OreoChangeListItemEx extends OreoChangeListItem{
        public boolean disableUiCache;

        /*自定义属性*/
        public String version;
        public String moduleName;
        /**
         * A plain long with no unit conversion here; it stays 0 unless set.
         */
        public long lastModifyTime;

        @Override
        public String toString() {
            return "OreoChangeListItemEx{" +
                    "disableUiCache=" + disableUiCache +
                    ", version='" + version + '\'' +
                    ", moduleName='" + moduleName + '\'' +
                    ", lastModifyTime=" + lastModifyTime +
                    '}';
        }

        public boolean isDisableUiCache() {
            return disableUiCache;
        }

        public void setDisableUiCache(boolean disableUiCache) {
            this.disableUiCache = disableUiCache;
        }
        public String getVersion() {
            return version;
        }
        public void setVersion(String version) {
            this.version = version;
        }
        public String getModuleName() {
            return moduleName;
        }
        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public long getLastModifyTime() {
            return lastModifyTime;
        }

        public void setLastModifyTime(long lastModifyTime) {
            this.lastModifyTime = lastModifyTime;
        }
    }

    public static class OreoModuleDOEx extends OreoModuleDO{

        /**
         * OreoModuleDO already has a disableUiCache field, since OreoModuleFetchDO's subclass
         * reads it without declaring one. This declaration hides that field, so these accessors
         * and reads through an OreoModuleDO reference see separate values.
         */
        public boolean disableUiCache;

        public boolean isDisableUiCache() {
            return disableUiCache;
        }

        public void setDisableUiCache(boolean disableUiCache) {
            this.disableUiCache = disableUiCache;
        }

        @Override
        public String toString() {
            // Prints only the flag declared here, none of the inherited module fields.
            return "OreoModuleDOEx{" +
                    "disableUiCache=" + disableUiCache +
                    '}';
        }
    }
}
