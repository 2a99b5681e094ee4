/*
 * Manages a project's decoration layers: text tracks, image tracks and a single sticker track.
 * Each is handed to callers in a Decoration that carries its type string, the Track node and a
 * show flag. Adding, removing and clearing write through ProjectCompat into the project's
 * document, then notify a type-specific bindable id (11 text, 12 image, 14 sticker). Sticker
 * changes also call the compositor directly, because the sticker is stored by type on the document
 * root. Visibility lives in each track's shard mask (1 shown, 0 hidden) and is read back through
 * the compositor's maskCompare.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DecorationEditor extends BaseObservable implements IMediaEditor {
    /**
     * Used without null checks in this class, so a non-null compositor is a precondition for
     * sticker edits, text visibility changes and getDecorations.
     */
    private CompositorContext mCompositor;
    private Project project;

    public DecorationEditor(Project project, CompositorContext mCompositor) {
        this.project = project;
        this.mCompositor = mCompositor;
    }


    @Override
    public String getType() {
        return DecorationEditor.class.getName();
    }

    public void addDecoration(Decoration decoration) {
        // An unknown type string matches no case, so nothing is added and nothing is notified.
        switch (decoration.type) {
            case Decoration.TYPE_FONT:
                if (decoration.data != null && decoration.data instanceof TextTrack) {
                    // The show flag is written into the track's shard mask before the track is
                    // added. A decoration added with show false therefore stays hidden until
                    // setDecorationRenderable or commit sets its mask to 1. Null data or data of
                    // the wrong Track subclass is skipped, but the property change still fires.
                    decoration.data.setShardMask(decoration.show ? 1 : 0);
                    ProjectCompat.addTextTrack(this.project, (TextTrack) decoration.data);
                }
                notifyPropertyChanged(11);
                break;
            case Decoration.TYPE_IMAGE:
                if (decoration.data != null && decoration.data instanceof ImageTrack) {
                    decoration.data.setShardMask(decoration.show ? 1 : 0);
                    ProjectCompat.addImageTrack(this.project, (ImageTrack) decoration.data);
                }
                notifyPropertyChanged(12);
                break;
            case Decoration.TYPE_PASTER:
                if (decoration.data != null && decoration.data instanceof StickerTrack) {
                    decoration.data.setShardMask(decoration.show ? 1 : 0);
                    // Stickers are set by type on the document root, and getDecorations returns at
                    // most one for TYPE_PASTER. The compositor is told explicitly here, while text
                    // and image additions rely on the notification alone.
                    ProjectCompat.setNodeChildByType(this.project.getDocument().getDocumentElement(), StickerTrack.class, (StickerTrack) decoration.data);
                    mCompositor.stickerTrackChange();
                }
                notifyPropertyChanged(14);
                break;
        }
    }


    /**
     * 清除编辑数据
     */
    public void clearDecorations(String typename) {
        // Switching on a null typename throws NullPointerException, and an unknown name does
        // nothing. For stickers, the typed child is set to null, then the compositor and bindings
        // are told.
        switch (typename) {
            case Decoration.TYPE_FONT:
                ProjectCompat.clearTextTrackGroup(this.project);
                notifyPropertyChanged(11);
                break;
            case Decoration.TYPE_IMAGE:
                ProjectCompat.clearImageTrackGroup(this.project);
                notifyPropertyChanged(12);
                break;
            case Decoration.TYPE_PASTER:
                ProjectCompat.setNodeChildByType(this.project.getDocument().getDocumentElement(), StickerTrack.class, null);
                mCompositor.stickerTrackChange();
                notifyPropertyChanged(14);
                break;
        }
    }

    @Override
    public void commit() {
        // Sets every text, image and sticker track in the project to mask 1, overriding any hidden
        // state set earlier. Text also triggers textTrackChange calls.
        setDecorationGroupRenderable(Decoration.TYPE_FONT, true);
        setDecorationGroupRenderable(Decoration.TYPE_IMAGE, true);
        setDecorationGroupRenderable(Decoration.TYPE_PASTER, true);
    }


    /**
     * 创建贴纸轨道Node
     *
     * @param path 贴纸文件本地地址
     * @param tid  贴纸号
     * @param name 贴纸名字
     * @return 贴纸轨道Node
     */
    @NonNull
    public StickerTrack createStickerTrack(@NonNull File path, @Nullable String tid, @Nullable String name) {
        // The node is created by the project's document, but this method does not add it to the
        // project. The caller wraps it in a Decoration and passes it to addDecoration. tid and
        // name are stored in the track's metadata.
        StickerTrack track = this.project.getDocument().createNode(StickerTrack.class);
        track.setPath(path);
        TrackMetadata1 metadata1 = ProjectCompat.getMetadata(track);
        metadata1.tid = tid;
        metadata1.name = name;
        return track;
    }

    /**
     * Builds new Decoration wrappers around the live track nodes on every call. Editing a
     * wrapper's data node edits the project, but changing its show flag has no effect until the
     * wrapper is passed to setDecorationRenderable. show is true only when maskCompare returns 1
     * for the track's shard mask.
     */
    public List<Decoration> getDecorations(String typename) {
        List<Decoration> decorations = new ArrayList<>();
        switch (typename) {
            case Decoration.TYPE_FONT:
                Node textAssets = ProjectCompat.getTextTrackGroup(this.project);
                if(textAssets!=null){
                    if(textAssets.getChildNodes().getLength()>0){
                        for (Object object : textAssets.getChildNodes()) {
                            // Every child of the text group is cast to TextTrack, so any other
                            // node type in that group throws ClassCastException.
                            TextTrack asset = (TextTrack) object;
                            Decoration decoration = new Decoration();
                            decoration.type = Decoration.TYPE_FONT;
                            decoration.data = asset;
                            decoration.show = mCompositor.maskCompare(asset.getShardMask()) == 1;
                            decorations.add(decoration);
                        }
                    }

                }
                break;
            case Decoration.TYPE_IMAGE:
                Node assets = ProjectCompat.getImageTrackGroup(this.project);
                for (Object object : assets.getChildNodes()) {
                    ImageTrack asset = (ImageTrack) object;
                    Decoration decoration = new Decoration();
                    decoration.type = Decoration.TYPE_IMAGE;
                    decoration.data = asset;
                    decoration.show = mCompositor.maskCompare(asset.getShardMask()) == 1;
                    decorations.add(decoration);
                }
                break;
            case Decoration.TYPE_PASTER:
                // At most one sticker decoration is returned, matching the single sticker stored
                // on the root.
                StickerTrack track =  ProjectCompat.getStickerTrack(this.project);
                if(track!=null){
                    Decoration paster = new Decoration();
                    paster.type = Decoration.TYPE_PASTER;
                    paster.data = track;
                    paster.show = mCompositor.maskCompare(track.getShardMask()) == 1;
                    decorations.add(paster);
                }

                break;
        }
        return decorations;
    }

    public void removeDecoration(Decoration decoration) {
        switch (decoration.type) {
            case Decoration.TYPE_FONT:
                if (decoration.data != null && decoration.data instanceof TextTrack) {
                    ProjectCompat.removeTextTrack(this.project, (TextTrack) decoration.data);
                }
                notifyPropertyChanged(11);
                break;
            case Decoration.TYPE_IMAGE:
                if (decoration.data != null && decoration.data instanceof ImageTrack) {
                    ProjectCompat.removeImageTrack(this.project, (ImageTrack) decoration.data);
                }
                notifyPropertyChanged(12);
                break;
            case Decoration.TYPE_PASTER:
                if (decoration.data != null && decoration.data instanceof StickerTrack) {
                    StickerTrack current = ProjectCompat.getStickerTrack(this.project);
                    // Stickers are matched by file path, not by identity. The current sticker is
                    // cleared only when its path equals the wrapper's path, so a wrapper holding a
                    // sticker with another path leaves the current one in place; the notification
                    // fires either way.
                    if (current != null && current.getPath().equals(((StickerTrack) decoration.data).getPath())) {
                        ProjectCompat.setNodeChildByType(this.project.getDocument().getDocumentElement(),StickerTrack.class,null);
                        mCompositor.stickerTrackChange();
                    }
                }
                notifyPropertyChanged(14);
                break;
        }

    }


    /**
     * Goes through getDecorations, so only tracks currently in the project are touched. For text,
     * the compositor gets one textTrackChange per track from setDecorationRenderable and one more
     * after the loop. For example, three text tracks give four calls.
     */
    public void setDecorationGroupRenderable(String type, boolean visual) {
        switch (type) {
            case Decoration.TYPE_IMAGE:
                List<Decoration> decorations = getDecorations(Decoration.TYPE_IMAGE);
                for (Decoration decoration : decorations) {
                    setDecorationRenderable(decoration, visual);
                }
                break;
            case Decoration.TYPE_FONT:
                decorations = getDecorations(Decoration.TYPE_FONT);
                for (Decoration decoration : decorations) {
                    setDecorationRenderable(decoration, visual);
                }
                mCompositor.textTrackChange();
                break;
            case Decoration.TYPE_PASTER:
                decorations = getDecorations(Decoration.TYPE_PASTER);
                for (Decoration decoration : decorations) {
                    setDecorationRenderable(decoration, visual);
                }
                break;
        }
    }



    public void setDecorationRenderable(Decoration decoration, boolean visual) {
        // Writes 1 for visible and 0 for hidden. Only text decorations notify the compositor here,
        // and no bindable property is fired.
        decoration.data.setShardMask(visual ? 1 : 0);
        if (Decoration.TYPE_FONT.equals(decoration.type)){
            mCompositor.textTrackChange();
        }
    }

    public TextTrack createTextTrack() {
        return ProjectCompat.createTextTrack(project);
    }

    public static class Decoration {
        /**
         * The switch statements compare these strings with equals, so callers must pass these
         * exact constant values.
         */
        public final static String TYPE_FONT = "type_font";//字幕
        public final static String TYPE_IMAGE = "type_image";//贴图
        public final static String TYPE_PASTER = "type_paster";//贴纸
        public boolean show = false;
        public String type;
        public Track data;
    }
}
