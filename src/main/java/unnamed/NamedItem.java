package unnamed;

/**
 * <p>
 * Description:<br />
 * 具备名称及地址的对象
 * <p />
 */
public class NamedItem
{
	
	/** 名称 */
	protected String name = null;
	
	/** 地址 */
	protected String url = null;
	
	/**
	 * <p>
	 * Description:<br />
	 * 构造函数
	 * <p />
	 * @param name 名称
	 * @param url 地址
	 */
	public NamedItem(String name, String url)
	{
		// There are no setters. After construction only subclasses can change these fields,
		// because they are protected.
		this.name = name;
		this.url = url;
	}
	
	/**
	 * <p>
	 * Description:<br />
	 * 获取名称
	 * <p />
	 * @return 名称
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * <p>
	 * Description:<br />
	 * 获取地址
	 * <p />
	 * @return 地址
	 */
	public String getUrl()
	{
		return url;
	}
	

	
}
