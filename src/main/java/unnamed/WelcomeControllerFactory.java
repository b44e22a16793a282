/*
 * Factory whose only product is a new GreetingController built from the given context.
 */
package unnamed;

import android.content.Context;

/**
 * 欢迎语控制器工厂类
 * 
 */
public class WelcomeControllerFactory {
	public static WelcomeController createController(Context context) {
		return new GreetingController(context);
	}
}
