package unnamed;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;

/**
 * Parses a recognition result for the web page screen: the browser results of the website,
 * other, stock, lbs, train and flight filters come back as the SurfInternetFilterResult that
 * screen reads. Results of other filters come back as their filter gives them.
 */
public class SurfInternetParser implements ResultParser {

    @Override
    public FilterResult parse(RecognizerResult result) {
        FilterResult filterResult = FilterResultParser.getParser(result).parse(result);
        if (!(filterResult instanceof BrowserFilterResult)) {
            return filterResult;
        }
        BrowserFilterResult browserResult = (BrowserFilterResult) filterResult;
        // url, name, focus and raw text are the search url, name, type and content (the two
        // classes print them under the same labels); the channel is the search engine tag.
        SurfInternetFilterResult surfResult = new SurfInternetFilterResult();
        surfResult.setSearchUrl(browserResult.getUrl());
        surfResult.setSearchName(browserResult.getName());
        surfResult.setSearchTag(browserResult.getChannel());
        SurfInternetFilterResult.setSearchTypeOf(surfResult, browserResult.getFocus());
        SurfInternetFilterResult.setSearchContentOf(surfResult, browserResult.getRawText());
        surfResult.setChannel(browserResult.getChannel());
        surfResult.setDate(browserResult.getDate());
        surfResult.setDescription(browserResult.getDescription());
        surfResult.setDialogInfo(browserResult.getDialogInfo());
        surfResult.setErrorCode(browserResult.getErrorCode());
        surfResult.setFocus(browserResult.getFocus());
        surfResult.setNlpVersion(browserResult.getNlpVersion());
        surfResult.setOperation(browserResult.getOperation());
        surfResult.setRawText(browserResult.getRawText());
        surfResult.setSpeechText(browserResult.getSpeechText());
        surfResult.setStatus(browserResult.getStatus());
        surfResult.setTime(browserResult.getTime());
        surfResult.setTip(browserResult.getTip());
        return surfResult;
    }
}
