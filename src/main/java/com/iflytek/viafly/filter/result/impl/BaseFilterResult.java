/*
 * Subclass of FilterResult that adds nothing, so it carries only inherited state.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

public class BaseFilterResult extends FilterResult
{

}
