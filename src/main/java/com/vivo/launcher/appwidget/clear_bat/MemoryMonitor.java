/*
 * Reads total and free memory in MB from /proc/meminfo and turns the used share into a score whose
 * curve depends on total RAM. The constructor reads once so the getters have values at once, and
 * callers re-read through readMemInfo before each refresh. Broadcasts reach the callback only
 * between registerReceiver and unregisterReceiver.
 */
package com.vivo.launcher.appwidget.clear_bat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryMonitor {
	private Context context;  
	ClearCallback callback;
	/**
	 * Starts at 1 rather than 0 so getUsedPercent does not divide by zero when the file read
	 * throws.
	 */
	private long totalMemory = 1L;
	private long freeMemory = 0L;
	private long usedMemory = 0L;
	private BroadcastReceiver receiver = new BackgroundAppsReceiver(this);
	
	public MemoryMonitor(ClearCallback clearCallback, Context context) {
		this.callback = clearCallback;
		this.context = context;
		readMemInfo();
	}

	public final void registerReceiver() {
		Log.i("ManagerWidget", "registBroadCast..");
		IntentFilter filter = new IntentFilter();
		filter.addAction("bbk.intent.action.GET_ALL_APPS_DONE");
		filter.addAction("android.intent.action.FORCE_STOP_PACKAGE.com.android.bbkmusic");
		context.registerReceiver(this.receiver, filter);
	}

	public final void unregisterReceiver() {
		Log.i("ManagerWidget", "unregistBroadCast..");
		context.unregisterReceiver(this.receiver);
	}

	public final void readMemInfo() {
		try {
			FileReader reader = new FileReader("/proc/meminfo");
			BufferedReader bReader = new BufferedReader(reader, 4096);
			// MemTotal comes first, in kB; dividing by 1024 gives MB, so 2097152 becomes 2048.
			totalMemory = Long.valueOf(bReader.readLine().split("\\s+")[1]).intValue() / 1024;
			// Sums the four fields after MemTotal, skipping MemAvailable, and counts them as
			// free memory.
			long buffers = readField(bReader)+
						   readField(bReader)+
						   readField(bReader)+
						   readField(bReader);
			freeMemory = Long.valueOf(buffers).intValue() / 1024;
			usedMemory = totalMemory - freeMemory;
			bReader.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value on the next line, skipping one MemAvailable line, so the sum takes the
	 * same four fields whether or not that line is present.
	 */
	private static long readField(BufferedReader bReader) throws IOException {
		String line = bReader.readLine();
		if (line.startsWith("MemAvailable:")) {
			line = bReader.readLine();
		}
		return Long.valueOf(line.split("\\s+")[1]);
	}

	public final int getUsedPercent() {
		return (int) (usedMemory * 100 / totalMemory);
	}

	public final int getScore() {
		int score = 100;
		int usedPercent = getUsedPercent();
		Log.i("ManagerWidget", "getScoreByPercent..");
		
		// Each tier stays at 100 up to its threshold, where its line also gives 100, then falls.
		// At 80% used, 512 MB or less gives 204-128=76, up to 1024 MB gives 144-80=64, and
		// anything larger gives (1052-560)/8=61.
		if (totalMemory <= 512L) {
			if ((usedPercent < 0) || (usedPercent > 65)) {
				score = Math.round(204 - usedPercent * 8 / 5);
			}
		} else if ((totalMemory > 512L) && (this.totalMemory <= 1024L)) {
			if ((usedPercent < 0) || (usedPercent > 44)) {
				score = Math.round(144 - usedPercent);
			}
		} else {
			if ((usedPercent < 0) || (usedPercent > 36)) {
				score = Math.round((1052 - usedPercent * 7) / 8);
			}
		}
		return score;
	}
}
