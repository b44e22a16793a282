package unnamed;

/**
 * <p>
 * Description:<br />
 * 音乐中心数据对象抽象基类，所有音乐中心请求或返回的数据均需继承该类
 * <p />
 */
public abstract class MusicEntry
{
	/**
	 * id and name start null. Being protected, subclasses can also write them directly.
	 */
	protected String id = null;

	protected String name = null;

	/**
	 * <p>
	 * Description:<br />
	 * 获取ID
	 * <p />
	 * @return ID字符串
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * <p>
	 * Description:<br />
	 * 设置ID
	 * <p />
	 * @param id ID字符串
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * <p>
	 * Description:<br />
	 * 获取名称
	 * <p />
	 * @return 名称字符串
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * <p>
	 * Description:<br />
	 * 设置名称
	 * <p />
	 * @param name 名称字符串
	 */
	public void setName(String name)
	{
		this.name = name;
	}

}
