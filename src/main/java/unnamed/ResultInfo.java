package unnamed;

/**
 * Result code and text of an order, ring or up report request.
 */
public class ResultInfo {

	private String code;
	private String info;

	public ResultInfo() {
	}

	public ResultInfo(String code, String info) {
		this.code = code;
		this.info = info;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
