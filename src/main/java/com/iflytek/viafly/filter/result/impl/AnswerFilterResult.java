/*
 * Empty class with no fields or methods, and it extends no other class.
 */
package com.iflytek.viafly.filter.result.impl;

public class AnswerFilterResult {

}
