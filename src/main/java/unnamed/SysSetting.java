package unnamed;

/**
 * The syssetting values of a search answer (private base URL, public base URL and uid fields).
 */
public class SysSetting {

	private String privateUrl;
	private String publicUrl;
	private String uid;

	public void setPrivateUrl(String privateUrl) {
		this.privateUrl = privateUrl;
	}

	public String getPrivateUrl() {
		return privateUrl;
	}

	public void setPublicUrl(String publicUrl) {
		this.publicUrl = publicUrl;
	}

	public String getPublicUrl() {
		return publicUrl;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
