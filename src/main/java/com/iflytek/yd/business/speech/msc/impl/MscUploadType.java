package com.iflytek.yd.business.speech.msc.impl;

/**
 * What is uploaded to (or downloaded from) the cloud recogniser as user data: the contact names or
 * the user's own words.
 */
public enum MscUploadType {
    contact,
    userword
}
