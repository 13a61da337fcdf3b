/*
 * Keeps the local scene list in step with package and scene broadcasts. Package added, changed and
 * removed map to codes 1, 2 and 3 for LocalDesktopViewPager.onSceneLauncherUpdate, and
 * external-application availability applies 1 or 3 to each listed package. Custom uninstall and
 * install actions remove a scene by id or unzip an archive found under SceneDesktop.sceneDir. The
 * adapter is refreshed only when a change is reported, except after an install action, where it is
 * always refreshed.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.IOException;

final class LocalPackageReceiver extends BroadcastReceiver {
	
    final LocalDesktopViewPager pager;
	
	LocalPackageReceiver(LocalDesktopViewPager localdesktopviewpager){
	    pager=localdesktopviewpager;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean changed = false;
        String action = intent.getAction();
        Log.i("LocalDesktopViewPager", (new StringBuilder("SceneDesktop List receiver action = ")).append(action).toString());
        if(action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED) || action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
            String packageName;
           // Package broadcasts carry the package name as the scheme-specific part of their
           // package: data URI.
           packageName = intent.getData().getSchemeSpecificPart();
            intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            // A null or empty package name is skipped without any update.
            if(packageName != null && packageName.length() != 0) {
                if(action.equals(Intent.ACTION_PACKAGE_ADDED))
                	changed = LocalDesktopViewPager.onSceneLauncherUpdate(pager, packageName, 1);
                else
                if(action.equals(Intent.ACTION_PACKAGE_REMOVED))
                	changed = LocalDesktopViewPager.onSceneLauncherUpdate(pager, packageName, 3);
                else
                if(action.equals(Intent.ACTION_PACKAGE_CHANGED))
                	changed = LocalDesktopViewPager.onSceneLauncherUpdate(pager, packageName, 2);
                if(changed)
                	pager.mAdapter.notifyDataSetChanged();
            }
        } else
        if(action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE) || action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE))
        {
            // Available maps to 1, the same code as an added package, and unavailable maps to 3,
            // the same as a removed one.
            int op = 1;
            if(!action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE))
            	op = 3;
            String packageNames[] = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            int count = packageNames.length;
            // Every package is processed, and once any package reports a change, changed stays
            // true.
            for(int index = 0; index < count; index++)
            {
                String changedPackage = packageNames[index];
                // Every listed package is processed even after an earlier one reported a change.
                boolean packageChanged = LocalDesktopViewPager.onSceneLauncherUpdate(pager, changedPackage, op);
                if(packageChanged)
                	changed = packageChanged;
            }

            if(changed)
            	pager.mAdapter.notifyDataSetChanged();
        } else
        if(action.equals("com.evmerel.scene.uninstall_theme"))
        {
            String sceneId = intent.getStringExtra("sceneLauncherId");
            String packageName = intent.getStringExtra("sceneLauncherPackageName");
            String className = intent.getStringExtra("sceneLauncherClassName");
            Log.i("LocalDesktopViewPager", (new StringBuilder("uninstall scene theme id = ")).append(sceneId).append(", packageName = ").append(packageName).append(", className = ").append(className).toString());
            // All three extras must be present, and the adapter is refreshed only if
            // removeSceneById reports a removal.
            if(packageName != null && className != null && sceneId != null && LocalDesktopViewPager.removeSceneById(packageName, className, sceneId))
            {
                Log.i("LocalDesktopViewPager", "notify data changed");
                pager.mAdapter.notifyDataSetChanged();
            }
        } else
        if(action.equals("com.evmerel.scene.install_theme")){
            String path = intent.getStringExtra("path");
            String uid = intent.getStringExtra("uid");
            // The path must start with sceneDir and still lie inside it after canonicalizing.
            if(path != null && !path.equals("") && isInSceneDir(path)) {
                // Example: with sceneDir /x/scene/ and path /x/scene/a.zip, fileName is a.zip.
                String fileName = path.substring(SceneDesktop.sceneDir.length(), path.length());
                pager.unzipSceneFile(SceneDesktop.sceneDir, fileName, pager.sceneInfos);
            }
            Log.i("LocalDesktopViewPager", (new StringBuilder("zipPath = ")).append(path).append(", id = ").append(uid).toString());
            // The adapter is notified even when the path was rejected.
            pager.mAdapter.notifyDataSetChanged();
        }
	}

	/**
	 * The check runs in two steps: a raw prefix test, then a canonical-path test that resolves
	 * ".." and links. A separator is required after the base so that a sibling directory sharing
	 * the prefix fails. Example: with base /x/scene, the path /x/scene/../y.zip passes the prefix
	 * test, but its canonical form /x/y.zip fails the second.
	 */
	private static boolean isInSceneDir(String path) {
		if (!path.startsWith(SceneDesktop.sceneDir))
			return false;
		try {
			String base = new File(SceneDesktop.sceneDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// If either path cannot be canonicalized, it is treated as outside the scene
			// directory.
			return false;
		}
	}
}
