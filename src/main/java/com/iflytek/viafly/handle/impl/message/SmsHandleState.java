/*
 * Dialog steps; handleAfterSpeak reads them to choose the next recognition.
 */
package com.iflytek.viafly.handle.impl.message;

/**
 * Sms 状态
 * 
 */
enum SmsHandleState
{
    sms_simple, sms_get_contact, sms_get_content, sms_send_choose, sms_send_ok, sms_send_cancel, sms_error_contact, sms_error_muti_contact,
}
