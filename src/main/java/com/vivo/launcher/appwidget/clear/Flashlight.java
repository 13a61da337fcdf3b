/*
 * Holds a recorded flashlight state and switches the light through a native call. turnOff calls
 * native code with 0 only when the recorded state is not 0, and records 0 only when that call
 * succeeds.
 */
package com.vivo.launcher.appwidget.clear;

import android.content.Context;
import android.util.Log;

public class Flashlight
{
	private Context  context = null;
    private int      state   = 0;

    public Flashlight(Context context)
    {
        this.context = context;
        this.state   = 0;
    }

    private static native boolean setFlashlightStateNative(int indentifier);

    public final boolean turnOff()
    {
        boolean result = false;

        if (this.state == 0)
        {
            Log.e("Flashlight", "The state[0] has already been set.");
        }
        else if (result = setFlashlightStateNative(0))
        {
            this.state = 0;
        }

        return result;
    }
}
