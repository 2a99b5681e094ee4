package android.alibaba.support.dynamicfeature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Page shown while a dynamic feature is installed in block mode. When the feature is installed it
 * either returns RESULT_OK to the page that started it, or opens the feature's target page; when
 * it is not, it returns RESULT_CANCELED.
 */
public class DynamicFeatureLoadingActivity extends Activity {

    public static final String INTENT_FEATURE_NAME = "INTENT_FEATURE_NAME";
    public static final String INTENT_FINISH_TYPE = "INTENT_FINISH_TYPE";
    public static final String INTENT_TARGET_SCHEMA = "INTENT_TARGET_SCHEMA";
    public static final String INTENT_TARGET_ARGS = "INTENT_TARGET_ARGS";

    /** What the page does once the feature is installed. */
    public enum FinishType {
        ON_ACTIVITY_RESULT("onActivityResult"),
        JUMP_TARGET_PAGE("jumpTargetPage");

        private final String mValue;

        FinishType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /** The type of a value, or null for an unknown one. */
        public static FinishType parse(String value) {
            for (FinishType type : values()) {
                if (type.mValue.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String featureName = intent != null ? intent.getStringExtra(INTENT_FEATURE_NAME) : null;
        FinishType finishType = intent != null ? FinishType.parse(intent.getStringExtra(INTENT_FINISH_TYPE)) : null;
        DynamicFeatureManager manager = DynamicFeatureManager.getInstance();
        boolean installed = !TextUtils.isEmpty(featureName) && manager.isDynamicFeatureInstalled(featureName);
        if (!installed) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (finishType == FinishType.ON_ACTIVITY_RESULT) {
            Intent data = new Intent();
            data.putExtra(INTENT_FEATURE_NAME, featureName);
            setResult(RESULT_OK, data);
        } else {
            DynamicFeatureModule module = manager.getDynamicFeature(featureName);
            if (module != null) {
                module.jumpTargetPage();
            }
        }
        finish();
    }
}
