/*
 * Genre search item reporting search type "4" and serializing the genre as a genre element.
 */
package com.iflytek.womusicplugin.inf;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 按流派搜索 mGenere: 流派名，也就是电子、摇滚、爵士、民谣、R&B等
 */
public class GeneteSearchItem extends SearchItem{
	
	private String mGenere = null;
	
    public void setGenere(String genere){
        mGenere=genere;
    }
    
	@Override 
	public String getSearchType() {
		return "4";
	}
	
	 @Override
    public void packSearchKey(XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // A null genre, the default until setGenere is called, writes no element.
        writeNode(serializer, mGenere, "genre");
    }
}
