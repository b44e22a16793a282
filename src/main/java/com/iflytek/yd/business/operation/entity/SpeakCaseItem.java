package com.iflytek.yd.business.operation.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One speak case: its name, description, the action it starts, its example sentences and the
 * focus names it covers.
 */
public class SpeakCaseItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String desc;
	private String action;
	private List<String> exampleList = new ArrayList<String>();
	private List<String> focusList = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public List<String> getExampleList() {
		return exampleList;
	}

	public List getFocusList() {
		return focusList;
	}
}
