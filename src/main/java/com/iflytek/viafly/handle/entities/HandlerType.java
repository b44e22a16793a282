/*
 * Two enum constants, GridMode and dialogMode.
 */
package com.iflytek.viafly.handle.entities;

public enum HandlerType {
    GridMode, dialogMode
}
