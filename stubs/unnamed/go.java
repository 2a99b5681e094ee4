// Stand-in for the Pinterest SDK (the callers name its classes by their shrunk names): the
// callback of a Pinterest request.
package unnamed;

import com.pinterest.android.pdk.PDKException;

public class go {

    public void onSuccess(gu response) {
    }

    public void onFailure(PDKException exception) {
    }
}
