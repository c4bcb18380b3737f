/*
 * Shows the activity_apps layout and offers two helpers: one lists installed applications that
 * have a launcher entry, and the other starts an application by package name. The list comes from
 * crossing the installed-package list with the packages that answer a MAIN/LAUNCHER intent.
 */
package com.zalmezo.audioconsole;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsActivity extends AppCompatActivity  {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
    }

    public List<ApplicationInfo> getApps(){
        return queryFilterAppInfo();
    }

    /**查询过滤出可从桌面启动的已安装应用*/
    private List<ApplicationInfo> queryFilterAppInfo() {
        // 查询所有已经安装的应用程序
        List<ApplicationInfo> installedApplications =  getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<ApplicationInfo> resultApps = new ArrayList<ApplicationInfo>(); // 保存过滤查到的AppInfo
        // 创建一个主界面的intent，其中的Category为LAUNCHER
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 通过Intent查询Main Activity
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(mainIntent, 0);

        // 获取到过滤后的应用集合 set 中存放有可打开的app包名
        Set<String> set = new HashSet<>();
        // The set keeps each package once, so a package with two launcher activities still yields
        // a single entry.
        for (ResolveInfo info : apps) {
            set.add(info.activityInfo.packageName);
        }

        // 过滤
        for (ApplicationInfo info : installedApplications) {
            // The output keeps the order of the installed list; if no launcher activity resolves,
            // the result is empty.
            if (set.contains(info.packageName)){
                resultApps.add(info);
            }
        }

       return resultApps;
    }

    /**
     * Any exception thrown while getting or starting the launch intent is caught, and nothing else
     * happens.
     */
    public void startAPP(String appPackageName){
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage(appPackageName));
        } catch (Exception e) {

        }
    }
}
