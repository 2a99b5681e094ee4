/*
 * Hosts the drawing editor screen and turns editor state changes into results for the caller.
 * onCreateView inflates the layout and its binding. onActivityCreated, which runs after it, reads
 * the arguments, gets the CompositionClient through the hosting context, builds the model and view
 * model, and listens to the view model. When editing of a copy starts or stops, the matching
 * result code is sent. When no drawing is active any more, the poster, name and serialization
 * arrays are sent together.
 */
package com.taobao.taopai.business.drawing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.drawing.binding.DrawingEditorBinding;
import com.taobao.taopai.business.ui.common.ResponseFragment;
import com.taobao.tixel.api.stage.compat.CompositionClient;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.TixelDocument;

public class DrawingEditorFragment extends ResponseFragment {

    /**
     * Result codes passed to sendResult when editing of a drawing copy starts or stops; the result
     * that carries the drawing arrays uses -1 instead.
     */
    public static final int RESULT_CONTENT_EDIT_START = 1;
    public static final int RESULT_CONTENT_EDIT_STOP = 2;

    private static final int RESULT_FIRST_USER = 1;
    /**
     * Extra keys shared by onActiveDrawingChanged, which writes the arrays, and the static
     * getResult readers; both sides must use the same strings.
     */
    private static final String KEY_RESULT_POSTER_LIST = "poster-list";
    private static final String KEY_RESULT_NAME_LIST = "name-list";
    private static final String KEY_RESULT_DRAWING_LIST = "drawing-list";

    /**
     * Argument keys read in onActivityCreated: the name of the track group holding the drawings,
     * and an optional safe rect.
     */
    private static final String KEY_ELEMENT_NAME = "el-name";
    private static final String KEY_SAFE_RECT = "safe-rect";


    /**
     * Fallback safe rects used only when the arguments carry no rect; getDefaultSafeRect picks one
     * by document orientation.
     */
    private static final Rect DEFAULT_SAFE_RECT_PORTRAIT = new Rect(75, 330, 645, 760);
    private static final Rect DEFAULT_SAFE_RECT_LANDSCAPE = new Rect(525, 160, 675, 590);

    /**
     * Picks the landscape rect only when the document is strictly wider than tall, so a square
     * 720x720 document gets the portrait rect; the cast requires a TixelDocument.
     */
    private static Rect getDefaultSafeRect(Document document) {
        TixelDocument tixelDocument = (TixelDocument) document;
        return tixelDocument.getWidth() > tixelDocument.getHeight() ? DEFAULT_SAFE_RECT_LANDSCAPE : DEFAULT_SAFE_RECT_PORTRAIT;
    }

    private DrawingEditorModel model;
    private DrawingEditorViewModel viewModel;

    public static String[] getResultDrawingList(@NonNull Intent intent) {
        return intent.getStringArrayExtra(KEY_RESULT_DRAWING_LIST);
    }

    public static String[] getResultNameList(@NonNull Intent intent) {
        return intent.getStringArrayExtra(KEY_RESULT_NAME_LIST);
    }

    public static Bitmap[] getResultPosterList(@NonNull Intent intent) {
        return (Bitmap[]) intent.getParcelableArrayExtra(KEY_RESULT_POSTER_LIST);
    }

    /**
     * Registered on the view model, not the model: the view model forwards the model's 18 and
     * raises 18 and 19 itself on commit, cancel and edit actions.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {

            // 18: active drawing, 19: mutable drawing
            if (18 == i) {
                onActiveDrawingChanged();
            } else if (19 == i) {
                onMutableDrawingChanged();
            }
        }
    };

    /**
     * Sends the final result only when nothing is active, for example after clearing the selection
     * or deleting the active drawing. All three arrays are built from the same drawing list, so
     * entry i of each describes the same drawing. -1 is the value of Activity.RESULT_OK.
     */
    private void onActiveDrawingChanged() {

        if (model.getActiveDrawing() == null) {
            Bitmap[] bitmaps = model.getPosterList();
            String[] serializations = model.getSerializationList();
            String[] names = model.getNameList();

            Intent intent = new Intent();
            intent.putExtra(KEY_RESULT_POSTER_LIST, bitmaps);
            intent.putExtra(KEY_RESULT_NAME_LIST, names);
            intent.putExtra(KEY_RESULT_DRAWING_LIST, serializations);

            sendResult(-1, intent);
        }
    }

    /**
     * Maps whether the model holds an editing copy onto the two edit result codes, so the caller
     * learns when a text edit begins and when it is committed or cancelled.
     */
    private void onMutableDrawingChanged() {

        if (model.getMutableDrawing() == null) {
            sendResult(RESULT_CONTENT_EDIT_STOP, null);
        } else {
            sendResult(RESULT_CONTENT_EDIT_START, null);
        }
    }

    private DrawingEditorBinding editorDecorBinding;

    /**
     * Runs after onCreateView, so editorDecorBinding already exists when the view model is set on
     * it below.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be given an arguments bundle before it is attached, or reading from it
        // here throws a NullPointerException.
        Bundle arguments = getArguments();

        String elName = arguments.getString(KEY_ELEMENT_NAME);
        Rect safeRect = arguments.getParcelable(KEY_SAFE_RECT);

        Context context = getContext();
        // The hosting context must implement ObjectLocator and supply a CompositionClient for this
        // fragment, otherwise the cast fails.
        CompositionClient compositionClient = (CompositionClient) ((ObjectLocator) context).locate(this, CompositionClient.class);

        if (null == safeRect) {
            safeRect = getDefaultSafeRect(compositionClient.getDocument());
        }

        // The model must exist before the view model, whose constructor reads the model's drawing
        // list and builds one item view model per drawing.
        model = new DrawingEditorModel(context, elName, compositionClient);

        model.setSafeRect(safeRect);

        viewModel = new DrawingEditorViewModel(model);
        // The callback is added after the view model's constructor has run, so only later changes
        // reach the fragment.
        viewModel.addOnPropertyChangedCallback(onPropertyChanged);


        editorDecorBinding.setViewModel(viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.taopai_fragment_drawing_editor, container, false);

        editorDecorBinding = new DrawingEditorBinding(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        editorDecorBinding.unbind();
        super.onDestroyView();
    }

    /**
     * Null until onActivityCreated has run.
     */
    public DrawingEditorModel getModel() {
        return model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
