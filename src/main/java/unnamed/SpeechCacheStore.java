/*
 * Declares scene bookkeeping for speech sessions: local, temporary, Msc and aitalk scene names,
 * and wake resource paths. Its methods add wake, record, Msc and aitalk results to a list the
 * caller supplies, and each of those methods returns an int.
 */
package unnamed;

import java.util.List;

/**
 * Lists are untyped here. Implementations decide what elements entries and aitalkResults hold.
 */
public interface SpeechCacheStore {
    boolean isLocalFallbackScene(String scene);

    int addWakeResult(List entries, int score);

    String getTempAitalkScene();

    void setLocalScene(String scene);

    String getTempSceneName();

    String getAitalkScene(String focus);

    int parseMscResult(byte[] data, List entries);

    int addRecordResult(List entries);

    void setTempScene(boolean tempScene);

    boolean isTempScene();

    int parseAitalkResults(List aitalkResults, List entries);

    void setMscScene(String scene);

    String getWakeResPath(String scene);
}
