/*
 * Runs one HTTP request and passes the outcome to an HttpRequestListener. Each execute builds the
 * URL through the subclass's getUrl, stores the listener and the request type id, and starts an
 * HttpDownload that writes into a fresh in-memory buffer, with this object as its
 * DownloadListener. The plain variant is used for GET-style calls and the other takes a post body.
 * When the download completes, the buffer goes to the subclass's parseResult and the result goes
 * to onHttpRequestCompleted; download errors go to onHttpRequestError. Both carry the type id, and
 * cancel() silences both callbacks.
 */
package com.iflytek.womusicplugin.imp;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.ByteArrayOutputStream;

/***
 * log:<br/>
 *  1, 网络请求接口<br/>
 * 
 */
public abstract class BaseRequestHandler implements HttpDownload.DownloadListener{
    private ByteArrayOutputStream _os = null;
    private HttpRequestListener _listener;
    private HttpDownload _download = null;
    /**
     * Once cancel() sets this, both listener callbacks are dropped; nothing in this class clears
     * it.
     */
    private boolean _cancel = false;
    protected int _requestTypeId = 0;//请求类型ID
    
    public void execute(BaseRequest request, HttpRequestListener listener,String encodeJson){
        String url = this.getUrl(request,encodeJson);
        WoMusicPluginFactory.log(getClass().getSimpleName(), "request url:" + url);
        _listener = listener;
        this._requestTypeId = request.getRequestTypeId();//设置请求类型ID
        _download = new HttpDownload();
        // A new buffer on each execute means parseResult sees only this download's bytes.
        _os = new ByteArrayOutputStream();
        _os.reset();
        _download.start(url,_os,this);
    }

    protected abstract String getUrl(BaseRequest request,String encodeJson);
    
    public void execute(BaseRequest request, HttpRequestListener listener,byte[] postContent,String encodeJson){

          WoMusicPluginFactory.log("BaseRequest request :--->"+request.getRequestName());
           String url = getUrl(request,encodeJson);
           WoMusicPluginFactory.log(getClass().getSimpleName(), "request url:" + url);
           _listener = listener;
           this._requestTypeId = request.getRequestTypeId();//设置请求类型ID
           _download = new HttpDownload(postContent);
           _os = new ByteArrayOutputStream();
           _os.reset();
           _download.start(url,_os,this,postContent);
     }
    
    public void cancel(){
        // The flag is set before the download is stopped, so a callback that arrives during or
        // after the stop is not delivered.
        _cancel = true;
        _download.cancel();
    }
    

    @Override
    public void onStart(String type, long size, String filename) {

    }

    @Override
    public void onComplete() {
        WoMusicPluginFactory.log("文件下载完成");
        // Parsing still runs after a cancel; only delivery to the listener is blocked.
        BaseResult searchResult = parseResult(_os);
        doComplete(searchResult);
    }


    protected abstract BaseResult parseResult(ByteArrayOutputStream os);
  
    @Override
    public void onError(int errCode) {
        if(_listener != null && !_cancel){
            _listener.onHttpRequestError(errCode,_requestTypeId);
        }
    }

    /**
     * flush and close do nothing to a ByteArrayOutputStream's contents, so getNetWorkString still
     * returns the bytes. An exception thrown by the listener is caught and printed here.
     */
    private void doComplete(BaseResult result){
        try {
            _os.flush();
            _os.close();
            if(_listener != null && !_cancel){
                _listener.onHttpRequestCompleted(result,_requestTypeId);//回调onHttpRequestCompleted 方法。
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    /**
     * Returns the raw response buffer of the latest execute, or null before the first one.
     */
    public ByteArrayOutputStream getNetWorkString(){
        return _os;
    }
}
