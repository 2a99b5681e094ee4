/*
 * Manages the overlay drawings stored in one named track group of a composition document, together
 * with the editing state around them. The constructor finds or creates the group and collects the
 * Drawing2D under each DrawingTrack into an observable list. It also sets a canvas size with a 720
 * short side as the document view box. Drawings are added from templates, selected by index, moved
 * inside a safe rect, removed, or edited on a deep copy that startEditing creates and
 * commitEditing swaps in. Changes of the active index raise property 18, and list listeners see
 * each structural change.
 */
package com.taobao.taopai.business.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.core.math.MathUtils;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.tixel.api.android.drawable.DocumentDrawable;
import com.taobao.tixel.api.content.DocumentContentSupport;
import com.taobao.tixel.api.stage.compat.CompositionClient;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.UUID;

import javax.inject.Inject;

public class DrawingEditorModel extends BaseObservable {

    /**
     * Length of the canvas's shorter side; the longer side is scaled to keep the document's aspect
     * ratio.
     */
    private static final int DEFAULT_SHORT_SIZE = 720;

    private final CompositionClient composition;
    /**
     * The named TrackGroup; each drawing sits in its own DrawingTrack child of this group.
     */
    private final TrackGroup subtree;
    /**
     * Each entry's parent node is a Track; getNameList and removeActiveDrawing rely on this.
     */
    private final ObservableArrayList<Drawing2D> drawings;

    /**
     * -1 means no drawing is active; any other value is a position in drawings.
     */
    private int activeDrawingIndex = -1;
    /**
     * Owned by the model; setSafeRect copies values into it, so later changes to the caller's rect
     * do not affect clamping.
     */
    private final Rect safeRect = new Rect();

    private final Context context;

    private final int width;
    private final int height;

    @Inject
    public DrawingEditorModel(Context context, String elName, CompositionClient composition) {

        this.context = context;
        this.composition = composition;
        final Document document = composition.getDocument();

        // Reuses an existing group with this name so that drawings already in the document are
        // loaded; otherwise a new group is appended to the document element.
        TrackGroup subtree = (TrackGroup) ProjectCompat.findTrackByName(document, elName);

        if (null == subtree) {
            subtree = document.createNode(TrackGroup.class);
            subtree.setName(elName);
            subtree.setFloatProperty(15, Float.POSITIVE_INFINITY);
            document.getDocumentElement().appendChild(subtree);
        }

        this.subtree = subtree;

        final ObservableArrayList<Drawing2D> drawings = new ObservableArrayList<>();

        // Only DrawingTrack children whose first child is a Drawing2D are collected; other
        // children stay in the group but not in drawings.
        for (Node track : subtree.getChildNodes()) {

            if (track instanceof DrawingTrack) {
                Node drawing2d = track.getFirstChild();
                if (drawing2d instanceof Drawing2D) {
                    drawings.add((Drawing2D) drawing2d);
                }
            }
        }

        this.drawings = drawings;

        TixelDocument tixelDocument = (TixelDocument) document;

        final int documentWidth = tixelDocument.getWidth();
        final int documentHeight = tixelDocument.getHeight();
        final int width;
        final int height;
        // Example: a 1080x1920 document gives 720x1280 (720*1920/1080), and a 1920x1080 document
        // gives 1280x720. A square document takes the else branch and gives 720x720. Integer
        // division truncates any remainder.
        if (documentWidth < documentHeight) {
            width = DEFAULT_SHORT_SIZE;
            height = DEFAULT_SHORT_SIZE * documentHeight / documentWidth;
        } else {
            height = DEFAULT_SHORT_SIZE;
            width = DEFAULT_SHORT_SIZE * documentWidth / documentHeight;
        }
        this.width = width;
        this.height = height;

        // 调整文档的尺寸.
        tixelDocument.setViewBox(0, 0, width, height);
    }

    /**
     * Centers the drawing on the canvas, wraps it in a new DrawingTrack appended to subtree,
     * appends it to drawings and makes it active. Example: on a 720x1280 canvas a 400x200 drawing
     * gets x=160 and y=540.
     */
    private void addDrawingInstance(Document document, Drawing2D drawing, String uuid) {

        final int canvasWidth = width;
        final int canvasHeight = height;

        float x = (canvasWidth - drawing.getWidth()) / 2f;
        float y = (canvasHeight - drawing.getHeight()) / 2f;
        // 6/7: x/y position
        drawing.setFloatProperty(6, x);
        drawing.setFloatProperty(7, y);

        DrawingTrack track = document.createNode(DrawingTrack.class);
        track.setFloatProperty(15, Float.POSITIVE_INFINITY);
        track.appendChild(drawing);
        track.setObjectProperty(25, uuid);
        subtree.appendChild(track);
        // The size is read before the add, so it equals the new last position; the list add
        // notifies list listeners before setActiveDrawingIndex raises 18.
        int index = this.drawings.size();
        this.drawings.add(drawing);
        setActiveDrawingIndex(index);
    }

    /**
     * Reuses the first StickerTrack found under the document element and only replaces its path. A
     * new track is created only when none exists, and it gets a random UUID as its name.
     */
    public void addSticker(String url) throws Exception {
        Document document = composition.getDocument();

        StickerTrack stickerTrack = ProjectCompat.findByType(document.getDocumentElement(), StickerTrack.class);

        if (stickerTrack == null) {
            stickerTrack = document.createNode(StickerTrack.class);
            stickerTrack.setName(UUID.randomUUID().toString());
            stickerTrack.setPath(url);
            document.getDocumentElement().appendChild(stickerTrack);
        } else {
            stickerTrack.setPath(url);
        }
    }

    public void addGreenScreen(String path, float strength, float similarity, float smoothness) throws Exception {

    }

    /**
     * Each template added this way gets a fresh random UUID.
     */
    public void addTemplate(String url) throws Exception {
        addTemplateByPath(url, UUID.randomUUID().toString());
    }

    public void addTemplateByPath(String path, String uuid) throws Exception {

        final Document document = composition.getDocument();
        // The template is read from the app's assets at the given path.
        Drawing2D drawing = DocumentContentSupport.readOverlayCard(document, context.getAssets(), path);
        addDrawingInstance(document, drawing, uuid);
    }

    public void addTemplateByString(String url, String uuid) throws Exception {

        final Document document = composition.getDocument();
        Drawing2D drawing = DocumentContentSupport.parseOverlayCard(document, url);
        addDrawingInstance(document, drawing, uuid);
    }

    /**
     * Setting -1 raises 18 only when a drawing was active; the composition is notified in either
     * case.
     */
    public void clearActiveDrawing() {
        setActiveDrawingIndex(-1);
        composition.notifyContentChanged(1024);
    }

    /**
     * When a drawing is active, startEditing must have produced mutableDrawing first. The copy
     * replaces the original node in the same DrawingTrack and the same list slot, so the unchanged
     * index now points at the copy. The list set notifies a changed range, not an insert or a
     * removal.
     */
    public void commitEditing() {

        Node activeDrawing = getActiveDrawing();

        if (null != activeDrawing) {
            Node drawingTrack = activeDrawing.getParentNode();
            drawingTrack.replaceChild(mutableDrawing, activeDrawing);
            drawings.set(activeDrawingIndex, mutableDrawing);
        }

        mutableDrawing = null;
    }

    /**
     * Returns null when nothing is selected; an index past the end of the list throws
     * IndexOutOfBoundsException.
     */
    @Bindable
    public Drawing2D getActiveDrawing() {
        if (activeDrawingIndex < 0) {
            return null;
        }

        return drawings.get(activeDrawingIndex);
    }

    /**
     * Names are read from each drawing's parent track, in list order, so they line up with
     * getPosterList and getSerializationList.
     */
    public String[] getNameList() {
        ArrayList<String> names = new ArrayList<>();
        for (Drawing2D drawing2D : drawings) {
            Track parentNode = (Track) drawing2D.getParentNode();
            names.add(parentNode.getName());
        }
        return names.toArray(new String[0]);
    }

    /**
     * One Canvas and one DocumentDrawable are reused for all drawings. Each drawing is drawn into
     * its own ARGB_8888 bitmap of the drawing's size, so a 400x200 drawing gives a 400x200 bitmap.
     * An empty list gives an empty array, and Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap[] getPosterList() {

        Canvas canvas = new Canvas();
        DocumentDrawable documentDrawable = Sessions.newDocumentDrawable();

        ArrayList<Bitmap> arrayList = new ArrayList<>();

        for (Drawing2D drawing2D : drawings) {

            int drawableWidth = drawing2D.getWidth();
            int drawableHeight = drawing2D.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);

            // Pointing the canvas at the new bitmap redirects the draw into it; the bounds are
            // reset for each drawing because sizes differ.
            canvas.setBitmap(bitmap);
            documentDrawable.setNode(drawing2D);
            documentDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
            documentDrawable.draw(canvas);

            arrayList.add(bitmap);
        }

        return arrayList.toArray(new Bitmap[0]);
    }

    public String[] getSerializationList() {
        ArrayList<String> serializations = new ArrayList<>();

        for (Drawing2D drawing2D : drawings) {

            serializations.add(DocumentContentSupport.toDrawingTemplateString(drawing2D));
        }
        return serializations.toArray(new String[0]);
    }

    /**
     * Moves the active drawing but keeps it inside safeRect: x is clamped to [left, right - width]
     * and y to [top, bottom - height]. Example: with safe rect (75,330,645,760), a 200x100 drawing
     * at (100,400) and dx=-50, x becomes 75, y stays 400, and the method returns true. It returns
     * false when nothing is active or when the clamped position equals the old one.
     */
    public boolean offsetActiveDrawingBy(float dx, float dy) {

        Drawing2D drawing = getActiveDrawing();

        if (drawing != null) {
            float initialX = drawing.getX();
            float initialY = drawing.getY();
            float drawingWidth = drawing.getWidth();
            float drawingHeight = drawing.getHeight();

            float x = MathUtils.clamp(initialX + dx, safeRect.left, safeRect.right - drawingWidth);
            float y = MathUtils.clamp(initialY + dy, safeRect.top, safeRect.bottom - drawingHeight);

            if (initialX != x || initialY != y) {
                drawing.setFloatProperty(6, x);
                drawing.setFloatProperty(7, y);
                return true;
            }
        }

        return false;
    }

    /**
     * Removes the whole DrawingTrack from subtree, then the list entry (which notifies list
     * listeners), then clears the selection. The node is read before the index is reset, because
     * getActiveDrawing returns null after that.
     */
    public void removeActiveDrawing() {

        if (activeDrawingIndex < 0) {
            return;
        }

        Node activeDrawing = getActiveDrawing();
        subtree.removeChild(activeDrawing.getParentNode());
        drawings.remove(activeDrawingIndex);
        setActiveDrawingIndex(-1);
        composition.notifyContentChanged(1024);
    }

    /**
     * Callers must pass -1 or a valid position in drawings. Setting the current value again is
     * ignored, so 18 fires only on a real change.
     */
    public void setActiveDrawingIndex(int activeDrawingIndex) {

        if (this.activeDrawingIndex == activeDrawingIndex) {
            return;
        }

        this.activeDrawingIndex = activeDrawingIndex;
        notifyPropertyChanged(18);
    }

    /**
     * Deep copy of the active drawing while editing; null when not editing.
     */
    private Drawing2D mutableDrawing;

    /**
     * cloneNode(true) copies the whole subtree, so edits stay out of the live document until
     * commitEditing. With no active drawing, the field keeps its previous value.
     */
    public void startEditing() {

        Node drawing = getActiveDrawing();

        if (null != drawing) {
            mutableDrawing = (Drawing2D) drawing.cloneNode(true);
        }
    }

    public void cancelEditing() {
        mutableDrawing = null;
    }

    public int getCanvasHeight() {
        return height;
    }

    public int getCanvasWidth() {
        return width;
    }

    public ObservableList<Drawing2D> getDrawingList() {
        return drawings;
    }

    public Drawing2D getMutableDrawing() {
        return mutableDrawing;
    }

    /**
     * Returns the model's own Rect, not a copy, so changing it changes the limits used by
     * offsetActiveDrawingBy.
     */
    public Rect getSafeRect() {
        return safeRect;
    }

    /**
     * Compares by identity, so after commitEditing the old node no longer counts as active; only
     * its copy does.
     */
    public boolean isActive(Drawing2D drawing) {
        return drawing != null && getActiveDrawing() == drawing;
    }

    public void setSafeRect(Rect safeRect) {
        this.safeRect.set(safeRect);
    }
}
