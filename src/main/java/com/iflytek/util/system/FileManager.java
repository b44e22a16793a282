package com.iflytek.util.system;

/**
 * The older package's name for the file helpers of com.iflytek.yd.util.system.FileManager.
 */
public class FileManager extends com.iflytek.yd.util.system.FileManager {
}
