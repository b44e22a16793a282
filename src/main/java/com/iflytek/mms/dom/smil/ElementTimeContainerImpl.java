package com.iflytek.mms.dom.smil;

import org.w3c.dom.smil.ElementTimeContainer;
import org.w3c.dom.smil.SMILElement;

/**
 * All time container elements allow child time elements.
 */
public abstract class ElementTimeContainerImpl extends ElementTimeImpl
        implements ElementTimeContainer {
    /**
     * Package-private, so only classes in this package can build these containers.
     */
    ElementTimeContainerImpl(SMILElement sme) {
        super(sme);
    }

}
