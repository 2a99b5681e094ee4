/*
 * Renders the header line of an inquiry message. The text comes from the content key's string
 * resource, each seller-name placeholder is replaced with a content param, and every inserted name
 * is colored through spans on a SpannableStringBuilder. A show event is recorded only when params
 * were applied.
 */
package android.alibaba.hermes.im.model.impl.inquiry;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class IcbuDataHeaderChattingItem extends AbsIcbuChattingItem {

    public IcbuDataHeaderChattingItem(Context context, ImMessage imMessage, int type,
                                      PresenterChat presenterChat, PageTrackInfo pageInfo) {
        super(context, imMessage, type, presenterChat, pageInfo);
    }

    @Override
    public void bindToView(View convertView) {
        IcbuDataHeaderChattingType.Holder holder = (IcbuDataHeaderChattingType.Holder) convertView.getTag();

        IcbuExtData icbuExtData = getIcbuExtData();
        if (icbuExtData != null && !TextUtils.isEmpty(icbuExtData.contentMcmsKey)) {
            String mcmsKey = icbuExtData.contentMcmsKey;
            // An empty result here means the content key resolved to empty text, because
            // getResString otherwise returns the key.
            String text = getResString(mcmsKey);
            if(TextUtils.isEmpty(text)){
                holder.mTextView.setText("");
                return;
            }
            List<String> params = icbuExtData.contentMcmsParams;
            if (params != null && !params.isEmpty()) {
                // The builder holds the spans, while text stays a plain String used for indexOf
                // searches.
                SpannableStringBuilder templateStrBuilder = new SpannableStringBuilder(text);
                if(icbuExtData.chatEvent != null && icbuExtData.chatEvent.isTransferReceipt()){
                    //主子账号消息
                    String placehoder = ImContextFactory.buyerApp() ? "{{0}}" : "{{}}";
                    // Each pass finds the first remaining placeholder and replaces it with
                    // params[i]. text is then refreshed from the builder so the next search sees
                    // the shifted positions. For example, "{{0}} and {{0}}" with ["A", "B"] gives
                    // "A and B", each name colored. Params beyond the number of placeholders are
                    // ignored.
                    for(int i = 0; i < params.size(); i++){
                        int index = text.indexOf(placehoder);
                        if (index >= 0) {
                            String newSellerName = params.get(i);
                            if (newSellerName != null) {
                                templateStrBuilder.replace(index, index + placehoder.length(), newSellerName);
                                int start = index;
                                // The span covers exactly the inserted name, from its start index
                                // to start plus the name's length.
                                int end = start + newSellerName.length();
                                int color = ContextCompat.getColor(mContext, R.color.color_standard_N2_4);
                                templateStrBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text = templateStrBuilder.toString();
                            }
                        }
                    }
                }else {
                    //普通内容消息
                    String placehoder = ImContextFactory.buyerApp() ? "{{name}}" : "{{}}";
                    // Outside transfer receipts, only the first placeholder occurrence is
                    // replaced, and only with params[0].
                    int index = text.indexOf(placehoder);
                    if (index >= 0) {
                        String oldSellerName = params.get(0);
                        if (oldSellerName != null) {
                            templateStrBuilder.replace(index, index + placehoder.length(), oldSellerName);

                            int start = index;
                            int end = start + oldSellerName.length();
                            int color = ContextCompat.getColor(mContext, R.color.color_standard_N2_4);
                            templateStrBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                holder.mTextView.setText(templateStrBuilder);

                // The show event is recorded only on this path, where params were present.
                trackMCMessageShow(convertView);
            }else{
                // Without params, the resolved text is shown as is, with any placeholders left in
                // place.
                holder.mTextView.setText(text);
            }
        } else {
            holder.mTextView.setText("");
        }
    }
}
