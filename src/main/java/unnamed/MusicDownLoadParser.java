/*
 * Turns a music server XML reply into a MusicDownLoadInfo and stores it in MusicManager: as music
 * info for type 7 and as tone info for type 9. The code and info elements are read first. Any code
 * other than "00000000" yields an info carrying only those two values. A success code adds
 * content, song, singer, file and durl values, plus prompt and price for type 9, or the first
 * policy's pdes and pid for other types. Each element is read with get(0) and no checks, so the
 * reply must contain every element its branch reads.
 */
package unnamed;

import com.iflytek.viafly.chinamobile.music.MusicDownLoadInfo;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.List;

public class MusicDownLoadParser {

    private String logTag = "Via_MusicDownLoadFilter";
    private OperationResult response;
    private XmlDoc doc;
    private XmlElement root;
    /**
     * Filled by parseResult, so these lists mean nothing before a call; contentIdElements is set
     * only for a success code.
     */
    public List infoElements;
    public List contentIdElements;
    private int requestType;


    public MusicDownLoadParser(OperationResult result, int businesseType) {
        response = result;
        requestType = businesseType;
    }

    public MusicDownLoadInfo parseResult() {
    	MusicDownLoadInfo musicDownLoadInfo = null;
        AppLogger.logDebug(logTag, "initResult");
        // A null response returns null without parsing and without touching MusicManager.
        if (response == null) {
            AppLogger.logDebug(logTag, "result = null");
            return musicDownLoadInfo;
        } else {
            doc = XmlParser.parse(response.getText());
        }
        root = doc.getRoot();
        String code = (
                (XmlElement) root.getSubElement(
                        "code").get(0))
                .getValue()
                .toString();

        infoElements = root.getSubElement("info");
        String info = ((XmlElement) infoElements.get(0)).getValue().toString();

        if (!code.equals("00000000")) {
            musicDownLoadInfo = new MusicDownLoadInfo(code, info, "", "", "", "", "", "", "","");
            // A failure info is stored only for types 7 and 9; other types just return it.
            if(requestType == 7){
            	MusicManager.setMusicDownloadInfo(musicDownLoadInfo);
	        }else if(requestType == 9){
		        MusicManager.setToneDownloadInfo(musicDownLoadInfo);
	        }
         }else {
        	 contentIdElements = root.getSubElement("contentid");
             String mContentId = ((XmlElement) contentIdElements.get(0)).getValue()
                     .toString();
             String mSongName = ((XmlElement) root.getSubElement(
                     "songname").get(0)).getValue().toString();
             String mSinger = ((XmlElement) root.getSubElement(
                     "singer").get(0)).getValue().toString();
             String mFileSize = ((XmlElement) root.getSubElement(
                     "filesize").get(0)).getValue().toString();
             String mFileName = ((XmlElement) root.getSubElement(
                     "filename").get(0)).getValue().toString();
             String mDurl = ((XmlElement) root.getSubElement(
                     "durl").get(0)).getValue().toString();
            
             // The last two constructor arguments carry prompt and price for tones but pdes and
             // pid for music, so readers of MusicDownLoadInfo must know the type.
             if(requestType ==9){
            	 
            	 String mPrompt = ((XmlElement) root.getSubElement(
                         "prompt").get(0)).getValue().toString();
                 String mPrice = ((XmlElement) root.getSubElement(
                         "price").get(0)).getValue().toString();
                 
                 AppLogger.logDebug(logTag, "code = "+ code+" info ="+info+" mContentId = "+mContentId+" "
             			+mSongName+" "+mFileName+" "+mPrompt+" price = "+mPrice);
                 
                 musicDownLoadInfo = new MusicDownLoadInfo(code, info, mContentId, mSongName, mSinger, 
                		mFileName, mFileSize, mDurl, mPrompt, mPrice);
                 MusicManager.setToneDownloadInfo(musicDownLoadInfo);
                 
             }else{
            	 // Only the first policy under <policies> is used; any others are ignored.
            	 List mPolicy = ((XmlElement)root.getSubElement(
                         "policies").get(0)).getSubElement(
                         "policy");
                 String mPDes = ((XmlElement)((XmlElement) mPolicy.get(0)).getSubElement(
                         "pdes").get(0)).getValue().toString();
                 String mPid = ((XmlElement)((XmlElement) mPolicy.get(0)).getSubElement(
                         "pid").get(0)).getValue().toString();
                 AppLogger.logDebug(logTag, "code = "+ code+" info ="+info+" mContentId = "+mContentId+" "
             			+mSongName+" "+mFileName+" "+mPDes+" pid = "+mPid);
                 musicDownLoadInfo = new MusicDownLoadInfo(code, info, mContentId, mSongName, mSinger, mFileName, 
                		 mFileSize, mDurl, mPDes, mPid);
            	 // Every successful type other than 9 is stored as music info.
            	 MusicManager.setMusicDownloadInfo(musicDownLoadInfo);
             }    
         }
        return musicDownLoadInfo;
    }


}
