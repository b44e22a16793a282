/*
 * Abstract request holding a numeric type id and a name. Each subclass supplies the handler that
 * builds the request URL and parses the reply.
 */
package com.iflytek.womusicplugin.imp;

/***
 * log:<br/>
 *  1, 全部请求的API接口<br/>
 * 
 */
public abstract class BaseRequest {

    /** 请求类型 */
    protected int _requestTypeId;
    protected String _requestName;

    public BaseRequest(){
    }

    /**
     * A handler copies the request type id, so the listener can tell which request finished.
     */
    public abstract BaseRequestHandler getRequestHandler();

    public String getRequestName() {
        return _requestName;
    }
    public void setRequestName(String name) {
        _requestName = name;
    }

    public int getRequestTypeId() {
        return _requestTypeId;
    }
    public void setRequestTypeId(int id) {
        _requestTypeId = id;
    }
}
