package unnamed;

/**
 * Common part of a music server answer: status, return code and description.
 */
public class CmResponse {

	private String status;
	private String returnCode;
	private String returnDesc;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnDesc(String returnDesc) {
		this.returnDesc = returnDesc;
	}

	public String getCode() {
		return returnCode;
	}

	public String getMessage() {
		return returnDesc;
	}

	/** The server marks a served request with the status "success". */
	public boolean isSuccess() {
		return "success".equalsIgnoreCase(status);
	}
}
