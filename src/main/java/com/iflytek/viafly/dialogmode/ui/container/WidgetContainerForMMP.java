package com.iflytek.viafly.dialogmode.ui.container;

public class WidgetContainerForMMP {
}
