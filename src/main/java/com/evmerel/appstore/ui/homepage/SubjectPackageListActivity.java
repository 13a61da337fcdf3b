/*
 * Shows one subject: a non-clickable list header with its HTML description and icon, above its
 * packages loaded through PackageListAdapter with the subject's id as the "id" parameter. The
 * subject comes from LauncherApplication.getStoreSession(), which SubjectListActivity sets before
 * starting this screen. When it is null, it is rebuilt from the four values onSaveInstanceState
 * stored. A tapped package is handed to PackageDetailAcitivity through the application object, and
 * the LoaderThreadManager runs between onResume and onPause.
 */
package com.evmerel.appstore.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.adapter.PackageListItemClickListener;
import com.evmerel.appstore.adapter.PackageListAdapter;
import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.parser.PageRequest;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.base.HeaderView;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.evmerel.appstore.ui.menu.MenuHelper;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.HashMap;

public class SubjectPackageListActivity extends BaseActivity implements PackageListItemClickListener {
	private Context context;
	private LayoutInflater layoutInflater = null;
	private LoaderThreadManager appStateManager = null;
	private HttpConnect networkHelper = null;
	private PackageListAdapter packageLoader = null;
	private TextView titleText = null;
	private TextView subtitleText = null;
	private HeaderView headerView = null;
	private BaseListView listView = null;
	private View headerContainer = null;
	private TextView detailText = null;
	private ImageView iconView = null;
	private CharSequence detailContent = null;
	private PageRequest topic;
	private MenuHelper menuHelper = null;

	@Override
	public final void onItemSelected(AppInfo pkgInfo) {
		LauncherApplication.getInstance().setStoreNetwork(pkgInfo);
		Intent intent = new Intent();
		intent.setClass(this.context, PackageDetailAcitivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_package_list_activity);

		this.context = this;
		this.menuHelper = new MenuHelper(this);
		this.layoutInflater = LayoutInflater.from(this);

		this.headerView = ((HeaderView) findViewById(R.id.header));
		this.headerView.showBackView();
		this.headerView.setBackClickListener();
		this.headerView.hideCommitView();

		this.listView = ((BaseListView) findViewById(R.id.list_view_subject));
		// The header is inflated against the inner ListView without attaching, and added before
		// setAdapter, as older ListView versions require.
		this.headerContainer = layoutInflater.inflate(R.layout.topic_detail, this.listView.listView, false);
		this.detailText = ((TextView) this.headerContainer.findViewById(R.id.detail));
		this.iconView = ((ImageView) this.headerContainer.findViewById(R.id.subject_icon));
		// Neither clickable nor focusable, so the header row does not act as a selectable item.
		this.headerContainer.setClickable(false);
		this.headerContainer.setFocusable(false);
		this.listView.listView.addHeaderView(this.headerContainer);
		
		this.appStateManager = new LoaderThreadManager();
		this.networkHelper = new HttpConnect(this);

		this.topic = ((LauncherApplication) this.getApplication()).getStoreSession();
		// This fallback reads savedInstanceState, so it relies on the activity being recreated
		// with saved state; the keys must match those written in onSaveInstanceState.
		if (this.topic == null) {
			this.topic = new PageRequest();
			// PageRequest fields are reused: page index holds the subject id, url the description,
			// keyword the value passed to ImageLoadTask, and name the title.
			this.topic.setPageIndex(savedInstanceState.getInt("TopicListId"));
			this.topic.setUrl(savedInstanceState.getString("TopicDtail"));
			this.topic.setKeyword(savedInstanceState.getString("TopicImageUrl"));
			this.topic.setName(savedInstanceState.getString("TitleZh"));
		}

		// If Html.fromHtml throws, the raw description text is shown instead.
		try {
			this.detailContent = Html.fromHtml(this.topic.getUrl());
			this.detailText.setText(detailContent);
		} catch (Exception exception) {
			detailText.setText(this.topic.getUrl());
		}
		iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoadTask imageTask = new ImageLoadTask(this.topic.getKeyword(), iconView, context, 2);
		if (!imageTask.isCancelled()) {
			// Any exception from starting the load is printed and swallowed, so a failed icon does
			// not stop the list setup below.
			try {
			  AsyncTaskUtils.executeTask(imageTask);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		this.packageLoader = new PackageListAdapter(this, appStateManager, networkHelper, this.listView, 15);
		this.packageLoader.setItemClickListener(this);
		this.listView.setAdapter(this.packageLoader);
		this.listView.listView.setRecyclerListener(this.packageLoader.recycleListener);

		// The subject id from getPageIndex() is the only request parameter; for example, page
		// index 7 sends id=7.
		HashMap map = new HashMap();

		map.put("id", String.valueOf(this.topic.getPageIndex()));

		this.packageLoader.setRequest("http://store.example/topic/topics_soft", map);
		// refresh() runs after the adapter, click listener and request are in place.
		this.packageLoader.refresh();

		String title = this.topic.getName();

		// Null, empty or whitespace-only names such as "  " fall back to the fixed title AppStore.
		if (title == null || title.trim().length() == 0) {
			this.headerView.setTitle("AppStore");
		} else {
			this.headerView.setTitle(title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuHelper.addSettingsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection before the adapter's cleanup calls; the loader manager is stopped
		// only in onPause.
		this.networkHelper.close();
		if (this.packageLoader != null) {
			this.packageLoader.clearCache();
			this.packageLoader.requestPage();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHelper.onMenuItemSelected(this, item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		appStateManager.stop();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return menuHelper.updateMenuVisibility(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		appStateManager.start();
	}

	/**
	 * Writes the four topic fields under the keys onCreate reads back when no session subject is
	 * available.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("TopicListId", topic.getPageIndex());
		outState.putString("TopicDtail", topic.getUrl());
		outState.putString("TopicImageUrl", topic.getKeyword());
		outState.putString("TitleZh", topic.getName());

		super.onSaveInstanceState(outState);
	}
}
