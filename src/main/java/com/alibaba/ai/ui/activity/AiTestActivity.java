/*
 * Test screen that inflates its layout and adds one AI card view loaded with fixed sample ids. The
 * card uses card type 9409, a skeleton flag, a "summary" scene and bucket "compare2". Streaming is
 * switchable per call but turned off here.
 */
package com.alibaba.ai.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.ui.card.view.AiCardView;
import com.alibaba.icbu.app.seller.R;

import java.util.HashMap;
import java.util.Map;

public class AiTestActivity extends AppCompatActivity {
    LinearLayout frameLayout;

    private void addCardView(boolean isStream) {
        AiCardView cardView = new AiCardView(AiTestActivity.this);
        frameLayout.addView(cardView);
        // addView without explicit params gives the child the parent's default params, so for the
        // LinearLayout container this sets a 48 px gap below each added card.
        if (cardView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) cardView.getLayoutParams()).bottomMargin = 48;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("skeleton", true);

        Map<String, Object> params = new HashMap<>();
        params.put("messageId", "1000000000111111111");
        params.put("contactAliId", "10000000002");
        params.put("conversationId", "10000000002-10000000001#11011@icbu");

        // The first argument is the caller's own id; the card params carry the skeleton flag, and
        // the request params carry the message, contact and conversation ids.
        cardView.load("10000000001",
                AiCardParams.AiCardParamsBuilder.anAiCardParams().withCardType(9409).withParamsMap(paramsMap).build(),
                AiParams.AiParamsBuilder.anAiParams("summary", "summary", "requestId")
                        .withIsStream(isStream)
                        .withBucketName("compare2")
                        .withParams(params)
                        .build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ai_test);

        frameLayout = findViewById(R.id.id_ai_test_framelayout);

        // Only one non-streaming card is added; calling addCardView(true) would add a streaming
        // card below it.
        addCardView(false);

    }
}
