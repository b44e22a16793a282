/*
 * Rebuilds a BrowserFilterResult from a Parcel by reading seven strings and then a StockResultData
 * parcelable, handing each value to a static assign method on the result. The reads are
 * positional, so their order must match the order in which the values were written to the parcel.
 * Reading one value out of order shifts every later field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.filter.result.impl.StockResultData;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

public final class BrowserFilterResultCreator implements Parcelable.Creator<BrowserFilterResult> {

    @Override
    public BrowserFilterResult createFromParcel(Parcel source) {
        BrowserFilterResult currentInstance = new BrowserFilterResult();

        //url
        String url = source.readString();
        BrowserFilterResult.assignUrl(currentInstance, url);

        //name
        String name = source.readString();
        BrowserFilterResult.assignName(currentInstance, name);

        //focus
        String focus = source.readString();
        BrowserFilterResult.assignFocus(currentInstance, focus);

        //operation
        String operation = source.readString();
        BrowserFilterResult.assignOperation(currentInstance, operation);
        
        //rawText
        String rawText = source.readString();
        BrowserFilterResult.assignRawText(currentInstance, rawText);
        
        //channel
        String channel = source.readString();
        BrowserFilterResult.assignChannel(currentInstance, channel);
        
        //tip
        String tip = source.readString();
        BrowserFilterResult.assignTip(currentInstance, tip);

        String specialtip = source.readString();
        BrowserFilterResult.assignSpeechText(currentInstance, specialtip);

        // The class loader of StockResultData is passed so the parcel can create that type; a null
        // written in its place comes back as null.
        StockResultData stockData = source.readParcelable(StockResultData.class.getClassLoader());
        BrowserFilterResult.assignStockResult(currentInstance, stockData);
        return currentInstance;
    }

    @Override
    public BrowserFilterResult[] newArray(int size) {
        return new BrowserFilterResult[size];
    }

}
