/*
 * Plain holder for a playlist entry that exposes its fields through the MusicItem getters by
 * aliasing: getName returns title, getSinger returns code, getSource returns extra and
 * getNetworkType returns count. extra and note start as empty strings, while title and code start
 * as null.
 */
package unnamed;

/** 播放列表中的一首歌（本地或网络）*/
public class SongRecord implements MusicItem {
    /** 标题*/
    private String title;
    /** 代码*/
    private String code;
    /** 标号*/
    private int type;
    /** 个数*/
    private int count;
    /** 附加内容*/
    private String extra = "";
    /** 具体内容*/
    private String note = "";

    public String getCode() {
        return code;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExtra() {
        return extra;
    }

    public String getNote() {
        return note;
    }

    public String getName() {
        return title;
    }

    public String getSinger() {
        return code;
    }

    public String getSource() {
        return extra;
    }

    /**
     * Network type is read from count, so setCount also changes what getNetworkType reports.
     */
    public int getNetworkType() {
        return count;
    }
}
