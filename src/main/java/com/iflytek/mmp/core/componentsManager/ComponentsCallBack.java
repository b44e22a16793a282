package com.iflytek.mmp.core.componentsManager;

public class ComponentsCallBack {
}
