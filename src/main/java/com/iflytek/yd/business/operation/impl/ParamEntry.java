package com.iflytek.yd.business.operation.impl;

class ParamEntry {
}
