package com.iflytek.mms.dom.smil;

import com.iflytek.mms.dom.DocumentImpl;

/**
 * A SMIL document: the owner of the SMIL elements.
 */
public class SmilDocumentImpl extends DocumentImpl
{
}
