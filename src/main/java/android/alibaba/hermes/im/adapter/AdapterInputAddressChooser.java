/*
 * Shows a horizontal list of address cards plus an "add" entry, choosing the row layout from each
 * model's type field. Card rows are sized to the screen width minus a standard margin and clipped
 * to rounded corners. A card's content comes from a FreeBlock template wrapper cached on the
 * model; when no wrapper is cached yet, the holder fetches a preview in the background, stores the
 * converted wrapper on the model and renders it only if the holder is still bound to that model.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.model.InputAddressModel;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.nirvana.core.async.Async;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.Locale;

public class AdapterInputAddressChooser extends RecyclerViewBaseAdapter<InputAddressModel> {

    /**
     * Instance field initializers run after super(context) returns, so getContext() here sees the
     * context passed to the constructor.
     */
    FreeBlockEngine engine = PresenterBusinessCard.getInstance().getFreeBlockEngine(getContext());
    IInputPluginView.OnChildInputViewAction mAction;
    double marginWidth;
    double cardWidth;

    public AdapterInputAddressChooser(Context context, IInputPluginView.OnChildInputViewAction action) {
        super(context);
        this.mAction = action;
        marginWidth = context.getResources().getDimension(R.dimen.dimen_standard_s11);
        // The context is cast to Activity, so the adapter must be built with an Activity; for
        // example a 1080 px wide device with a 44 px margin gives cards 1036 px wide.
        cardWidth = ScreenSizeUtil.getDeviceWidth((Activity) context) - marginWidth;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's own type field picks the row kind, so callers decide which entries are cards
        // and which is the add entry.
        return getItem(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a card; every other type value falls through to the add row.
        if (viewType == 0) {
            return new CardViewHolder(getLayoutInflater().inflate(R.layout.item_input_address_chooser, parent, false));
        }

        return new AddViewHolder(getLayoutInflater().inflate(R.layout.item_input_address_chooser_add, parent, false));
    }


    public class AddViewHolder extends ViewHolder {

        TextView addTextView;

        public AddViewHolder(View itemView) {
            super(itemView);
        }

        public AddViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
        }

        @Override
        protected void createViewHolderAction(View view) {
            addTextView = view.findViewById(R.id.id_tv_input_address_chooser_add);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // Shows the card count as item count minus one over a fixed 5, so with four items
            // (three cards and one add row) the text reads "(3/5)".
            addTextView.setText(String.format(Locale.US, "(%d/%d)", getItemCount() -1, 5));
        }

    }

    public class CardViewHolder extends ViewHolder {

        FreeBlockCardView freeBlockCardView;

        private InputAddressModel boundModel;

        public CardViewHolder(View itemView) {
            super(itemView);
        }

        public CardViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
        }

        @Override
        protected void createViewHolderAction(View view) {

            // The row width is forced to the computed card width because the inflated layout's own
            // width is replaced for every card.
            view.getLayoutParams().width = (int) cardWidth;

            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The radius is three times the 1 dp dimension and is read on each outline
                    // request, so it follows the current resources.
                    float radius = getContext().getResources().getDimension(R.dimen.dimen_1_dp) * 3;
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            radius);
                }
            });
            // Without clipping to the outline, the card content would draw past the rounded
            // corners.
            view.setClipToOutline(true);

            freeBlockCardView = view.findViewById(R.id.id_fbcv_item_input_address_chooser);

            freeBlockCardView.getLayoutParams().width = (int) cardWidth;

            freeBlockCardView.setShowSkeleton(false);

        }

        @Override
        public void bindViewHolderAction(int position) {

            InputAddressModel model = getItem(position);
            // Remembering the bound model lets the async callback detect whether this recycled
            // holder has since been rebound to another item.
            boundModel = model;

            itemView.getLayoutParams().width = (int) cardWidth;

            itemView.setSelected(model.selected);

            freeBlockCardView.getLayoutParams().width = (int) cardWidth;

            // A cached wrapper means the card was fetched before, so it renders synchronously and
            // no request is made.
            if (model.fbCardWrapper != null) {
                freeBlockCardView.setTemplate(engine, model.fbCardWrapper);
                return;
            }

            Async.on((Activity) getContext(), () -> {
            // The request is tied to the Activity and runs off the main thread; the model's action
            // is passed as the preview input.
            return BizBusinessCard.getInstance().previewDynamicCardMessages(2013, model.action);
            }).success((DynamicBizCardPreview result) -> {

                // A null result leaves the wrapper unset, so the next bind of this item tries the
                // fetch again.
                if (result != null) {
                    model.cardUrl = result.message;
                    model.fbCardWrapper = AtmFileUtils.convertDxCardWrapper(result);

                    // The margin is handed to the wrapper so the template lays out with the same
                    // width the row was given.
                    model.fbCardWrapper.useWidthSpecWithMargin = (int)marginWidth;

                    // Results are cached on the model even when the holder was recycled, but only
                    // the holder still showing this model draws it.
                    if (boundModel == model) {
                        freeBlockCardView.setTemplate(engine, model.fbCardWrapper);
                    }
                }
            }).fireNetworkAsync();

        }

    }


}
