package unnamed;

import java.util.List;

/**
 * Inert SpeechCacheStore. Queries return 0, "" or false whatever the input. Only enabled, content
 * and name keep state.
 */
public class DefaultSpeechResult implements SpeechCacheStore {
    protected boolean enabled;
    protected String content;
    protected String name;


    @Override
    public int countMatches(List localitytree) {
        return 0;
    }

    @Override
    public int findFirst(List localitytree, int index) {
        return 0;
    }

    @Override
    public int mergeInto(List localitytree, List target) {
        return 0;
    }

    @Override
    public int parseInto(byte[] buffer, List target) {
        return 0;
    }

    /**
     * Writes the name field, but getName() still always returns "".
     */
    @Override
    public void setDefaultVoice(String name) {
        this.name = name;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getName() {
        return "";
    }

    /**
     * Stores into content, not name. A null value also disables the store.
     */
    @Override
    public void setName(String content) {
        if (content == null) {
            enabled = false;
        }

        this.content = content;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public boolean deleteEntry(String threadId) {
        return false;
    }

    @Override
    public String resolvePath(String drawableId) {
        return "";
    }

    @Override
    public String encodeKey(String partitionId) {
        return "";
    }
}
