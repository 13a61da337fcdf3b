/*
 * Applies the fields of an app's detail page to PackageFileDetailView on the given looper, one
 * message code per field, with the value in msg.obj. Each case writes the value into view.appInfo
 * and, for some fields, into the matching widget. Messages are dropped once the view is detached.
 * This handler enables the download control only when the URL (code 1) or size (code 3) arrives
 * while the status is 0, 3, 5 or 6. The installed-package check runs only after both version code
 * (19) and package name (20) have arrived, in either order. Code 16 hands patch data to
 * PackageParseTask, and codes 22 and 30 replace the detail area with a message.
 */
package com.evmerel.appstore.ui.details;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.vivo.launcher.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

final class FileDetailHandler extends Handler {
	final PackageFileDetailView view;
	public FileDetailHandler(PackageFileDetailView view, Looper looper) {
		super(looper);
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (view.detached) {
			return;
		}

		switch (msg.what) {
		case 1:
			String currentUrl;
			// 详情页url
			currentUrl = (String) msg.obj;

			// Comments are requested unless the target ends with "baidu"; a null target counts as
			// non-baidu.
			if (null == view.target || !view.target.endsWith("baidu")) {
				view.loadComments();
			}
			view.hasFileUrl = true;

			// The download URL is the page URL plus encoded query pairs. For example, from 5,
			// module 12 and related 1 turn "u?a=1" into "u?a=1&cfrom=5&module_id=12&related=1". On
			// an encoding error, the URL keeps whatever pairs were already appended.
			String logUrl = currentUrl;
			try {
				logUrl = logUrl + "&" + URLEncoder.encode("cfrom", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(view.appInfo.getFrom()), "UTF-8");
				int moduleId = view.appInfo.getModuleId();
				if (moduleId > 0) {
					logUrl = logUrl + "&" + URLEncoder.encode("module_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(moduleId), "UTF-8");
				}
				int related = view.appInfo.getRelatedFlag();
				if (related == 1) {
					logUrl = logUrl + "&" + URLEncoder.encode("related", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(related), "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			view.appInfo.setDownloadUrl(logUrl);

			int downloadState = view.appInfo.getStatus();
			// hasFileUrl was just set to true, so only the status decides here.
			if ((downloadState == 0 || downloadState == 3
					|| downloadState == 6 || downloadState == 5)
					&& view.hasFileUrl) {
				view.downloadControl.setEnabled(true);
			}
			break;
		case 2: // update time
			String updateTime = (String) msg.obj;
			if (updateTime != null) {
				// Only the text before the first space is stored and shown.
				String[] parts = updateTime.split(" ");
				if (parts.length != 0) {
					view.appInfo.setUploadTime(parts[0]);
					view.uploadDateView.setText(view.context.getResources().getString(
							R.string.update_time, parts[0]));
				}
			}
			break;
		case 3: // size
			Long actualSize = (Long) msg.obj;
			if (actualSize != null) {
				// The size arrives in kilobytes and is stored in bytes, so 300 becomes 307200. A
				// null value stores 0.
				long totalBytes = 1024 * actualSize;
				view.appInfo.setSize(totalBytes);
			} else {
				view.appInfo.setSize(0);
			}
			view.sizeView.setText(SizeFormatter.formatByteSize(view.context,
					view.appInfo.getSize()));
			view.hasSize = true;
			downloadState = view.appInfo.getStatus();
			if ((downloadState == 0 || downloadState == 3
					|| downloadState == 6 || downloadState == 5)
					&& view.hasSize) {
				view.downloadControl.setEnabled(true);
			}
			break;
		case 4: // intro
			String intro = (String) msg.obj;
			// A null or empty intro hides the expand arrow instead.
			if (intro != null && (intro == null || intro.length() != 0)) {
				try {
					// If HTML parsing throws, the raw string is shown and stored instead.
					Spanned txt = Html.fromHtml(intro);
					view.introView.setText(txt);

					view.appInfo.setIntroduction(String.valueOf(txt));
					// The listener sets the expand arrow after layout, once the TextView's line
					// count is known.
					view.introView
							.addOnLayoutChangeListener(new LayoutChangeListener(this));
				} catch (Exception e) {
					view.introView.setText(intro);
					view.appInfo.setIntroduction(intro);
				}
			} else {
				view.openUpArrow.setVisibility(View.GONE);
			}
			break;
		case 5:
			ArrayList<String> urls = (ArrayList<String>) msg.obj;
			// A null or empty list leaves the previous screenshots in place.
			if (null != urls && urls.size() > 0) {
				view.appInfo.setScreenshots(urls);
				view.screenshotAdapter.setUrls(urls);
				view.screenshotAdapter.notifyDataSetChanged();
			}
			break;
		case 7: // category
			Integer category = (Integer) msg.obj;
			if (category != null) {
				view.appInfo.setCategory(category);
			}
			break;
		case 8: // title
			String title = (String) msg.obj;
			view.appInfo.setTitle(title);
			view.titleView.setText(title);
			break;
		case 9: // english title
			String englishTitle = (String) msg.obj;
			view.appInfo.setEnglishTitle(englishTitle);
			break;
		case 10: // icon
			String imgUrl = (String) msg.obj;
			view.appInfo.setIconUrl(imgUrl);
			ImageLoadTask iconTask = new ImageLoadTask(imgUrl, view.iconView,
					view.context, 5);
			AsyncTaskUtils.executeTask(iconTask);
			break;
		case 12: // developer
			String developer = (String) msg.obj;
			view.appInfo.setDeveloper(developer);
			break;
		case 13: // rating
			Float rating = (Float) msg.obj;
			// A null rating is stored and shown as 0.
			if (rating != null) {
				view.appInfo.setScore(rating);
				view.ratingBar.setRating(rating);
			} else {
				view.appInfo.setScore(0);
				view.ratingBar.setRating(0);
			}
			break;
		case 14: // raters count
			Integer ratersCount = (Integer) msg.obj;
			if (ratersCount != null) {
				view.appInfo.setRatersCount(ratersCount);
			}
			break;
		case 15: // version
			String version = (String) msg.obj;
			view.appInfo.setVersionName(version);
			view.versionView.setText(view.context.getResources().getString(
					R.string.version, version));
			break;
		case 16: // parse
			String currenturl = (String) msg.obj;

			// msg.obj becomes the task's pageData, the comma-separated patch list that the task
			// parses.
			PackageParseTask parseTask = new PackageParseTask(view,
					view.appInfo, currenturl, (byte) 0);
			AsyncTaskUtils.executeTaskSerial(parseTask);

			break;
		case 17: // download count
			int downloadCount = (Integer) msg.obj;
			view.appInfo.setDownloadCount(downloadCount);
			view.showDownloadCount(downloadCount,
					view.downloadCountView);
			break;
		case 18:
		{
			// The related apps' answer shows the content, after the comments queued at case 1.
			view.loadRecommendations();
			break;
		}
		case 19: {
			Integer state = (Integer) msg.obj;
			view.hasVersion = true;

			view.appInfo.setVersionCode(state.intValue());
			if (view.hasPackageName) {
				view.updatePackageStatus();
			}
			break;
		}
		case 20: {
			String packageName = (String) msg.obj;

			view.hasPackageName = true;
			view.appInfo.setPackageName(packageName);
			if (view.hasVersion) {
				view.updatePackageStatus();
			}
			break;
		}
		case 22:
			Integer loading = (Integer) msg.obj;
			// arg1 is stored as pendingStatus whatever the loading value is.
			view.pendingStatus = Integer.valueOf(msg.arg1);
			// Only a loading value of 0 shows the "no detail" message; any other value changes
			// nothing visible.
			if (loading.intValue() != 1 && loading.intValue() == 0) {
				view.detailArea.setVisibility(View.GONE);
				view.loadingArea.setVisibility(View.VISIBLE);
				view.loadingProgress.setVisibility(View.GONE);
				// loadingText is looked up in loadingArea the first time it is needed and then
				// kept on the view.
				if (view.loadingText != null) {
					view.loadingText.setVisibility(View.VISIBLE);
				} else {
					view.loadingText = (TextView) view.loadingArea
							.findViewById(R.id.loading_textview);
					view.loadingText.setVisibility(View.VISIBLE);
				}
				view.loadingText.setText(view.context.getString(R.string.detail_null));
			}
			break;
		case 23: // official tag
			String isOfficial = (String) msg.obj;
			// The official tag shows only when the value parses as 1. Otherwise a "baidu" target
			// gets the baidu tag, and any other target clears the image.
			if ((null == isOfficial) || (Integer.parseInt(isOfficial) != 1)) {
				if ((null != view.appInfo.getTarget())
						&& view.appInfo.getTarget().equals("baidu")) {
					view.tagView.setImageResource(R.drawable.baidu_tag);
				} else {
					view.tagView.setImageDrawable(null);
				}
			} else {
				view.tagView.setImageResource(R.drawable.official_tag);
			}
			break;
		case 30:
			// On load failure, the spinner is hidden and the failure text is shown in the loading
			// area.
			view.detailArea.setVisibility(View.GONE);
			view.loadingArea.setVisibility(View.VISIBLE);
			view.loadingProgress.setVisibility(View.GONE);
			if (view.loadingText != null) {
				view.loadingText.setVisibility(View.VISIBLE);
			} else {
				view.loadingText = (TextView) view.loadingArea
						.findViewById(R.id.loading_textview);
				view.loadingText.setVisibility(View.VISIBLE);
			}
			view.loadingText.setText(view.context.getString(R.string.load_failed));
			// The failure text becomes clickable, so a tap goes to the view's reload listener.
			view.loadingText.setOnClickListener(view.reloadListener);
			break;
		default:
			break;
		}
		return;
	}
}
