package com.iflytek.womusicplugin.imp;

import java.util.ArrayList;

/**
 * Ordered name/value list. Duplicate names are kept, in the order they were added.
 */
public class ProtocolParams {
	private ArrayList<ProtocolParam> mParams = new ArrayList<ProtocolParam>();
	
	/**
	 * 添加协议参数
	 * @param sName 参数的名称
	 * @param nValue 参数的值
	 */
	public void addIntParam(String sName, int nValue) {
		// Stored as decimal text, e.g. 42 becomes "42".
		mParams.add(new ProtocolParam(sName, nValue+""));
	}
	
	/**
	 * 添加协议参数
	 * @param sName 参数的名称
	 * @param sValue 参数的值
	 */
	public void addStringParam(String sName, String sValue) {
		mParams.add(new ProtocolParam(sName, sValue));
	}
	
	public void addBooleanParam(String sName, boolean bValue) {
		mParams.add(new ProtocolParam(sName, bValue ? "true" : "false"));
	}
	
	/**
	 * 获取所有的协议参数
	 * @return 所有的协议参数
	 */
	public ArrayList<ProtocolParam> getParams() {
		// Returns the internal list itself, so changes made by the caller show up in later
		// packing.
		return mParams;
	}
	
	/**
	 * 协议参数
	 * 封装协议参数
	 */
	public class ProtocolParam {
		public String Name;
		public String Value;
		
		public ProtocolParam(String sName, String sValue) {
			Name = sName;
			Value = sValue;
		}
	}
}
