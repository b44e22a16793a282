/*
 * The background service reports each event as a name plus a content string.
 */
package unnamed;

/**
 * 后台服务的消息事件监听
 */
public interface DaemonListener {
    void onMessageEvent(String event, String content);
}
