/*
 * Holds one handler mapping entry as plain fields with setters and a few getters, and orders
 * entries by their integer priority so that sorting puts lower priorities first.
 */
package unnamed;

public class HandlerMapping implements AuthInfoBase, Comparable {
	private String id;
	
	private String icon;
	
	private String title;
	
	private String summary;
	
	private String url;
	
	private int engineType;
	
	private String localScene;
	
	private String webScene;
	
	private String functionHandler;
	
	private String dialogHandler;
	
	/**
	 * Only read by comparePriority; it stays 0 until setPriority is called.
	 */
	private int priority;
	
	private String focus;

	private String handler;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEngineType(int engineType) {
		this.engineType = engineType;
	}

	public void setLocalScene(String localScene) {
		this.localScene = localScene;
	}

	public String getWebScene() {
		return webScene;
	}

	public void setWebScene(String webScene) {
		this.webScene = webScene;
	}

	public String getFunctionHandler() {
		return functionHandler;
	}

	public void setFunctionHandler(String functionHandler) {
		this.functionHandler = functionHandler;
	}

	public String getDialogHandler() {
		return dialogHandler;
	}

	public void setDialogHandler(String dialogHandler) {
		this.dialogHandler = dialogHandler;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}
	
	/**
	 * Compares with explicit branches instead of subtraction, so extremes such as
	 * Integer.MIN_VALUE against 1 cannot overflow; e.g. priorities 3 and 5 give -1, and equal
	 * priorities give 0.
	 */
	public int comparePriority(HandlerMapping other) {
		if (this.priority < other.priority) {
			return -1;
		} else if (this.priority > other.priority) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compareTo(Object other) {
		return this.comparePriority((HandlerMapping)other);
	}
}
