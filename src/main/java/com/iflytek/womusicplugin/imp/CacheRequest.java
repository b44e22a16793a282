/*
 * Request for a follow-up page of earlier results, named by a cache id with a start offset and a
 * count. Its handler is a CacheRequestHandler, and getPostContent packs the cache id parameter
 * together with start and count through the InterfaceHelper singleton.
 */
package com.iflytek.womusicplugin.imp;

/***
 * log:<br/>
 *  1, 二次请求参数包括，cacheid，start，count<br/>
 * 
 */
public class CacheRequest extends BaseRequest {
    private String mCacheId;
    private int mStart;
    private int mCount;
    
    public CacheRequest(){
    }
    
    public void setCahceId(String cid){
        this.mCacheId = cid;
    }
    
    public String getCacheId(){
        return mCacheId;
    }
    
    public void setStart(int start){
        this.mStart = start;
    }
    
    public int getStart(){
        return mStart;
    }
    
    public void setCount(int count){
        this.mCount = count;
    }
    
    public int getCount(){
        return mCount;
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new CacheRequestHandler();
    }
    
    /**
     * Builds a new parameter set on each call; a null cache id is passed through as-is to
     * addStringParam.
     */
    public String getPostContent(){
      ProtocolParams params = new ProtocolParams();
      params.addStringParam("cacheid", this.mCacheId);
      return InterfaceHelper.getInstance().packCacheRequest(params,this.mStart,this.mCount);
    }
    
}
