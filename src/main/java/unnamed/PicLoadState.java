/*
 * Per-message picture states; a failed picture moves to loading when the user retries.
 */
package unnamed;

enum PicLoadState {
    noPic, unLoad, loadOk, loading, loadFail;
}
