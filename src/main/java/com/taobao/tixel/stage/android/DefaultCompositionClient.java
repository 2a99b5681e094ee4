/*
 * Holds the current document and, whenever content changes or a composition is attached, reads the
 * view box, the drawing track group and the sticker track from it on the calling thread. It then
 * posts a task to the composition's Handler that writes them into one shared DocumentSnapshot and
 * calls onContentChanged. Nothing is posted until both a document and a composition are present,
 * and the content mask decides which parts of the snapshot are refreshed.
 */
package com.taobao.tixel.stage.android;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.api.font.FontRegistrar;
import com.taobao.tixel.api.stage.compat.CompositionClient;
import com.taobao.tixel.api.stage.compat.ConfiguredComposition;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.nle.ProjectCompat;

public class DefaultCompositionClient implements CompositionClient, Composition0 {
    private AbstractConfiguredComposition composition;
    private Document document = Sessions.newDocument();
    /**
     * Reused for every update and only written inside posted tasks, so parts not selected by a
     * later mask keep the values from an earlier update.
     */
    private final DocumentSnapshot snapshot = new DocumentSnapshot();
    private final TypefaceResolver typefaceResolver;

    public DefaultCompositionClient(TypefaceResolver typefaceResolver) {
        this.typefaceResolver = typefaceResolver;
    }

    /**
     * Example: mask 0x408 refreshes both drawing and sticker; mask 0x400 refreshes only the
     * drawing and leaves the previous sticker track in the snapshot. The document must be a
     * TixelDocument or the casts below throw.
     */
    private void requestUpdateSnapshot(final @Content int contentMask) {
        final Document document = this.document;
        if (null == document) {
            return;
        }

        final AbstractConfiguredComposition composition = this.composition;
        if (null == composition) {
            return;
        }

        final boolean requestDrawing = 0 != (contentMask & 0x400);
        final boolean requestSticker = 0 != (contentMask & 8);
        final int[] viewBox = ((TixelDocument) document).getViewBox();

        int x = 0;
        int y = 0;
        int viewWidth;
        int viewHeight;
        // Without a view box the origin is 0,0 and the size is the document's width and height.
        if (viewBox != null) {
            x = viewBox[0];
            y = viewBox[1];
            viewWidth = viewBox[2];
            viewHeight = viewBox[3];
        } else {
            viewWidth = ((TixelDocument) document).getWidth();
            viewHeight = ((TixelDocument) document).getHeight();
        }

        final TrackGroup drawingGroup;
        final StickerTrack stickerTrack;

        if (requestDrawing) {
            drawingGroup = ProjectCompat.cloneAnimationTrackGroup(this.document);
        } else {
            drawingGroup = null;
        }

        if (requestSticker) {
            stickerTrack = ProjectCompat.findByType(this.document.getDocumentElement(), StickerTrack.class);
        } else {
            stickerTrack = null;
        }

        // Copied into final locals so the lambda can capture the values chosen in the branch
        // above.
        final int snapshotX = x;
        final int snapshotY = y;
        final int snapshotViewWidth = viewWidth;
        final int snapshotViewHeight = viewHeight;
        // the snapshot is updated on the composition's handler thread
        composition.getHandler().post(
                () -> {
                    snapshot.setViewBox(snapshotX, snapshotY, snapshotViewWidth, snapshotViewHeight);
                    if (requestDrawing) {
                        snapshot.drawing = drawingGroup;
                    }
                    if (requestSticker) {
                        snapshot.stickerTrack = stickerTrack;
                    }
                    composition.onContentChanged(snapshot, contentMask);
                }
        );
    }

    @Override
    public void notifyContentChanged(@Content int contentMask) {
        if (document == null) {
            // document is not created yet
            return;
        }
        requestUpdateSnapshot(contentMask);
    }

    @Override
    public void setComposition(ConfiguredComposition composition) {
        this.composition = (AbstractConfiguredComposition) composition;
        // -1 has every bit set, so attaching a composition refreshes both the drawing and the
        // sticker track.
        requestUpdateSnapshot(-1);
    }

    @Override
    public void notifyContentChanged(Project project, @Content int contentMask) {
        notifyContentChanged(project.getDocument(), contentMask);
    }

    /**
     * Returns before storing the document when no composition is set, so the refresh from a later
     * setComposition uses the document held before this call.
     */
    public void notifyContentChanged(Document document, @Content int contentMask) {
        if (null == composition) {
            // The client will refresh when the composition is provided.
            return;
        }

        this.document = document;
        requestUpdateSnapshot(contentMask);
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public FontRegistrar getFontRegistrar() {
        return typefaceResolver;
    }

    public TypefaceResolver getTypefaceResolver() {
        return typefaceResolver;
    }
}
