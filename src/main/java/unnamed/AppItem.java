/*
 * Holds one launchable entry's label, package and activity class, plus a transient icon and
 * search-related text, as a serializable, cloneable value that the app manager builds and returns
 * from its lookups.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppItem implements Serializable, AuthInfoBase, Cloneable {
	private String appName;
	private String convertAppName;

	private String className;

	private String packageName;
	/**
	 * Marked transient, so a deserialized copy comes back with a null icon.
	 */
	private transient Drawable icon;

	/**
	 * AppManager.searchApps stores the match distance here as decimal text, so searches that
	 * select this item overwrite it.
	 */
	private String displayName;
	private String versionName;

	public AppItem() {

	}

	public AppItem(String appName, String packageName, String className) {
		this.appName = appName;
		this.packageName = packageName;
		this.className = className;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setConvertAppName(String convertName) {

		this.convertAppName = convertName;
	}

	/**
	 * Object.clone makes a shallow field copy, so the copy shares the same string and icon
	 * references.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {

		}
		return o;
	}

	public String getClassName() {
		return className;
	}

	public Drawable getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return "AppItem [mAppName=" + appName + ", mConvertAppName="
				+ convertAppName + ", mPackageName=" + packageName
				+ ", mClassName=" + className + ", mVersionName=" + versionName
				+ "]";
	}
}
