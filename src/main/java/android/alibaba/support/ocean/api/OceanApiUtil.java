/*
 * Builds request signatures by joining a prefix with sorted key+value strings and handing the
 * joined text to the security manager's API signature tool.
 */
package android.alibaba.support.ocean.api;

import android.alibaba.support.security.SecurityManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ocean Api Util Class
 * @deprecated
 */
@Deprecated
public class OceanApiUtil {

    /**
     * Concatenates the pieces in order with no separator and signs the result, passing a fixed
     * numeric string as the first argument.
     */
    public static String generateAESignature(String[] signSequences) {
        StringBuilder sb = new StringBuilder();
        for (String signSequence : signSequences) {
            sb.append(signSequence);
        }
        String signContent = sb.toString();
        return SecurityManager.getInstance().createApiSignatureTool().secureSignature(Integer.toString(74147), signContent);
    }

    /**
     * Values are URI-decoded first unless isDecoded is true; e.g. prefix p with {b=2, a=1} yields
     * [p, a1, b2] and signs pa1b2.
     */
    public static String generateSignature(boolean isDecoded, String signPrefix, HashMap<String, String> params) {
        List list = new ArrayList();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (!isDecoded) {
                value = Uri.decode(value);
            }
            list.add(entry.getKey() + value);
        }
        String signSequence[] = new String[list.size() + 1];
        signSequence[0] = signPrefix;
        // key+value pairs are sorted before signing
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            signSequence[i + 1] = (String) list.get(i);
        }
        return generateAESignature(signSequence);
    }
}
