package com.iflytek.mms.dom;

/**
 * A document of the message DOM: the owner of its elements.
 */
public abstract class DocumentImpl
{
}
