package com.iflytek.viafly.skin.entities;

/**
 * The kind of a theme resource key, written before its first dot: "image.bg", "color.title",
 * "stateList.btn".
 */
public enum DrawableType
{
    image, color, stateList
}
