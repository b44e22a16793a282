package com.iflytek.yd.business.operation.factory;

public class OperationManagerFactory {
}
