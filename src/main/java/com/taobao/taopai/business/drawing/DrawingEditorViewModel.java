/*
 * Adapts the drawing editor model for data binding. It forwards active-drawing changes and exposes
 * the drawing list. It also keeps a parallel list of DrawingViewModel objects whose indexes follow
 * positions in the model's observable list. UI actions call into the model and then raise 19 for
 * editing state or 18 for the active drawing; the fragment listens for both. While the model holds
 * an editing copy, a separate DrawingViewModel built with index -1 represents it.
 */
package com.taobao.taopai.business.drawing;

import android.graphics.Rect;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableList;

import com.taobao.tixel.dom.graphics.Drawing2D;

import java.util.ArrayList;
import java.util.List;

public class DrawingEditorViewModel extends BaseObservable {

    /**
     * Java runs field initializers before this body, so both callbacks exist here even though they
     * are declared below. The manual insert call builds one item view model per drawing already
     * present, because the list callback only reports later changes.
     */
    public DrawingEditorViewModel(DrawingEditorModel model) {

        this.model = model;

        model.addOnPropertyChangedCallback(onPropertyChanged);
        ObservableList<Drawing2D> drawingList = model.getDrawingList();
        drawingList.addOnListChangedCallback(onDrawingListChanged);

        // 主动初始化一遍.
        onDrawingListChanged.onItemRangeInserted(drawingList, 0, drawingList.size());
    }

    private final DrawingEditorModel model;
    /**
     * Same length and order as the model's drawing list; entry i is kept at index i.
     */
    private final ArrayList<DrawingViewModel> drawingViewModelList = new ArrayList<>();

    /**
     * Re-raises the model's 18 on this object, because bindings and the fragment observe the view
     * model rather than the model.
     */
    private Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // 18: active drawing
            if (18 == i) {
                notifyPropertyChanged(18);
            }
        }
    };
    private final ObservableList.OnListChangedCallback<ObservableList<Drawing2D>> onDrawingListChanged = new ObservableList.OnListChangedCallback<ObservableList<Drawing2D>>() {
        @Override
        public void onChanged(ObservableList<Drawing2D> sender) {

        }

        @Override
        public void onItemRangeChanged(ObservableList<Drawing2D> sender, int positionStart, int itemCount) {

        }

        // Inserts new view models at their positions, then renumbers the ones shifted right.
        // Example: with 3 items and one inserted at position 1, the new item gets 1 and the two
        // old items now at 2 and 3 get indexes 2 and 3.
        @Override
        public void onItemRangeInserted(ObservableList<Drawing2D> sender, int positionStart, int itemCount) {

            for (int index = positionStart; index < positionStart + itemCount; ++index) {
                DrawingViewModel viewModel = new DrawingViewModel(model, index);
                drawingViewModelList.add(index, viewModel);
            }

            int size = drawingViewModelList.size();
            for (int index = positionStart + itemCount; index < size; ++index) {
                drawingViewModelList.get(index).setIndex(index);
            }
        }

        @Override
        public void onItemRangeMoved(ObservableList<Drawing2D> sender, int fromPosition, int toPosition, int itemCount) {

        }

        @Override
        public void onItemRangeRemoved(ObservableList<Drawing2D> sender, int positionStart, int itemCount) {

            // Removes from the highest index down so that earlier removals do not shift later
            // targets, then renumbers every remaining item. Example: removing 2 items at position
            // 1 from 5 removes index 2 and then 1, leaving indexes 0, 1 and 2.
            for (int index = positionStart + itemCount - 1; index >= positionStart; --index) {
                drawingViewModelList.remove(index);
            }

            int size = drawingViewModelList.size();
            // 更新剩余项目的索引
            for (int index = 0; index < size; ++index) {
                drawingViewModelList.get(index).setIndex(index);
            }
        }
    };

    @Bindable
    public Drawing2D getActiveDrawing() {
        return model.getActiveDrawing();
    }
    @Bindable
    public Void getActiveDrawingPosition() {
        return null;
    }

    public ObservableList<Drawing2D> getDrawingList() {
        return model.getDrawingList();
    }

    public List<DrawingViewModel> getDrawingViewModelList() {
        return drawingViewModelList;
    }

    public DrawingEditorModel getModel() {
        return model;
    }

    private DrawingViewModel mutableDrawingViewModel;

    @Bindable
    public DrawingViewModel getMutableDrawing() {
        return mutableDrawingViewModel;
    }

    @Bindable
    public Rect getSafeRect() {
        return model.getSafeRect();
    }

    @Bindable
    public boolean isActive() {
        return model.getActiveDrawing() != null;
    }

    /**
     * Declared dependent on mutableDrawing, so raising 19 also refreshes this property.
     */
    @Bindable(value = {"mutableDrawing"})
    public boolean isEditing() {
        return model.getMutableDrawing() != null;
    }

    /**
     * Drops the copy without touching the document; raising 19 lets the fragment send the stop
     * result.
     */
    public void onActionCancel() {
        mutableDrawingViewModel = null;
        model.cancelEditing();
        notifyPropertyChanged(19);
    }

    public void onActionClearActive() {
        model.clearActiveDrawing();
    }

    /**
     * The copy replaces the active drawing in place. Raising 19 ends editing, and 18 is raised
     * because the active node object changed even though its index did not.
     */
    public void onActionCommit() {
        mutableDrawingViewModel = null;
        model.commitEditing();
        notifyPropertyChanged(19);
        notifyPropertyChanged(18);
    }

    public void onActionDelete() {
        model.removeActiveDrawing();
    }

    /**
     * Builds the editing view model only when the model produced a copy, which needs an active
     * drawing; 19 is raised in either case.
     */
    public void onActionEditText() {

        model.startEditing();

        if (model.getMutableDrawing() != null) {
            mutableDrawingViewModel = new DrawingViewModel(model, -1);
        } else {
            mutableDrawingViewModel = null;
        }

        notifyPropertyChanged(19);
    }

    /**
     * Raises 17 only when the clamped position actually changed.
     */
    public void onMove(float offsetX, float offsetY) {

        if (model.offsetActiveDrawingBy(offsetX, offsetY)) {
            notifyPropertyChanged(17);
        }
    }
}
