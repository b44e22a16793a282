/*
 * Search item for an album name, tagged with search type "5" and serialized as an album element.
 */
package com.iflytek.womusicplugin.inf;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class AlbumSearchItem  extends SearchItem {
    private String mAlbum;
    public void setAlbum(String album) {
        mAlbum=album;
    }
    
    public String getAlbum(){
        return mAlbum;
    }
    
    public AlbumSearchItem(){
        super();
    }
    
    @Override
    public String getSearchType() {
        return "5";
    }
    
    @Override
    public void packSearchKey(XmlSerializer serializer)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        // Writes nothing when no album has been set, since writeNode skips null values.
        writeNode(serializer, mAlbum, "album");
    }
    
}
