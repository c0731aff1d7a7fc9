/*
 * Helpers that change a Window's status bar colour and switch its icons and text between dark and
 * light.
 */
package gnnt.MEBS.JSBridge.util;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与文字模式
 */
public class StatusBarUtils {

    public static void setStatusBar(Window window, int color) {
        // The flag lets the window paint the status bar, without which setStatusBarColor has no
        // effect. Both calls need API 21.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 深色文字
     */
    public static void statusBarLightMode(Window window) {
        View decor = window.getDecorView();
        // OR keeps the other visibility flags. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 浅色文字
     */
    public static void statusBarDarkMode(Window window) {
        View decor = window.getDecorView();
        // Clears only that one bit and leaves the other flags as they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
