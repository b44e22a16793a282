package com.iflytek.mms.dom.smil;

import org.w3c.dom.smil.SMILElement;

/**
 * The timing of a SMIL element, kept beside the element it times.
 */
public abstract class ElementTimeImpl
{
    final SMILElement mSmilElement;

    ElementTimeImpl(SMILElement element)
    {
        mSmilElement = element;
    }
}
