package com.iflytek.yd.business.speech.aitalk.impl;

/**
 * State of the offline recogniser; AitalkRecognizer.changeStatus allows only the legal moves.
 */
enum AitalkStatus {
    Uninit,
    Initiating,
    Idle,
    Building,
    Running
}
