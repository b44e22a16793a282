/*
 * Serializable base for parsed server replies, holding status, return code and description
 * strings. Success and failure are judged from the status by case-insensitive comparison with
 * "success" and "failure", so a null or any other status makes both checks false.
 */
package com.iflytek.womusicplugin.imp;

import java.io.Serializable;

/***
 * log:<br/>
 *  1, 联网请求返回结果基类<br/>
 * 
 */
public class BaseResult implements Serializable{

    protected String mStatus = null;
    protected String mReturnCode = null;
    protected String mReturnDesc = null;
    
    /** 请求成功标识 */
    public static final String REQUEST_SUCCESS_TAG = "success";
    
    /** 请求失败标识 */
    public static final String REQUEST_FAILED_TAG = "failure";
    
    public BaseResult(){
    }

    public void setStatus(String status){
        mStatus = status;
    }
    public String getStatus(){
       return mStatus;
    }
    /** 请求成功判断 */
    public boolean requestSuccess(){
        return REQUEST_SUCCESS_TAG.equalsIgnoreCase(mStatus);
    }
    /** 请求失败判断 */
    public boolean requestFailed(){
        return REQUEST_FAILED_TAG.equalsIgnoreCase(mStatus);
    }
    
    /** 手机号未被使用判断 */
    public boolean phoneNoUsed(){
        // Compares the return code with "2107"; a null code gives false.
        return "2107".equalsIgnoreCase(getReturnCode());
    }
    
    public void setReturnCode(String code){
        mReturnCode = code;
    }
    
    public String getReturnCode(){
        return mReturnCode;
    }
    
    public void setReturnDesc(String desc){
        mReturnDesc = desc;
    }
    
    public String getReturnDesc(){
        return mReturnDesc;
    }
    
}
