package com.iflytek.mmp.core.webcore;

public class Settings {
}
