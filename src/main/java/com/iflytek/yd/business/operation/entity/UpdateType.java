package com.iflytek.yd.business.operation.entity;

public enum UpdateType {
}
