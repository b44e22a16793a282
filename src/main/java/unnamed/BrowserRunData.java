/*
 * Holds mutable browser state in public fields that callers read and write directly. Every string
 * starts as an empty string rather than null and both flags start false, so toString and string
 * comparisons work before anything is set; progress starts at 0.
 */
package unnamed;

public class BrowserRunData {

    public String scene = "";
    public String searchContent = "";
    public String showContent = "";
    public String url = "";
    public String startUrl = "";
    public String finishedUrl = "";
    public int progress;
    public boolean isLoading = false;
    public String downloadUrl = "";
    public boolean isDownLoading = false;
    
    @Override
    public String toString() {
        return "BrowserRunData [scene=" + scene + ", searchContent="
                + searchContent + ", showContent=" + showContent + ", url="
                + url + ", startUrl=" + startUrl + ", finishedUrl="
                + finishedUrl + ", progress=" + progress + ", isLoading="
                + isLoading + ", downloadUrl=" + downloadUrl
                + ", isDownLoading=" + isDownLoading + "]";
    }
}
