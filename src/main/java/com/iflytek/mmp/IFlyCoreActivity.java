package com.iflytek.mmp;

public class IFlyCoreActivity extends android.app.Activity {
}
