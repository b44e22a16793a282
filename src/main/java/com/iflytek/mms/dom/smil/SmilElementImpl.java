package com.iflytek.mms.dom.smil;

import com.iflytek.mms.dom.ElementImpl;

import org.w3c.dom.DOMException;
import org.w3c.dom.smil.SMILElement;

/**
 * SmilElementImpl provides element common to all SMIL elements,
 * whether they are part of the SMIL module or not.
 */
public class SmilElementImpl
        extends ElementImpl
        implements SMILElement {

    SmilElementImpl(SmilDocumentImpl owner, String tagName) {
        // Tag names are stored in lower case, so "Par" and "par" give the same element name.
        super(owner, tagName.toLowerCase());
    }

    public String getId() {
        return null;
    }

    public void setId(String id) throws DOMException {

    }

}
