package unnamed;

/**
 * One search item of a search answer: type, song, singer and album.
 */
public class ProductInfo {

	private String title;
	private String hint;
	private String content;
	private String url;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getHint() {
		return hint;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
