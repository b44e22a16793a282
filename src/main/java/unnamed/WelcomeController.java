/*
 * Contract for a source of welcome text, with a flag that tells whether the welcome has been
 * spoken.
 */
package unnamed;

/**
 * 欢迎语控制器接口
 * 
 */
public interface WelcomeController {

	public abstract String getWelcomeText();

	public abstract boolean isWelcomeSpoken();
}
