package com.iflytek.womusicplugin.imp;

/**
 * 二次请求: asks the search url for the next page of a cached result (cacheid, start); the answer
 * is a search result like the first page's.
 */
public class CacheRequestHandler extends XmlRequestHandler {
}
