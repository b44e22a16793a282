package unnamed;

/**
 * [音乐信息]
 * 
 */
public class MusicCommonInfo
{
    private String code;

    private String summary;

    private String info;

    /**
     * [构造函数]
     */
    MusicCommonInfo()
    {

    }

    /**
     * [获取返回码] <br>
     * @return
     */
    public String getCode()
    {
        return code;
    }

    /**
     * [设置返回码] <br>
     * @param code
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * [获取摘要] <br>
     * @return
     */
    public String getSummary()
    {
        return summary;
    }

    /**
     * [设置摘要] <br>
     * @param summary
     */
    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    /**
     * [获取信息] <br>
     * @return
     */
    public String getInfo()
    {
        return info;
    }

    /**
     * [设置信息] <br>
     * @param info
     */
    public void setInfo(String info)
    {
        this.info = info;
    }

}
