/*
 * Shows a horizontal list of address cards followed by an add row, choosing the row type from each
 * model's type field (0 is a card, anything else is the add row). Card rows are sized to the
 * screen width minus a margin and clipped to rounded corners. A card whose model already holds a
 * card wrapper renders from it at once. Otherwise, binding starts one preview request per model
 * instance, and mPendingModels stops repeat requests while it runs. On success the request stores
 * the URL and wrapper on the model, then either renders into the holder that is still showing that
 * model or asks the adapter to rebind; problems are reported through monitorUT.
 */
package com.alibaba.hermes.im.adapter;

import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.nirvana.core.async.Async;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.chat.msg.utils.BusinessCardBizUtil;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.InputAddressModel;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Set;

public class AdapterInputAddressChooser extends RecyclerViewBaseAdapter<InputAddressModel> {

    /**
     * Both are in pixels: marginWidth is read from a dimension, and cardWidth is the device width
     * minus that margin, e.g. 1080 - 48 = 1032 px.
     */
    double marginWidth;
    double cardWidth;

    InputPluginViewHost mAction;

    /**
     * Compares models by reference, not equals, so two equal but distinct model objects each get
     * their own request; an entry lives only while its request runs and is removed on both success
     * and error.
     */
    private final Set<InputAddressModel> mPendingModels = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Created when the adapter is instantiated, after the superclass constructor has run, and
     * shared by every card row.
     */
    FreeBlockEngine engine =
        PresenterBusinessCard.getInstance().getFreeBlockEngine(getContext());

    @NonNull
    @Override
    public RecyclerViewBaseAdapter<InputAddressModel>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 from InputAddressModel.type selects a card row; every other value falls to the
        // add row.
        if (viewType == 0) {
            return new CardViewHolder(getLayoutInflater().inflate(R.layout.item_input_address_chooser, parent, false));
        } else {
            return new AddViewHolder(getLayoutInflater().inflate(R.layout.item_input_address_chooser_add, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        InputAddressModel model = getItem(position);
        return model.type;
    }

    public AdapterInputAddressChooser(Context context, InputPluginViewHost action) {
        super(context);
        this.mAction = action;
        marginWidth = context.getResources().getDimension(R.dimen.dimen_standard_s11);
        // The context must be an Activity, or this cast throws; width is fixed once here and not
        // updated on rotation.
        cardWidth = ScreenSizeUtil.getDeviceWidth((Activity) context) - marginWidth;
    }

    public class CardViewHolder extends RecyclerViewBaseAdapter<InputAddressModel>.ViewHolder {

        FreeBlockCardView freeBlockCardView;

        private InputAddressModel boundModel;

        public CardViewHolder(View itemView) {
            super(itemView);
        }

        public CardViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void createViewHolderAction(View view) {
            // The card width is applied both to the item view and to the card view inside it.
            view.getLayoutParams().width = (int) cardWidth;
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The corner radius is three times the 1dp dimension, and the outline uses the
                    // view's current size on each call.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getContext().getResources().getDimension(R.dimen.dimen_1_dp) * 3);
                }
            });
            view.setClipToOutline(true); // 一定要开启剪裁才可以展示圆角效果
            freeBlockCardView = view.findViewById(R.id.id_fbcv_item_input_address_chooser);
            ViewGroup.LayoutParams params = freeBlockCardView.getLayoutParams();
            params.width = (int) cardWidth;
            // Skeleton placeholder is turned off, so nothing is drawn for a card until a template
            // is set.
            freeBlockCardView.setShowSkeleton(false);
        }

        @Override
        public void bindViewHolderAction(int position) {
            InputAddressModel model = getItem(position);
            // Remembers which model this recycled holder shows, so the async callback below can
            // tell whether the holder still displays the model it fetched for.
            boundModel = model;

            // Width and selected state are reapplied on every bind because holders are recycled
            // across positions.
            itemView.getLayoutParams().width = (int) cardWidth;
            itemView.setSelected(model.selected);

            freeBlockCardView.getLayoutParams().width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec((int) cardWidth, DXWidgetNode.DXMeasureSpec.EXACTLY);
            // A cached wrapper means an earlier request already succeeded, so no network call is
            // made.
            if (model.fbCardWrapper != null) {
                freeBlockCardView.setTemplate(engine, model.fbCardWrapper);
            } else if (mPendingModels.add(model)) {
                String selfAliId = mAction.getSelfAliId();
                // Built before the request and reused by both callbacks; position is the position
                // at bind time, not when the result arrives.
                TrackMap map = new TrackMap("modeAction", model.action)
                        .addMap("selfAliId", selfAliId)
                        .addMap("position", position);
                Async.on((Activity) getContext(), () -> BusinessCardBizUtil.previewDynamicCardMessages(selfAliId, 2013, model.action, new TrackFrom("InputAddress")))
                        .success(dynamicBizCardPreview -> {
                            // Cleared before the result is checked, so an empty result or an error
                            // lets a later bind try again.
                            mPendingModels.remove(model);
                            // All three parts must be present; otherwise the model keeps a null
                            // wrapper and is reported as resultNull, and the next bind retries.
                            if (dynamicBizCardPreview != null && dynamicBizCardPreview.parsedMessage != null && dynamicBizCardPreview.parsedMessage.template != null) {
                                model.cardUrl = dynamicBizCardPreview.message;
                                FbCardWrapper fbCardWrapper = AtmFileUtils.convertDxCardWrapper(dynamicBizCardPreview);
                                model.fbCardWrapper = fbCardWrapper;
                                fbCardWrapper.useWidthSpecWithMargin = (int) marginWidth;
                                // Reference comparison: if the holder was rebound to another model
                                // during the request, drawing here would put this card in the
                                // wrong row.
                                if (boundModel == model) {
                                    freeBlockCardView.setTemplate(engine, fbCardWrapper);
                                } else {
                                    // A row that bound the model while this request ran renders
                                    // it from the model on the rebind.
                                    notifyDataSetChanged();
                                }
                                // The URL check happens after the card is stored and rendered, so
                                // a bad URL is only reported and still shows.
                                if (!BusinessCardUtil.isBusinessCardUrl(model.cardUrl)) {
                                    ImUtils.monitorUT("ImChatAddressChooserItemLoadError", map.addMap("error", "resultCardUrlError").addMap("resultCardUrl", model.cardUrl));
                                }
                            } else {
                                ImUtils.monitorUT("ImChatAddressChooserItemLoadError", map.addMap("error", "resultNull"));
                            }
                        }).error(error -> {
                            mPendingModels.remove(model);
                            ImUtils.monitorUT("ImChatAddressChooserItemLoadError", map.addMap("error", error.getMessage()));
                        }).fireNetworkAsync();
            }
        }
    }

    public class AddViewHolder extends RecyclerViewBaseAdapter<InputAddressModel>.ViewHolder {

        TextView addTextView;

        public AddViewHolder(View itemView) {
            super(itemView);
        }

        public AddViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void createViewHolderAction(View view) {
            addTextView = view.findViewById(R.id.id_tv_input_address_chooser_add);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // Counts every item except one; with four items the label reads "(3/5)". Locale.US
            // keeps the digits ASCII.
            addTextView.setText(String.format(Locale.US, "(%d/%d)", getItemCount() - 1, 5));
        }
    }
}
