package unnamed;

/**
 * Address of the music business server that the tone, ring, download and report requests use.
 * It is http://203.0.113.9 unless the system property viafly.music.server names another server
 * (scheme, host and port, e.g. http://127.0.0.1:8080), which is how runs and tests point it at
 * this machine.
 */
public final class MusicServerUrl {

    public static final String PROPERTY = "viafly.music.server";

    private static final String DEFAULT_SERVER = "http://203.0.113.9";

    private MusicServerUrl() {
    }

    /** The url of one command, e.g. command("ToneInfo"). */
    public static String command(String cmd) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().length() == 0) {
            server = DEFAULT_SERVER;
        }
        return server.trim() + "/va/music.aspx?cmd=" + cmd;
    }
}
