/*
 * Callback that receives entered text and is also told when entry is cancelled or finished.
 */
package unnamed;

public interface TextCallback {

    void onText(String text);

    void onCancel();

    void onFinish();
}
