package unnamed;

public class ServerUrls {
	/**
	 * Runs and tests point every server below at another one with the system property
	 * viafly.server (scheme, host and port, e.g. http://127.0.0.1:8080); the paths stay.
	 */
	public static final String PROPERTY = "viafly.server";

	private static String statUrl = "http://log.speechhub.example/do.aspx";
	private static String uploadUrl = "http://log.speechhub.example/uplog.aspx";
	private static String authUrl = "http://yd.speechhub.example/AuthViafly/do.aspx";

	private static String url(String defaultUrl) {
		String server = System.getProperty(PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return defaultUrl;
		}
		return server.trim() + defaultUrl.substring(defaultUrl.indexOf('/', "http://".length()));
	}

	public static String getOsspUrl() {
		return url("http://ossp.speechhub.example/ossp/do.aspx");
	}

	public static String getStatUrl() {
		return url(statUrl);
	}

	public static String getUploadUrl() {
		return url(uploadUrl);
	}

	public static String getAuthUrl() {
		return url(authUrl);
	}

	public static String getDevUrl() {
		return url("http://dev.speechhub.example/VocAsit.htm");
	}

	 public static String getRecommendUrl() {
	     return url("http://clientwap.speechhub.example/recommend.aspx");
	 }
}
