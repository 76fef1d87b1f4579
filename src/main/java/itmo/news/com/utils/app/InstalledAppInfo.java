/*
 * Holder for one installed package's name, built by AppManager and read only through its getter.
 */
package itmo.news.com.utils.app;

public class InstalledAppInfo {
	private String packageName;

	public InstalledAppInfo(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
