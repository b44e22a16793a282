/*
 * Adds one string field, the integral, to FilterResult, stored and returned unchanged.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

public class TelephoneCreditsFilterResult extends FilterResult {
    private String mIntegral;

    public String getIntegral() {
        return mIntegral;
    }

    public void setIntegral(String aIntegral) {
        mIntegral = aIntegral;
    }
}
