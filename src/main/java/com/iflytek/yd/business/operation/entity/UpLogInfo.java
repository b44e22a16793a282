package com.iflytek.yd.business.operation.entity;

public class UpLogInfo {
}
