/*
 * Prompt played before recognition; SpeechHandler uses text first, then path, then the default
 * sound.
 */
package unnamed;

public class TtsRequest {

    public String text;
    public String path;
    public int resId;
}
