/*
 * Checks and switches the device's home screen. goHome sends the MAIN intent with the HOME and
 * DEFAULT categories from the stored context. openActivityAsHome wraps that call: it turns the
 * MockHome component on first, returns it to its manifest default afterwards, then starts the
 * requested activity. isDefaultHome reads the package manager's preferred-activity records and
 * compares the first home record with a given component. The PackageManager comes from the context
 * in the constructor and is fetched again wherever it is found null.
 */
package com.vivo.launcher.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.vivo.launcher.MockHome;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认桌面管理类。
 */
public final class DefaultHomeManager {
    /**
     * Context that starts every activity here and supplies the PackageManager whenever that field
     * is null.
     */
    private Context context = null;
    private PackageManager packageManager = null;

    public DefaultHomeManager(Context paramContext) {
        this.context = paramContext;
        this.packageManager = paramContext.getPackageManager();
    }

    /**
     * Uses the same action and two categories that isDefaultHome looks for in preferred-activity
     * filters.
     */
    public final void goHome() {
        Context context2 = this.context;
        Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.addCategory("android.intent.category.HOME");
        localIntent.addCategory("android.intent.category.DEFAULT");
        context2.startActivity(localIntent);
    }

    /**
     * 临时启用 MockHome 并跳转桌面，再打开指定的 Activity
     */
    public final void openActivityAsHome(Class paramClass) {
        // The steps run in this order: MockHome is enabled, the home intent goes out, MockHome is
        // reset, and only then is paramClass started with an explicit intent built from the stored
        // context.
        ComponentName localComponentName = new ComponentName(
                MockHome.class.getPackage().getName(), MockHome.class.getName());
        if (this.packageManager == null) {
            this.packageManager = this.context.getPackageManager();
        }
        // DONT_KILL_APP keeps this process alive. MockHome stays enabled only around the goHome call.
        this.packageManager.setComponentEnabledSetting(localComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        goHome();
        // Returns MockHome to its manifest default.
        this.packageManager.setComponentEnabledSetting(localComponentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        this.context.startActivity(new Intent(this.context, paramClass));
    }

    /**
     * 判断componentname是否是默认桌面
     * 
     * @param componentName
     *            桌面的ComponentName
     * @return true 是默认桌面 <br>
     *         false 不是默认桌面
     */
    public final boolean isDefaultHome(ComponentName componentName) {
        // Returns false for a null context or component, or for an empty package or class name.
        // Otherwise getPreferredActivities fills two parallel lists, filter i belonging to
        // component i, and a null package argument asks for every package's records. The loop
        // returns at the first filter holding MAIN, HOME and DEFAULT, with true only when its
        // component's package and class both equal the given ones. Example: home records [A, B]
        // with A first, asked about B, gives false. With no home record at all the result is
        // false.
        boolean is_Default_Home = false;
        if (this.context != null && componentName != null) {
            String str1 = componentName.getPackageName();
            String str2 = componentName.getClassName();
            if (this.context != null && str1 != null && str2 != null
                    && str1.length() > 0 && str2.length() > 0) {
                if (this.packageManager == null) {
                    this.packageManager = this.context.getPackageManager();
                }
                List<IntentFilter> filterList = new ArrayList<IntentFilter>();
                List<ComponentName> prferList = new ArrayList<ComponentName>();
                this.packageManager.getPreferredActivities(filterList, prferList,
                        null);
                for (int i = 0; i < prferList.size(); i++) {
                    IntentFilter intentFilter = filterList.get(i);
                    if (intentFilter.hasAction(Intent.ACTION_MAIN)
                            && intentFilter
                                    .hasCategory(Intent.CATEGORY_HOME)
                            && intentFilter
                                    .hasCategory(Intent.CATEGORY_DEFAULT)) {
                        ComponentName preferComponentName = prferList.get(i);
                        String preferPackageName = preferComponentName.getPackageName();
                        String preferClassName = preferComponentName.getClassName();
                        if (preferPackageName != null
                                && preferClassName != null
                                && preferPackageName.length() > 0
                                && preferClassName.length() > 0
                                && (preferPackageName.equals(str1))
                                && (preferClassName.equals(str2))) {
                            is_Default_Home = true;
                        }
                        // 只看第一个首选桌面记录
                        return is_Default_Home;
                    }
                }
            }
        }
        return is_Default_Home;
    }
}
