/*
 * Interface a host implements to act on the address panel's three buttons.
 */
package unnamed;

/**
 * SurfAddressView的按钮回调：清除、前往（带地址栏文字）、语音
 */
public interface AddressPanelListener {

    void onClearClick();

    void onGoClick(String content);

    void onSpeechClick();
}
