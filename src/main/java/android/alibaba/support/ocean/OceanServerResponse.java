/*
 * Holds one server response whose entity field carries the body as JSON text, and turns that text
 * into typed objects through JsonMapper. Both getBody forms return one object and both getListBody
 * forms return a list. The overloads with dateFormat pass the format through to JsonMapper. A null
 * or empty entity gives null rather than an error. An IOException while parsing becomes
 * InvokeException code 1005; any other exception logs the entity and becomes code 1004.
 */
package android.alibaba.support.ocean;

import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.network.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

public class OceanServerResponse<T> {
    private static final String TAG = "OceanServerResponse<T>";
    public int responseCode;
    /**
     * Raw JSON body that all four parse methods read.
     */
    public String entity;
    public String errorMsg;
    public float version;

    // 错误编码
    public String error_code;
    // 错误信息
    public String error_message;

    /**
     * A null return means only that the entity was empty. Parse failures throw instead.
     */
    public T getBody(Class<T> clazz) throws InvokeException {
        if (!TextUtils.isEmpty(entity)) {
            try {
                return JsonMapper.json2pojo(entity, clazz);
            } catch (IOException e) {
                // IOException is reported with code 1005, keeping its message and cause.
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (Exception e) {
                // Other failures log the raw entity before being wrapped with code 1004.
                LogUtil.e(TAG, entity.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Parses the entity through string2PojoList, while the dateFormat overload uses json2pojoList.
     */
    public ArrayList<T> getListBody(Class<T> clazz) throws InvokeException {
        if (!TextUtils.isEmpty(entity)) {
            try {
                return JsonMapper.string2PojoList(entity, clazz);
            } catch (IOException e) {
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (Exception e) {
                LogUtil.e(TAG, entity.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Same as getBody(Class) but parses dates with the given format.
     */
    public T getBody(Class<T> clazz, String dateFormat) throws InvokeException {
        if (!TextUtils.isEmpty(entity)) {
            try {
                return JsonMapper.json2pojo(entity, clazz, dateFormat);
            } catch (IOException e) {
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (Exception e) {
                LogUtil.e(TAG, entity.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Same as the list form without a format, but calls json2pojoList with the given format.
     */
    public ArrayList<T> getListBody(Class<T> clazz, String dateFormat) throws InvokeException {
        if (!TextUtils.isEmpty(entity)) {
            try {
                return JsonMapper.json2pojoList(entity, clazz, dateFormat);
            } catch (IOException e) {
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (Exception e) {
                LogUtil.e(TAG, entity.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Leaves out error_code and error_message.
        return "OceanServerResponse{"
                + "responseCode=" + responseCode
                + ", entity=" + entity
                + ", errorMsg='" + errorMsg + '\''
                + ", version=" + version
                + '}';
    }
}
