package unnamed;

import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;

/**
 * Turns a restaurant result that has a web page into the result the web page screen
 * (SurfInternetActivity) opens.
 */
public class RestaurantConverter {

    /**
     * The page url becomes the search url and the recognized text the searched name; focus,
     * operation, status, tip and raw text are carried over.
     */
    public static SurfInternetFilterResult toSurfInternetResult(RestaurantFilterResult result) {
        SurfInternetFilterResult surfResult = new SurfInternetFilterResult();
        surfResult.setSearchUrl(result.getUrl());
        surfResult.setSearchName(result.getRawText());
        surfResult.setFocus(result.getFocus());
        surfResult.setOperation(result.getOperation());
        surfResult.setStatus(result.getStatus());
        surfResult.setTip(result.getTip());
        surfResult.setRawText(result.getRawText());
        return surfResult;
    }
}
