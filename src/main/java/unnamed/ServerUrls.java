package unnamed;

public class ServerUrls {
	private static String statUrl = "http://log.speechhub.example/do.aspx";
	private static String uploadUrl = "http://log.speechhub.example/uplog.aspx";
	private static String authUrl = "http://yd.speechhub.example/AuthViafly/do.aspx";

	public static String getOsspUrl() {
		return "http://ossp.speechhub.example/ossp/do.aspx";
	}

	public static String getStatUrl() {
		return statUrl;
	}

	public static String getUploadUrl() {
		return uploadUrl;
	}

	public static String getAuthUrl() {
		return authUrl;
	}

	public static String getDevUrl() {
		return "http://dev.speechhub.example/VocAsit.htm";
	}

	 public static String getRecommendUrl() {
	     return "http://clientwap.speechhub.example/recommend.aspx";
	 }
}
