package com.iflytek.yd.business.operation.entity;

/**
 * Answer to the get-token request: token id, its state ("success", "failure", "overtime",
 * "getagain", ...) and the number of days it stays valid, as the server sends them.
 */
public class TokenInfo extends BasicInfo {
	private static final long serialVersionUID = 1L;

	private String tokenId;
	private String tokenState;
	private String validDays;

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getTokenStatus() {
		return tokenState;
	}

	public void setTokenState(String tokenState) {
		this.tokenState = tokenState;
	}

	public String getvalidDays() {
		return validDays;
	}

	public void setValidDays(String validDays) {
		this.validDays = validDays;
	}
}
