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
    public int addRecordResult(List output) {
        return 0;
    }

    @Override
    public int addWakeResult(List output, int score) {
        return 0;
    }

    @Override
    public int parseAitalkResults(List input, List output) {
        return 0;
    }

    @Override
    public int parseMscResult(byte[] input, List output) {
        return 0;
    }

    /**
     * Writes the name field, but getTempAitalkScene() still always returns "".
     */
    @Override
    public void setMscScene(String name) {
        this.name = name;
    }

    @Override
    public void setTempScene(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isTempScene() {
        return enabled;
    }

    @Override
    public String getTempAitalkScene() {
        return "";
    }

    /**
     * Stores into content, not name. A null value also clears the temporary scene flag.
     */
    @Override
    public void setLocalScene(String content) {
        if (content == null) {
            enabled = false;
        }

        this.content = content;
    }

    @Override
    public String getTempSceneName() {
        return "";
    }

    @Override
    public boolean isLocalFallbackScene(String scene) {
        return false;
    }

    @Override
    public String getAitalkScene(String focus) {
        return "";
    }

    @Override
    public String getWakeResPath(String scene) {
        return "";
    }
}
