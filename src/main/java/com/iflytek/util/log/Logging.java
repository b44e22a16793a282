package com.iflytek.util.log;

/**
 * The older package's name for the app's logger; it writes through com.iflytek.yd.util.log.Logging.
 */
public class Logging extends com.iflytek.yd.util.log.Logging {
}
