/*
 * A search item with the fixed search type "101" whose packSearchKey writes nothing into the XML.
 */
package com.iflytek.womusicplugin.imp;

import com.iflytek.womusicplugin.inf.SearchItem;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 不规范检索项，和具体业务逻辑有耦合.
 *
 */
public class InformalItem extends SearchItem 
{
	@Override
	public String getSearchType() {
		return "101";
	}

	@Override
	public void packSearchKey(XmlSerializer xml) throws IllegalArgumentException,
			IllegalStateException, IOException {
	}

}
