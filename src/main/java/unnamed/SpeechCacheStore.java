package unnamed;

import java.util.List;

/**
 * Lists are untyped here. Implementations decide what elements entries and fileInfos hold.
 */
public interface SpeechCacheStore {
    boolean deleteEntry(String name);

    int findFirst(List entries, int type);

    String getName();

    void setName(String name);

    String getPath();

    String resolvePath(String fileName);

    int parseInto(byte[] data, List entries);

    int countMatches(List entries);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    int mergeInto(List entries, List fileInfos);

    void setDefaultVoice(String voice);

    String encodeKey(String key);
}
