package com.iflytek.viafly.handle.impl.telephone;

/**
 * handleAfterSpeak dispatches on this state; call_get_contact is the initial value.
 */
enum CallHandleState {
	/**
	 * 简单场景
	 */
	call_simple,
	/**
	 * 初始化化状态
	 */
	call_get_contact,
	/**
	 * 准备拨出电话阶段
	 */
	prepare_call_dial,
	/**
	 * 打电话获取联系人错误
	 */
	call_error_contact,
	/**
	 * 执行拨打电话
	 */
	call_dial,
	/**
	 * 确认拨打电话
	 */
	call_confirm
}
