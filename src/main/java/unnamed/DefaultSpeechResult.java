package unnamed;

import java.util.List;

/**
 * Inert SpeechCacheStore. Queries return 0, "" or false whatever the input. Only tempScene,
 * localScene and mscScene keep state.
 */
public class DefaultSpeechResult implements SpeechCacheStore {
    protected boolean tempScene;
    protected String localScene;
    protected String mscScene;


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
     * Writes the mscScene field, but getTempAitalkScene() still always returns "".
     */
    @Override
    public void setMscScene(String scene) {
        this.mscScene = scene;
    }

    @Override
    public void setTempScene(boolean tempScene) {
        this.tempScene = tempScene;
    }

    @Override
    public boolean isTempScene() {
        return tempScene;
    }

    @Override
    public String getTempAitalkScene() {
        return "";
    }

    /**
     * Stores into localScene, not mscScene. A null value also clears the temporary scene flag.
     */
    @Override
    public void setLocalScene(String scene) {
        if (scene == null) {
            tempScene = false;
        }

        this.localScene = scene;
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
