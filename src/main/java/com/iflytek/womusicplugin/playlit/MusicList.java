/*
 * Empty serializable class with no fields or methods, so instances carry no data.
 */
package com.iflytek.womusicplugin.playlit;

import java.io.Serializable;

public class MusicList implements Serializable {

}
