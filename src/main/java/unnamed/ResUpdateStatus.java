/*
 * Phases of the resource update flow, stored on the ResUpdateDialog.
 */
package unnamed;

public enum ResUpdateStatus {
    IDLE_STATUS, CHECK_RES_STATUS, UNZIP_STATUS, DOWNLOAD_STATUS, DOWNLOAD_ERROR
}
