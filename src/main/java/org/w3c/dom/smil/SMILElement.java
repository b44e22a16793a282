package org.w3c.dom.smil;

import org.w3c.dom.DOMException;

/**
 * The SMIL DOM's element with an id (W3C SMIL DOM; no package on Maven Central serves this
 * interface): the part of it that the message SMIL elements implement.
 */
public interface SMILElement
{
    String getId();

    void setId(String id) throws DOMException;
}
