package com.iflytek.yd.business.operation.interfaces;

/**
 * Marker for what an operation request hands back to its OnOperationResultListener; the listener
 * casts it to the entity that the operation type returns.
 */
public interface OperationInfo {
}
