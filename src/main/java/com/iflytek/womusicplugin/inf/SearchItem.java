/*
 * Base search item that serializes its search type and key as XML elements; subclasses supply the
 * type and override packSearchKey.
 */
package com.iflytek.womusicplugin.inf;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SearchItem extends SearchItemBase{
    protected boolean writeNode(XmlSerializer serializer, String value,
            String nodeName) throws IllegalArgumentException,
            IllegalStateException, IOException
    {
        // Returns whether an element was written; a null value produces no start, text or end tag.
        boolean writed=false;
        if (value != null) {
            serializer.startTag("", nodeName);
            serializer.text(value);
            serializer.endTag("", nodeName);
            writed=true;
        }
        return writed;
    }
    
    public void packSearchType(XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        // Emits a searchtype element, for example <searchtype>5</searchtype> for an album search;
        // a null type writes nothing.
        writeNode(serializer, getSearchType(), "searchtype");
    }
    
    public void packSearchKey(XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
    }
}
