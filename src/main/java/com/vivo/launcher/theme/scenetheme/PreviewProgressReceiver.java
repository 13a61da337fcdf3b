/*
 * Keeps the DesktopPreview's online buttons in step with download and install broadcasts, and
 * closes the preview on certain actions. Progress broadcasts turn byte counts into a percent shown
 * on the primary button. Download and install state broadcasts change the buttons only when their
 * uid matches the id of the item at preview.onlineIndex in OnlineDesktopViewPager.sharedItems. A
 * finish-preview broadcast resets an online preview to download or closes an offline one;
 * recent-apps and clear-up broadcasts close it.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.R;

final class PreviewProgressReceiver extends BroadcastReceiver
{
    final DesktopPreview preview;

    PreviewProgressReceiver(DesktopPreview desktoppreview)
    {
        preview = desktoppreview;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Log.v("DesktopPreview", (new StringBuilder("action = ")).append(action).toString());
        if("com.vivo.launcher.ACTION_THEME_PROGRESS".equals(action))
        {
            Long currentSize = Long.valueOf(intent.getLongExtra("current", 0L));
            Log.v("DesktopPreview", (new StringBuilder("currentSize = ")).append(currentSize).toString());
            // Defaults of 0 for current and 1 for total mean a missing extra cannot divide by
            // zero.
            long totalSize = intent.getLongExtra("total", 1L);
            Log.v("DesktopPreview", (new StringBuilder("totalSize = ")).append(totalSize).toString());
            String fileName = intent.getStringExtra("name");
            Log.v("DesktopPreview", (new StringBuilder("name = ")).append(fileName).toString());
            // Only progress that fits within the total is shown, which keeps the percent at or
            // under 100 for non-negative sizes.
            if(currentSize.longValue() <= totalSize && totalSize != 0L)
            {
                String itemName = null;
                // An index outside sharedItems leaves itemName null, and String.valueOf then makes
                // the compared file name null.idz.
                if(preview.onlineIndex >= 0 && preview.onlineIndex < OnlineDesktopViewPager.sharedItems.size())
                    itemName = ((DesktopItem)OnlineDesktopViewPager.sharedItems.get(preview.onlineIndex)).getName();
                // Example: current 512 and total 2048 give 512 / 2048 * 100 = 25. intValue
                // truncates, so 1 of 3 gives 33.
                preview.pendingState = Double.valueOf((currentSize.longValue() * 1.0D) / (double)totalSize * 100D).intValue();
                Log.v("DesktopPreview", (new StringBuilder("mDownloadProgress = ")).append(preview.pendingState).toString());
                // the downloaded file is named after the selected item
                if((new StringBuilder(String.valueOf(itemName))).append(".idz").toString().equals(fileName))
                {
                    // pendingState is updated for any file, but the button only changes for the
                    // selected item's file.
                    preview.onlinePrimaryButton.setText((new StringBuilder(String.valueOf(preview.context.getResources().getString(R.string.downloading)))).append("  ").append(preview.pendingState).append("%").toString());
                    preview.onlinePrimaryButton.setEnabled(false);
                    preview.onlineSecondaryButton.setVisibility(View.GONE);
                }
            }
        } else
        if("action.vivo.launcher.desktop.downloaded.state.changed".equals(action))
        {
            // Locks on this receiver, so the download and install blocks never run at the same
            // time on one instance.
            synchronized(this)
            {
                // Only online previews react to download and install state.
                if(preview.isOnline)
                {
                    String uid = intent.getStringExtra("uid");
                    if(uid != null && !"".equals(uid))
                    {
                        // A broadcast for any other item is ignored.
                        if(preview.onlineIndex < OnlineDesktopViewPager.sharedItems.size() && uid.equals(((DesktopItem)OnlineDesktopViewPager.sharedItems.get(preview.onlineIndex)).getId()))
                        {
                            int state = intent.getIntExtra("state", 0);
                            Log.v("DesktopPreview", (new StringBuilder("state = ")).append(state).toString());
                            // States other than 5 and 1, including a missing extra read as 0,
                            // leave the buttons as they are.
                            if(state == 5)
                            {
                                preview.onlinePrimaryButton.setText(R.string.installing);
                                preview.onlinePrimaryButton.setEnabled(false);
                                preview.onlineSecondaryButton.setVisibility(View.GONE);
                            } else
                            if(state == 1)
                            {
                                preview.onlinePrimaryButton.setText(R.string.download);
                                preview.onlinePrimaryButton.setEnabled(true);
                                preview.onlineSecondaryButton.setVisibility(View.GONE);
                            }
                        }
                    } else
                    {
                        // A broadcast without a uid is logged and skipped.
                        Log.e("DesktopPreview", (new StringBuilder("uid is invalid, action is: ")).append(action).toString());
                    }
                }
            }
        } else
        if("action.vivo.launcher.desktop.installed.state.changed".equals(action))
        {
            synchronized(this)
            {
                if(preview.isOnline)
                {
                    String uid = intent.getStringExtra("uid");
                    if(uid != null && !"".equals(uid))
                    {
                        if(preview.onlineIndex < OnlineDesktopViewPager.sharedItems.size() && uid.equals(((DesktopItem)OnlineDesktopViewPager.sharedItems.get(preview.onlineIndex)).getId()))
                        {
                            // As in the download case, unlisted states, 0 included, change
                            // nothing.
                            int state = intent.getIntExtra("state", 0);
                            Log.v("DesktopPreview", (new StringBuilder("state = ")).append(state).toString());
                            // State 3 shows apply with the second button visible; state 1 shows
                            // download with it hidden.
                            if(state == 3)
                            {
                                preview.onlinePrimaryButton.setText(R.string.apply);
                                preview.onlinePrimaryButton.setEnabled(true);
                                preview.onlineSecondaryButton.setVisibility(View.VISIBLE);
                                preview.onlineSecondaryButton.setEnabled(true);
                            } else
                            if(state == 1)
                            {
                                preview.onlinePrimaryButton.setText(R.string.download);
                                preview.onlinePrimaryButton.setEnabled(true);
                                preview.onlineSecondaryButton.setVisibility(View.GONE);
                                preview.onlineSecondaryButton.setEnabled(false);
                            }
                        }
                    } else
                    {
                        Log.e("DesktopPreview", (new StringBuilder("uid is invalid, action is: ")).append(action).toString());
                    }
                }
            }
        } else
        if("action.vivo.launcher.desktop.finish.perview".equals(action))
        {
            // An online preview stays open and returns to its download button; an offline one
            // closes.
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
        if("com.action.appmanager.from.recent".equals(action))
        {
            // The recent-apps action and the status-bar clear-up action both close the preview.
            preview.finish();
        } else
        if("status.bar.execute.clear.up".equals(action))
        {
            preview.finish();
        }
    }
}
