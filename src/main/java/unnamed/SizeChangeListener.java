package unnamed;

/**
 * 用于监听视图尺寸大小改变的接口
 */
public interface SizeChangeListener {
	/**
	 * 当监听的视图的尺寸大小改变时的回调接口
	 * 
	 * @param w
	 *            改变后宽度
	 * @param h
	 *            改变后高度
	 * @param oldw
	 *            改变前宽度
	 * @param oldh
	 *            改变前高度
	 */
	void onSizeChanged(int w, int h, int oldw, int oldh);
}
