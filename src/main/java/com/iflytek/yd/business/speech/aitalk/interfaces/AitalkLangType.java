package com.iflytek.yd.business.speech.aitalk.interfaces;

/**
 * Language model of the offline (aitalk) recogniser: Mandarin, Mandarin with the large SMS model,
 * or Cantonese.
 */
public enum AitalkLangType {
    Chinese,
    ChineseSms,
    Cantonese
}
