package com.iflytek.mms.dom;

/**
 * An element of the message DOM: its tag name and the document it belongs to.
 */
public class ElementImpl
{
    protected final DocumentImpl mOwnerDocument;

    protected final String mTagName;

    protected ElementImpl(DocumentImpl owner, String tagName)
    {
        mOwnerDocument = owner;
        mTagName = tagName;
    }
}
