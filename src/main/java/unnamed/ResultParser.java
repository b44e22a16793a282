package unnamed;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;

/**
 * 语义结果解析器
 */
public interface ResultParser {

    /**
     * 把识别结果解析为对应领域的FilterResult
     */
    FilterResult parse(RecognizerResult result);
}
