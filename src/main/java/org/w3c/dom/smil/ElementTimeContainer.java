package org.w3c.dom.smil;

/**
 * The SMIL DOM's type of a timed element that holds timed children (W3C SMIL DOM; no package on
 * Maven Central serves this interface).
 */
public interface ElementTimeContainer
{
}
