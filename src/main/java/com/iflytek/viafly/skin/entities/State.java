package com.iflytek.viafly.skin.entities;

/**
 * The states of a state list. The names are the keys of a section in statelist.ini.
 */
public enum State
{
    NORMAL, FOCUSED, PRESSED, DISABLED, ENABLED_AND_UNCHECKED, ENABLED_AND_CHECKED, DISABLED_AND_UNCHECKED,
    DISABLED_AND_CHECKED
}
