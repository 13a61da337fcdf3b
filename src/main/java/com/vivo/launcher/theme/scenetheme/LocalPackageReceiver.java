package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the local scene list in step with package changes, external storage changes and scene
 * install or uninstall broadcasts.
 */
final class LocalPackageReceiver extends BroadcastReceiver {
	
    final LocalDesktopViewPager pager;
	
	LocalPackageReceiver(LocalDesktopViewPager localdesktopviewpager){
	    pager=localdesktopviewpager;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean flag = false;
        String s = intent.getAction();
        Log.i("LocalDesktopViewPager", (new StringBuilder("SceneDesktop List receiver action = ")).append(s).toString());
        if(s.equals(Intent.ACTION_PACKAGE_ADDED) || s.equals(Intent.ACTION_PACKAGE_REMOVED) || s.equals(Intent.ACTION_PACKAGE_CHANGED)) {
            String s2;
           s2 = intent.getData().getSchemeSpecificPart();
            intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            // Codes passed on: 1 for added, 3 for removed, 2 for changed. A null or empty package
            // name is skipped.
            if(s2 != null && s2.length() != 0) {
                if(s.equals(Intent.ACTION_PACKAGE_ADDED))
                	flag = LocalDesktopViewPager.onSceneLauncherUpdate(pager, s2, 1);
                else
                if(s.equals(Intent.ACTION_PACKAGE_REMOVED))
                	flag = LocalDesktopViewPager.onSceneLauncherUpdate(pager, s2, 3);
                else
                if(s.equals(Intent.ACTION_PACKAGE_CHANGED))
                	flag = LocalDesktopViewPager.onSceneLauncherUpdate(pager, s2, 2);
                if(flag)
                	pager.mAdapter.notifyDataSetChanged();
            }
        } else
        if(s.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE) || s.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE))
        {
            // "Available" is mapped to 1 like PACKAGE_ADDED, and "unavailable" to 3 like
            // PACKAGE_REMOVED.
            int onActionPackagesChanged = 1;
            if(!s.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE))
            	onActionPackagesChanged = 3;
            String das[] = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            int k = das.length;
            // Every package is processed, and once any package reports a change, the flag stays
            // true.
            for(int l = 0; l < k; l++)
            {
                String s3 = das[l];
                boolean flag2 = LocalDesktopViewPager.onSceneLauncherUpdate(pager, s3, onActionPackagesChanged);
                if(flag2)
                	flag = flag2;
            }

            if(flag)
            	pager.mAdapter.notifyDataSetChanged();
        } else
        if(s.equals("com.evmerel.scene.uninstall_theme"))
        {
            String s4 = intent.getStringExtra("sceneLauncherId");
            String s5 = intent.getStringExtra("sceneLauncherPackageName");
            String s6 = intent.getStringExtra("sceneLauncherClassName");
            Log.i("LocalDesktopViewPager", (new StringBuilder("uninstall scene theme id = ")).append(s4).append(", packageName = ").append(s5).append(", className = ").append(s6).toString());
            // All three extras must be present, and uninstallScene must succeed, before the list
            // is refreshed.
            if(s5 != null && s6 != null && s4 != null && LocalDesktopViewPager.removeSceneById(s5, s6, s4))
            {
                Log.i("LocalDesktopViewPager", "notify data changed");
                pager.mAdapter.notifyDataSetChanged();
            }
        } else
        if(s.equals("com.evmerel.scene.install_theme")){
            String s7 = intent.getStringExtra("path");
            String s8 = intent.getStringExtra("uid");
            if(s7 != null && !s7.equals("") && isInSceneDir(s7)) {
                // Strips the directory prefix: with sceneDir "/a/scene/", path "/a/scene/x.zip"
                // gives "x.zip".
                String s9 = s7.substring(SceneDesktop.sceneDir.length(), s7.length());
                pager.unzipSceneFile(SceneDesktop.sceneDir, s9, pager.sceneInfos);
            }
            Log.i("LocalDesktopViewPager", (new StringBuilder("zipPath = ")).append(s7).append(", id = ").append(s8).toString());
            // The adapter is notified even when nothing was unpacked.
            pager.mAdapter.notifyDataSetChanged();
        }
	}

	/**
	 * The raw prefix check supports the substring step. The canonical check rejects paths like
	 * "/a/scene/../x.zip", which resolve to "/a/x.zip".
	 */
	private static boolean isInSceneDir(String path) {
		if (!path.startsWith(SceneDesktop.sceneDir))
			return false;
		try {
			String base = new File(SceneDesktop.sceneDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// A trailing separator is required so a sibling such as "/a/scene2" is not accepted as
			// inside "/a/scene".
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the directory.
			return false;
		}
	}
}
