/*
 * Converts a ViaAsrResult to and from one comma-separated string for database storage:
 * recognizeToString writes six fields, each followed by a comma, and stringToRecognize splits such
 * a string back into six parts, parsing the second and third parts as integers. Both methods log
 * their result.
 */
package unnamed;

import com.iflytek.client.speech.interfaces.ViaAsrResult;

public class RecognizeSerializer
{

    /**
     * 方法：string转换成Recognize | 将保存于数据库的字符串转成Recognize对象
     * @param strRecognize
     * @return
     */
    public static ViaAsrResult stringToRecognize(String strRecognize){

        // Stays null for null, blank or short input, or when building the object fails.
        ViaAsrResult recognize = null;

        if(strRecognize != null && strRecognize.trim().length() > 0){
            String[] strArray = strRecognize.split("\\,", 6);
            // recognizeToString ends with a comma; with the limit, the last part keeps it and any
            // commas inside the xml, and the comma is cut off below. Fewer than 6 parts gives null.
            if(strArray != null && strArray.length == 6){
                try{
                    recognize = new ViaAsrResult(
                            strArray[0],
                            Integer.valueOf(strArray[1]),
                            Integer.valueOf(strArray[2]),
                            strArray[3],
                            strArray[4],
                            strArray[5].replaceFirst(",$", "")
                    );
                }catch(Exception exception){
                    // A non-numeric second or third part makes Integer.valueOf throw, for example;
                    // the trace is printed and null is returned.
                    exception.printStackTrace();
                }
            }
        }

        AppLogger.logDebug("Schedule_SerializableHelper", "string2Recognize() result=" + recognize);

        return recognize;
    }

    /**
     * 方法：Recognize转换成String | 将记录序列化成字符串，准备保存于数据库
     * @param recognize
     * @return
     */
    public static String recognizeToString(ViaAsrResult recognize) {
        // A null result gives the empty string, which stringToRecognize turns back into null.
        String rawtext = "";

        if(recognize != null){
            // Null or empty text fields are written as the word null, and the two numeric fields
            // as they are. Example: version v1, confidence 80, engine 2 and the rest empty gives
            // v1,80,2,null,null,null, with its trailing comma.
            rawtext = "" + ((recognize.version == null || recognize.version.equals("") ? "null" : recognize.version) + ",");
            rawtext += recognize.confidence + ",";
            rawtext += recognize.engine + ",";
            rawtext += ((recognize.focus == null || recognize.focus.equals("") ? "null" : recognize.focus) + ",");
            rawtext += ((recognize.rawText == null || recognize.rawText.equals("") ? "null" : recognize.rawText) + ",");
            rawtext += ((recognize.xml == null || recognize.xml.equals("") ? "null" : recognize.xml) + ",");
        }

        AppLogger.logDebug("Schedule_SerializableHelper", "recognize2String() result=" + rawtext);

        return rawtext;
    }

}
