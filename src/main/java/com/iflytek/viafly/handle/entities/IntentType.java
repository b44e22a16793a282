package com.iflytek.viafly.handle.entities;

/**
 * Flow step kept in HandleBlackboard. clear() resets it to null, not to normal.
 */
public enum IntentType {

    normal, // 普通
    simple,
    select_contact_name, // 选择联系人姓名
    select_contact_number, // 选择联系人姓名号码
    select_sms_send_confirm, // 选择短信发送
    select_call_confirm, // 选择呼叫确定
    sms_content, // 短信内容
    select_schedule_confirm, // 选择日程提醒确定
    receive_sms_contact, //短信联系人的收短信类型，选择联系人
    reply_sms_confirm, // 短信朗读选择确认回复
    reply_sms_content, // 短信回复内容
    reply_sms_send_confirm,// 短信回复确认发送内容
}
