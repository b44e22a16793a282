/*
 * Holder that pairs a grammar string with its HandleGrammarType category, both held in public
 * mutable fields.
 */
package com.iflytek.viafly.handle.entities;

public class HandleGrammarData {
    public String mGrammar;
    public HandleGrammarType mGrammarType;

    public HandleGrammarData(String grammar, HandleGrammarType grammarType) {
        mGrammar = grammar;
        mGrammarType = grammarType;
    }
}
