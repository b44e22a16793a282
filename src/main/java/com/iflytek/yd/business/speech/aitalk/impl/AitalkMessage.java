package com.iflytek.yd.business.speech.aitalk.impl;

/**
 * One piece of work for AitalkMessageThread. The fields are reused by position: dictName and
 * wordIDs carry what the action needs (the language and config for MSG_INIT, the grammar bytes
 * for MSG_BUILD_GRAMMAR, the start text for MSG_START), size and mark its two numbers.
 */
final class AitalkMessage {
    final AitalkRecognizer owner;
    int action;
    Object dictName;
    Object wordIDs;
    String[] words;
    String[] dependGrammars;
    int size;
    int mark;

    AitalkMessage(AitalkRecognizer owner) {
        this.owner = owner;
    }
}
