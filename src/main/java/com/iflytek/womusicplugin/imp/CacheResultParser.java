/*
 * Parser for follow-up page replies that reads them exactly as SearchResult.parseResult reads a
 * reply.
 */
package com.iflytek.womusicplugin.imp;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 * log:<br/>
 *  1, 二次请求解析接口 <br/>
 * 
 */
public class CacheResultParser extends BaseResultParser {
    
    public CacheResultParser(){
    }
    
    @Override
    protected BaseResult parse(XmlPullParser xpp) throws XmlPullParserException, IOException{
        return SearchResult.parseResult(xpp);
    }
}
