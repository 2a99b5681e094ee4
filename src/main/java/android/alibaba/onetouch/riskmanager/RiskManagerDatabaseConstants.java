/*
 * Declares table and column names as string constants. Tables names the three tables. Each column
 * interface is tied to one of them by a _DB_TABLE annotation that uses the Tables constant and
 * version 1. Each constant's text is its own name in lower case, so a column name and the text
 * stored for it match.
 */
package android.alibaba.onetouch.riskmanager;

import android.nirvana.core.cache.annotation._DB_TABLE;

/**
 * Local tables of shipment monitoring: captured files of the older page and the upload state of tasks.
 * Each interface is a table: its constants are its columns (see SQLiteOpenManager).
 */
public interface RiskManagerDatabaseConstants {

    /**
     * The column interfaces name their table through these constants, so a table name is changed
     * here only.
     */
    interface Tables {
        String _MEDIA_FILE_CAPTURE = "_media_file_capture";
        String _TASK_UPLOADING_STATUS = "_task_uploading_status";
        String _FACTORY_TASK_UPLOADING_STATUS = "_factory_task_uploading_status";
    }

    /**
     * All three annotations carry version 1.
     */
    @_DB_TABLE(name = Tables._MEDIA_FILE_CAPTURE, version = 1)
    interface MediaFileCaptureColumns {
        String _FILE_ADDRESS = "_file_address";
        String _FILE_FIRST_FRAME_LOCAL_PATH = "_file_first_frame_local_path";
        String _FILE_FIRST_FRAME_NAME = "_file_first_frame_name";
        String _FILE_GPS = "_file_gps";
        String _FILE_LOCAL_PATH = "_file_local_path";
        String _FILE_NAME = "_file_name";
        String _FILE_TIMESTAMP = "_file_timestamp";
        String _FILE_TYPE = "_file_type";
        String _PRODUCT_NAME = "_product_name";
        /**
         * _TASK_ID has the same column text in all three tables.
         */
        String _TASK_ID = "_task_id";
    }

    @_DB_TABLE(name = Tables._TASK_UPLOADING_STATUS, version = 1)
    interface TaskUploadingStatusColumns {
        String _FILE_TOTAL_COUNT = "_file_total_count";
        String _FILE_UPLOADED_COUNT = "_file_uploaded_count";
        String _HAS_BEEN_UPLOADED = "_has_been_uploaded";
        /**
         * Kept as spelled. It is one of two columns the plain task table has that the factory
         * table lacks.
         */
        String _IS_TASK_ID_TASK_NUM = "_is_task_id_task_num";
        String _TASK_ID = "_task_id";
        String _TEMPLATE_WITH_DATA = "_template_with_data";
    }

    /**
     * Shares the two file counts, _TASK_ID and _TEMPLATE_WITH_DATA with the task table. In place
     * of _HAS_BEEN_UPLOADED and _IS_TASK_ID_TASK_NUM it keeps the two finished flags.
     */
    @_DB_TABLE(name = Tables._FACTORY_TASK_UPLOADING_STATUS, version = 1)
    interface TaskFactoryUploadingStatusColumns {
        String _FILE_TOTAL_COUNT = "_file_total_count";
        String _FILE_UPLOADED_COUNT = "_file_uploaded_count";
        String _INFO_IS_FINISHED = "_info_is_finished";
        String _MEDIAS_IS_FINISHED = "_medias_is_finished";
        String _TASK_ID = "_task_id";
        String _TEMPLATE_WITH_DATA = "_template_with_data";
    }
}
