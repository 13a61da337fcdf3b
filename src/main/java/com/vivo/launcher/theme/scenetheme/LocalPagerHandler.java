/*
 * On message 0, starts a fresh LocalDesktopLoadTask for the pager; other codes are ignored.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.Handler;
import android.os.Message;

final class LocalPagerHandler extends Handler
{
	final LocalDesktopViewPager pager;
	
	LocalPagerHandler(LocalDesktopViewPager localdesktopviewpager)
	{
		pager = localdesktopviewpager;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
		case 0:
			(new LocalDesktopLoadTask(pager, (byte)0)).execute(new String[] {
		        ""
		    });
		    break;

		default:
			break;
		}
	}
}
