/*
 * Runnable that re-enables clicks on its adapter by setting clickEnabled back to true.
 */
package com.evmerel.appstore.adapter;

final class ClickResetRunnable implements Runnable
{
	final PackageListAdapter adapter;
	
	ClickResetRunnable(PackageListAdapter listAdapter)
	{
		adapter = listAdapter;
	}

	@Override
	public final void run()
	{
		adapter.clickEnabled = true;
	}
}
