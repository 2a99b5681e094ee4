package com.taobao.daldafen.ui.common.editeImage;

/**
 * What an EditableImageView tells its host: a change of edit mode, a request to save the edited
 * image, and a tap on the image.
 */
public interface EditableListener {

    void onModeChange(EditableImageView.EditableMode newMode);

    void onSaveImage();

    void onImageClick();
}
