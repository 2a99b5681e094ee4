package com.alibaba.intl.android.attach.callback;

/**
 * The outcome of the virus check made before a file is opened or downloaded.
 */
public interface FileVirusCallback {

    /** The scan found nothing: go on. */
    void onFileNormal();

    /** The file may be infected and the user chose to go on anyway. */
    void onFilePossibleInfectedContinue();

    /** The file may be infected and the user chose to stop. */
    void onFilePossibleInfectedCancel();
}
