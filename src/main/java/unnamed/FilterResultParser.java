/*
 * Parses a speech recognizer result by copying it into the filter library's ViaAsrResult and
 * passing that to a RecognizeFilter. getParser asks RecognizeFilterFactory for the filter once,
 * using the result it is given. parse later applies that same filter to whatever result it
 * receives.
 */
package unnamed;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;

/**
 * 按识别结果的焦点选出对应的RecognizeFilter，由它把结果解析为FilterResult
 */
public class FilterResultParser implements ResultParser {

    private final RecognizeFilter mFilter;

    /**
     * Private, so instances come only from getParser, which fixes the filter.
     */
    private FilterResultParser(RecognizeFilter filter) {
        mFilter = filter;
    }

    public static FilterResultParser getParser(RecognizerResult result) {
        return new FilterResultParser(RecognizeFilterFactory.createFilterInstance(toAsrResult(result)));
    }

    /**
     * 识别结果转为过滤器使用的ViaAsrResult，null仍为null
     */
    private static ViaAsrResult toAsrResult(RecognizerResult result) {
        if (result == null) {
            return null;
        }
        // Copies the six recognizer fields one to one into the constructor.
        return new ViaAsrResult(result.mVersion, result.mConfidence, result.mEngine, result.mFocus,
                result.mContent, result.mXmlDoc);
    }

    /**
     * 没有结果或结果没有焦点时没有对应的filter，返回null
     */
    @Override
    public FilterResult parse(RecognizerResult result) {
        if (mFilter == null) {
            return null;
        }
        return mFilter.filterRecognizeResult(toAsrResult(result));
    }
}
