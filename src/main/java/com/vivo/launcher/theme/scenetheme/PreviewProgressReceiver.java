package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.R;

/**
 * Updates the preview's buttons from progress, download and install broadcasts, and finishes the
 * preview on some other actions.
 */
final class PreviewProgressReceiver extends BroadcastReceiver
{
    final DesktopPreview preview;

    PreviewProgressReceiver(DesktopPreview desktoppreview)
    {
        preview = desktoppreview;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        Log.v("DesktopPreview", (new StringBuilder("action = ")).append(s).toString());
        if("com.vivo.launcher.ACTION_THEME_PROGRESS".equals(s))
        {
            // current defaults to 0 and total to 1, so missing extras give 0%.
            Long long1 = Long.valueOf(intent.getLongExtra("current", 0L));
            Log.v("DesktopPreview", (new StringBuilder("currentSize = ")).append(long1).toString());
            long l = intent.getLongExtra("total", 1L);
            Log.v("DesktopPreview", (new StringBuilder("totalSize = ")).append(l).toString());
            String s1 = intent.getStringExtra("name");
            Log.v("DesktopPreview", (new StringBuilder("name = ")).append(s1).toString());
            // A total of 0 is skipped to avoid dividing by zero, and so is a current value above
            // the total.
            if(long1.longValue() <= l && l != 0L)
            {
                String s2 = null;
                // If the index is out of range the name stays null, and the name compared becomes
                // "null.idz".
                if(preview.onlineIndex >= 0 && preview.onlineIndex < OnlineDesktopViewPager.sharedItems.size())
                    s2 = ((DesktopItem)OnlineDesktopViewPager.sharedItems.get(preview.onlineIndex)).getName();
                // 512 of 2048 gives 25; the value is truncated, so 99.9 gives 99.
                preview.pendingState = Double.valueOf((long1.longValue() * 1.0D) / (double)l * 100D).intValue();
                Log.v("DesktopPreview", (new StringBuilder("mDownloadProgress = ")).append(preview.pendingState).toString());
                // the downloaded file is named after the selected item
                if((new StringBuilder(String.valueOf(s2))).append(".idz").toString().equals(s1))
                {
                    preview.onlinePrimaryButton.setText((new StringBuilder(String.valueOf(preview.context.getResources().getString(R.string.downloading)))).append("  ").append(preview.pendingState).append("%").toString());
                    preview.onlinePrimaryButton.setEnabled(false);
                    preview.onlineSecondaryButton.setVisibility(View.GONE);
                }
            }
        } else
        if("action.vivo.launcher.desktop.downloaded.state.changed".equals(s))
        {
            synchronized(this)
            {
                if(preview.isOnline)
                {
                    String s1 = intent.getStringExtra("uid");
                    if(s1 != null && !"".equals(s1))
                    {
                        // Only the item shown reacts; its id must equal the uid extra.
                        if(preview.onlineIndex < OnlineDesktopViewPager.sharedItems.size() && s1.equals(((DesktopItem)OnlineDesktopViewPager.sharedItems.get(preview.onlineIndex)).getId()))
                        {
                            int i = intent.getIntExtra("state", 0);
                            Log.v("DesktopPreview", (new StringBuilder("state = ")).append(i).toString());
                            // State 5 shows installing and state 1 shows download again; other
                            // states change nothing.
                            if(i == 5)
                            {
                                preview.onlinePrimaryButton.setText(R.string.installing);
                                preview.onlinePrimaryButton.setEnabled(false);
                                preview.onlineSecondaryButton.setVisibility(View.GONE);
                            } else
                            if(i == 1)
                            {
                                preview.onlinePrimaryButton.setText(R.string.download);
                                preview.onlinePrimaryButton.setEnabled(true);
                                preview.onlineSecondaryButton.setVisibility(View.GONE);
                            }
                        }
                    } else
                    {
                        Log.e("DesktopPreview", (new StringBuilder("uid is invalid, action is: ")).append(s).toString());
                    }
                }
            }
        } else
        if("action.vivo.launcher.desktop.installed.state.changed".equals(s))
        {
            synchronized(this)
            {
                if(preview.isOnline)
                {
                    String s1 = intent.getStringExtra("uid");
                    if(s1 != null && !"".equals(s1))
                    {
                        if(preview.onlineIndex < OnlineDesktopViewPager.sharedItems.size() && s1.equals(((DesktopItem)OnlineDesktopViewPager.sharedItems.get(preview.onlineIndex)).getId()))
                        {
                            int j = intent.getIntExtra("state", 0);
                            Log.v("DesktopPreview", (new StringBuilder("state = ")).append(j).toString());
                            // State 3 shows apply with the second button visible; state 1 shows
                            // download with it hidden.
                            if(j == 3)
                            {
                                preview.onlinePrimaryButton.setText(R.string.apply);
                                preview.onlinePrimaryButton.setEnabled(true);
                                preview.onlineSecondaryButton.setVisibility(View.VISIBLE);
                                preview.onlineSecondaryButton.setEnabled(true);
                            } else
                            if(j == 1)
                            {
                                preview.onlinePrimaryButton.setText(R.string.download);
                                preview.onlinePrimaryButton.setEnabled(true);
                                preview.onlineSecondaryButton.setVisibility(View.GONE);
                                preview.onlineSecondaryButton.setEnabled(false);
                            }
                        }
                    } else
                    {
                        Log.e("DesktopPreview", (new StringBuilder("uid is invalid, action is: ")).append(s).toString());
                    }
                }
            }
        } else
        if("action.vivo.launcher.desktop.finish.perview".equals(s))
        {
            // An online preview goes back to download; a local preview closes instead.
            if(preview.isOnline)
            {
                preview.onlinePrimaryButton.setText(R.string.download);
                preview.onlinePrimaryButton.setEnabled(true);
                preview.onlineSecondaryButton.setVisibility(View.GONE);
            } else
            {
                preview.finish();
            }
        } else
        if("com.action.appmanager.from.recent".equals(s))
        {
            preview.finish();
        } else
        if("status.bar.execute.clear.up".equals(s))
        {
            preview.finish();
        }
    }
}
