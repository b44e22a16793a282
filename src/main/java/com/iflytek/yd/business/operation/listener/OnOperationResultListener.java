package com.iflytek.yd.business.operation.listener;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

/**
 * Receives the outcome of an OperationManager request: errorCode 0 with the parsed result, or an
 * error code with a null result. requestId is the id the request method returned, operationType
 * one of OperationType's codes.
 */
public interface OnOperationResultListener {
	void onResult(int errorCode, OperationInfo result, long requestId, int operationType);
}
