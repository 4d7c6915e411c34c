// Stand-in for the hidden-API lookup of the web view package (WebViewFactory.getLoadedPackageInfo).
package webview;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;

public final class WebViewPackages {
    public static PackageInfo load() throws ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory")
            .getMethod("getLoadedPackageInfo").invoke(null);
    }
}
