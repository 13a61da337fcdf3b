/*
 * Reads /proc/meminfo into total, free and used megabytes and derives a used percentage and a
 * score from them. It also owns a ClearStatusReceiver that forwards clear broadcasts to the
 * ClearCallback given at construction. The constructor takes one reading; the getters return
 * stored values, so readMemInfo must be called again for fresh numbers. registerReceiver and
 * unregisterReceiver go in pairs on the same context, since unregistering a receiver that isn't
 * registered throws IllegalArgumentException.
 */
package com.vivo.launcher.appwidget.clear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryMonitor
{
	private long        freeMem;
    private BroadcastReceiver receiver;
    ClearCallback callback;
    private Context context;
    private long        totalMem;
    private long        usedMem;

    public MemoryMonitor(ClearCallback callback, Context context)
    {
        // totalMem starts at 1 so the percentage division stays defined if the first read fails
        // before setting it.
        this.totalMem = 1L;
        this.freeMem  = 0L;
        this.usedMem  = 0L;
        this.receiver = new ClearStatusReceiver(this);
        this.context  = context;
        this.callback = callback;
        readMemInfo();
    }

    public final void registerReceiver()
    {
        Log.i("ManagerWidget", "registBroadCast..");
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbk.intent.action.GET_ALL_APPS_DONE");
        filter.addAction("bbk.intent.action.KILL_ALL_APPS_DONE");
        filter.addAction("com.iqoo.secure.OPTIMIZE_COMPLETE");
        this.context.registerReceiver(this.receiver, filter);
    }

    public final void unregisterReceiver()
    {
        Log.i("ManagerWidget", "unregistBroadCast..");
        this.context.unregisterReceiver(this.receiver);
    }

    public final void readMemInfo()
    {
        try
        {
            FileReader      fileReader = new FileReader("/proc/meminfo");
            BufferedReader  reader= new BufferedReader(fileReader, 4096);

            // The first line is taken as MemTotal, with field 1 its value in kB, divided by 1024
            // to give MB; for example, "MemTotal: 2048000 kB" gives 2000.
            Long numTotal = Long.valueOf(reader.readLine().split("\\s+")[1]);
            this.totalMem = (numTotal.intValue() / 1024);
            numTotal = 0L;
            // Free memory is the sum of MemFree, Buffers, Cached and SwapCached, converted the same
            // way; used memory is total minus free. They are found by name, because newer kernels
            // put MemAvailable among them.
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
            	String[] fields = line.split("\\s+");
            	if (fields[0].equals("MemFree:") || fields[0].equals("Buffers:")
            			|| fields[0].equals("Cached:") || fields[0].equals("SwapCached:")) {
            		numTotal += Long.valueOf(fields[1]);
            	}
            }
            Long numFree  = Long.valueOf(numTotal);
            // Example: MemFree 102400 + Buffers 20480 + Cached 409600 + SwapCached 0 = 532480 kB,
            // which gives 520 MB free and, against a 2000 MB total, 1480 MB used.
            this.freeMem = (numFree.intValue() / 1024);
            this.usedMem = (this.totalMem - this.freeMem);
            reader.close();
            fileReader.close();
        }
        catch (IOException e)
        {
            // On an I/O error the fields keep their earlier values, or only part of them is
            // updated if the error came mid-read.
            e.printStackTrace();
        }
    }

    public final int getUsedPercent()
    {
        // Integer percentage, truncated; 1480 used of 2000 gives 74.
        return (int)(100L * this.usedMem / this.totalMem);
    }

    /**
     * The score is 100 until the used percentage passes a threshold that depends on total RAM,
     * then falls linearly. Each formula gives exactly 100 at its threshold, so the score doesn't
     * jump. A negative percentage also takes the formula and gives more than 100.
     */
    public final int getScore()
    {
        int result = 100;
        int percent = (int)(100L * this.usedMem / this.totalMem);
        Log.i("ManagerWidget", "getScoreByPercent..");
        // Up to 512 MB the threshold is 65; for example, 80% gives 204 - 128 = 76.
        if (this.totalMem <= 512L)
        {
            if ((percent < 0) || (percent > 65)){
            	result = Math.round(204 - percent * 8 / 5);
            }
        }
        else if ((this.totalMem > 512L) && (this.totalMem <= 1024L)){
        	// Above 512 MB and up to 1024 MB the threshold is 44; for example, 70% gives 74.
        	if ((percent < 0) || (percent > 44)){
            	result = Math.round(144 - percent);
            }
        }
        else if ((percent < 0) || (percent > 36)){
        	// Above 1024 MB the threshold is 36, with integer division; for example, 74% gives
        	// (1052 - 518) / 8 = 66.
        	result = Math.round((1052 - percent * 7) / 8);
        }
        return result;
    }

    public final long getFreeMem()
    {
        return this.freeMem;
    }
}
