/*
 * Holds four optional text labels for a music result: category, sub-category, tag and source. Each
 * stays null until its setter is called, and no value is checked or changed on the way in or out.
 */
package unnamed;

/**
 * 音乐播放结果
 */
public class ExtraInfo
{

    /** 分类信息 */
    private String category = null;

    /** 子分类信息 */
    private String subCategory = null;

    /** 标签 */
    private String tag = null;

    /** 来源 */
    private String source = null;

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getSubCategory()
    {
        return subCategory;
    }

    public void setSubCategory(String subCategory)
    {
        this.subCategory = subCategory;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

}
