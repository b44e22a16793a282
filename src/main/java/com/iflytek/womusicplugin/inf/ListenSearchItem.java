/*
 * Search item of type "101" that writes no search key element.
 */
package com.iflytek.womusicplugin.inf;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 搜索听我所听的
 */
public class ListenSearchItem extends SearchItem{

    @Override
    public String getSearchType() {
        return "101";
    }

    /**
     * Left empty because this search type carries no key value.
     */
    @Override
    public void packSearchKey(XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException {
    }

}
