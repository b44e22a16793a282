/*
 * Told by LocationHelper when a location lookup finishes.
 */
package unnamed;

/**
 * 定位结束的回调
 */
public interface LocatListener {
    void onLocatFinish();
}
