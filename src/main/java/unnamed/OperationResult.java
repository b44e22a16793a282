/*
 * Carries a raw response text unchanged as the operation info given to result listeners.
 */
package unnamed;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

public class OperationResult implements OperationInfo {
    private String text;

    public OperationResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
