/*
 * Fixed set of lowercase result category constants, with no fields or methods.
 */
package unnamed;

public enum ResultType {
    website, stock, lbs, app, map, restaurant, music, video, shotcomment, moviecomment, 
    cinemas, flight, train, hotel, telephone_fee, lottery, film, other, dialog, notice, 
    agreement, joke, exemption, newsclient_download;
}
