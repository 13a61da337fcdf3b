/*
 * Static helpers shared by the wallpaper screens: they build the online listing URLs from the
 * screen size, parse listing and category JSON into WallpaperItem and WallpaperLink lists, scan
 * the local wallpaper folders, handle gallery picks and the festival-wallpaper switch, and check
 * storage space. Screen size, thumbnail width and the listing URLs are mutable static fields
 * filled in by initScreenConfig, so it has to run before getListUrl, getHotListUrl or
 * loadCategories give sized URLs. Until then these fields hold fixed defaults. Applied ids, the
 * festival tip flag, the view time and cached categories live in the private preferences file
 * named by PREFERENCE_NAME, while the festival switch itself is the system setting
 * festival_wallpaper.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper.util;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.Wallpaper;
import com.vivo.launcher.theme.mixmatch.wallpaper.WallpaperLog;
import com.vivo.launcher.theme.mixmatch.wallpaper.local.gallery.CropImage;
import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.WallpaperLink;
import com.vivo.launcher.widget.BbkMoveBoolButton;
import com.vivo.launcher.widget.VivoAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WallpaperUtils {
	/**
	 * Preference keys for the applied lock and desktop wallpaper ids, written by saveApplyLock and
	 * saveApplyWall and read back by their getters.
	 */
	public static final String APPLY_LOCK = "applylock";
	public static final String APPLY_WALL = "applywall";
	/**
	 * Keys under which loadCategories caches the category list, LOCK_URI for type 1 and WALL_URI
	 * for any other type.
	 */
	public static final String LOCK_URI = "lock_uri";
	public static final String WALL_URI = "wall_uri";
	public static final String PREFERENCE_NAME = "wallpaper";
	/**
	 * Bytes per mebibyte (2^20), used to turn byte counts into MB for the free-space checks and
	 * the 30 MB cache limit.
	 */
	private static final long MB = 1048576;

	/** The cache directory */
	public static String cacheDir = "/壁纸//.caches/";

	/** The cover directory */
	public static String coverDir = "/壁纸//.caches/cover/";

	/** The thumb directory */
	public static String thumbDir = "/壁纸//.caches/thumb/";

	/** The preview directory */
	public static String previewDir = "/壁纸//.caches/preview/";

	/** The lock screen wallpaper directory */
	public static String lockWallpaperDir = "/壁纸/锁屏壁纸/";

	/** The desktop wallpaper directory */
	public static String deskWallpaperDir = "/壁纸/桌面壁纸/";

	/** The internal wallpaper data directory */
	public static String wallpaperDataDir = "/data/data/com.vivo.launcher/wallpaper/";

	/** The internal lockscreen path */
	public static String lockscreenDir = wallpaperDataDir + "lockscreen";

	/** The internal lockshot directory */
	public static String lockshotDir = "/data/data/com.vivo.launcher/wallpaper/lockshot";

	/** The internal deskshot directory */
	public static String deskshotDir = "/data/data/com.vivo.launcher/wallpaper/deskshot";

	/** The internal festival wallpaper directory */
	public static String festivalDir = wallpaperDataDir + "festival/";

	/** The cache size limit */
	private static final long CACHE_SIZE_LIMIT = 30 * MB;
	/** 双列的系数 */
	public static int twoColumnDivisor = 2;

	/** 三列的系数 */
	public static int threeColumnDivisor = 3;

	/**
	 * Screen size in pixels with width as the shorter side; these defaults hold until
	 * initScreenConfig or setDefaultWallpaper overwrite them from the display metrics.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	/** 缩略图宽度, 默认值为 160 */
	public static int smallWidth = 160;

	/** 获得壁纸的URL 、添加参数：?type=1锁屏、type=2桌面 和 order=hot标定热门*/
	private static String listUrl = "http://partner.lovebizhi.com/bubugao_v1.php?width=";

	/** 获得热门壁纸的URL */
	private static String hotListUrl = "http://partner.lovebizhi.com/bubugao_v1.php?width=";

	/** 获得壁纸分类的URL */
	private static String categoryUrl = "http://partner.lovebizhi.com/bubugao_category?width=";

	/**
	 * Reads the system setting diy_lock_screen_theme_id, falling back to 8 when it is absent.
	 */
	public static int getLockThemeId(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				"diy_lock_screen_theme_id", 8);
	}

	/**
	 * 获取目录大小
	 */
	private static long getDirSize(File dir) {
		// Sums file lengths recursively; listFiles gives null for a missing path or a plain file,
		// which counts as 0 bytes.
		File[] listFiles = dir.listFiles();
		long size = 0;
		if (listFiles == null) {
			return size;
		}
		for (File listFile : listFiles) {
			if (listFile.isDirectory()) {
				size += getDirSize(listFile);
			} else {
				size += listFile.length();
			}
		}
		return size;
	}

	/**
	 * 对bitmap进行缩放
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, final int newWidth,
			final int newHeight) {
		// Each factor is the new size over the old one, so a 1080x1920 bitmap scaled to 720x1280
		// gets about 0.667 on both axes; filtering is on for the scaled copy.
		final Matrix matrix = new Matrix();
		final float scaleWidth = newWidth * 1.0f / bitmap.getWidth();
		final float scaleHeight = newHeight * 1.0f / bitmap.getHeight();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
						.getHeight(), matrix, true);
	}

	public static String getListUrl() {
		return listUrl;
	}

	/**
	 * 解析在线壁纸数据
	 * @return 下一页的URL, 出错时返回 err
	 */
	public static String parseWallpaperPage(String jsonStr,
			ArrayList list) {
		// A null list gives "err" without parsing. On a JSON error, items added before the failure
		// stay in the list while "err" is returned, so the return value, not the list, tells
		// whether the page parsed.
		String nextUrl = null;
		if (list == null) {
			nextUrl = "err";
			return nextUrl;
		}
		try {
			final JSONObject jsonObject = new JSONObject(jsonStr);
			final JSONObject jsonObject2 = jsonObject.getJSONObject("link");
			final JSONArray jsonData = jsonObject.getJSONArray("data");
			// A missing link, data, prev or next field throws JSONException, which turns the
			// result into "err".
			final String prevUrl = jsonObject2.getString("prev");
			nextUrl = jsonObject2.getString("next");
			int isType2 = 0;
			/*
			 * 标识: 根据上下页链接中的 type 参数取 1 或 2, 都没有时为 0
			 */
			if ((prevUrl != null && prevUrl.contains("type=1"))
					|| (nextUrl != null && nextUrl.contains("type=1"))) {
				isType2 = 1;
			} else if ((prevUrl != null && prevUrl.contains("type=2"))
					|| (nextUrl != null && nextUrl.contains("type=2"))) {
				isType2 = 2;
			}
			for (int i = 0, len = jsonData.length(); i < len; i++) {
				final WallpaperItem item = new WallpaperItem();
				final JSONObject obj = (JSONObject) jsonData.opt(i);
				/*
				 * 加载缩略图数据
				 */
				item.setId(obj.getString("id"));
				item.setSmallUrl(obj.getString("small"));
				String preViewStr = obj.getString("preview");
				if (isType2 > 0) {
					/*
					 * 预览图: 将链接中的两个尺寸参数缩小为原来的 2/3
					 */
					final String previews[] = preViewStr.split(",");
					// Only a three-part value whose last part has exactly one dot is rewritten.
					// For example "p,480,800.jpg" becomes "p,320,533.jpg": each product is taken
					// before the integer division, so 1600/3 truncates to 533. Values of any other
					// shape pass through unchanged.
					if (previews != null && previews.length == 3) {
						final String previews2[] = previews[2]
								.split("\\.");
						if (previews2 != null && previews2.length == 2) {
							preViewStr = previews[0] + "," + 2
									* (Integer.parseInt(previews[1])) / 3
									+ "," + 2
									* (Integer.parseInt(previews2[0])) / 3
									+ "." + previews2[1];
						}
					}
				}
				item.setPreviewUrl(preViewStr);
				item.setWallpaperUrl(obj.getString("wallpaper"));
				list.add(item);
			}
		} catch (JSONException e) {
			WallpaperLog.log("PaperUtils", "parseJsonMulti JSONException " + e);
			nextUrl = "err";
		}
		return nextUrl;
	}

	/**
	 * Type 1 reads the lock-screen folder and any other value reads the desktop folder, both under
	 * external storage; a missing folder gives an empty list.
	 */
	public static ArrayList loadLocalWallpapers(int type) {
		/*
		 * 获取本地壁纸目录里的图片
		 */
		final ArrayList localList = new ArrayList();
		// 获得外部存储的路径
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// 如果是锁屏
		if (type == 1) {
			root += lockWallpaperDir;
		} else {
			// 如果是桌面
			root += deskWallpaperDir;
		}
		// 获取文件夹内容
		final File[] files = new File(root).listFiles();
		if (files != null) {
			// 对其内文件的扫描
			for (File f : files) {
				// Null entries and names ending in .tmp are skipped.
				boolean isTemp = false;
				if (f == null) {
					isTemp = true;
				} else {
					String name = f.getName();
					if (name != null && name.endsWith(".tmp")) {
						isTemp = true;
					}
				}

				if (!isTemp) {
					final WallpaperItem p = new WallpaperItem();
					String id = "";
					final String filename = f.getName();
					// Only names containing ".jpg" get an id, taken as the text before the last
					// dot: "123.jpg" gives "123" and "a.jpg.bak" gives "a.jpg". "123.png" or a
					// bare ".jpg" get no id and are left out.
					if (filename.contains(".jpg")) {
						final int idx = filename.lastIndexOf(".");
						if (idx > 0) {
							id = filename.substring(0, idx);
						}

					}
					if (id != null && !id.equals("")) {
						p.setId(id);
						p.setFilePath(f.getAbsolutePath());
						localList.add(p);
					}
				}
			}
		}
		// The list is sorted oldest first by file modification time.
		Collections.sort(localList, new WallpaperFileComparator());
		return localList;
	}

	/**
	 * Deletes the file named id + ".tmp" + type in the public Downloads folder; for example, id
	 * "42" with type 2 gives "42.tmp2". A missing file is ignored.
	 */
	public static void deleteTempFile(int type, String id) {
		final File file = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), id + ".tmp" + type);
		if (file.exists()) {
			file.delete();
		}
	}

	public static void initScreenConfig(Context context, int count) {

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		// Display metrics follow the current orientation, so swapping keeps width as the shorter
		// side: landscape metrics of 1280x720 are stored as 720x1280.
		if (screenWidth > screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}

		if (count == 1) {
			/*
			 * 三列的规划
			 */
			smallWidth = screenWidth / threeColumnDivisor;
		} else {
			/*
			 * 双列的规划
			 */
			smallWidth = screenWidth / twoColumnDivisor;
		}

		// The column width is cut to two thirds: a 720-pixel screen gives 240*2/3 = 160 with three
		// columns, or 360*2/3 = 240 with two.
		smallWidth = smallWidth * 2 / 3;
		/*
		 * 根据type来判断是锁屏和桌面的
		 */
		listUrl = new StringBuilder().append("http://partner.lovebizhi.com/bubugao_v1.php?width=")
				.append(String.valueOf(screenWidth)).append("&height=")
				.append(String.valueOf(screenHeight)).append("&type=")
				.append(String.valueOf(count)).append("&small_width=")
				.append(String.valueOf(smallWidth)).toString();
		// The hot listing is the same URL with order=hot appended.
		hotListUrl = new StringBuilder().append(listUrl).append("&order=hot")
				.toString();
		categoryUrl = "http://partner.lovebizhi.com/bubugao_category?width="
				+ String.valueOf(screenWidth)
				+ "&height="
				+ String.valueOf(screenHeight)
				+ "&type="
				+ String.valueOf(count)
				+ "&order=hot" + "&small_width=" + String.valueOf(smallWidth);
		// Creates the cover, thumb and preview caches and both wallpaper folders on external
		// storage. mkdirs reports failure by returning false, which is not checked, so the catch
		// only logs thrown exceptions.
		try {
   			/*
			 * 创建必要的文件夹
			 */
			new File(getCoverDir()).mkdirs();
			new File(getThumbDir()).mkdirs();
			new File(getPreviewDir()).mkdirs();
			new File(getWallpaperDir(1)).mkdirs();
			new File(getWallpaperDir(2)).mkdirs();
		} catch (Exception e) {
			WallpaperLog.log("PaperUtils", "mkdirs exception=" + e);
		}
	}

	/**
	 * Stores the time under viewtime; getViewTime returns 0 until this has run.
	 */
	public static void saveViewTime(Context context, long time) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor e = prefs.edit();
		e.putLong("viewtime", time);
		e.commit();
	}

	/**
	 * Shows a confirm dialog whose positive button runs lis; the second button gets no listener.
	 */
	public static void showDeleteDialog(Context context,
			View.OnClickListener lis) {
		final VivoAlertDialog dialog = new VivoAlertDialog(context);
		dialog.setTitle(context.getResources().getString(
				R.string.wallpaper_delete_tip));
		dialog.setMessage(context.getResources().getString(
				R.string.wallpaper_delete_msg));
		dialog.setPositiveButton(context.getResources().getString(
				R.string.wallpaper_ok), lis);
		dialog.setSecondButton(context.getResources().getString(
				R.string.wallpaper_cancel), null);
		dialog.show();
	}

	/**
	 * A null or empty id removes the key, which getApplyLock then reports as the empty string. Any
	 * other id, including "0" from setDefaultWallpaper, is stored as given.
	 */
	public static void saveApplyLock(Context context, String applydId) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor e = prefs.edit();
		if (applydId == null || applydId.equals("")) {
			/*
			 * 删除记录
			 */
			e.remove(APPLY_LOCK);
		} else {
			e.putString(APPLY_LOCK, applydId);
		}
		e.commit();
	}

	/**
	 * Saves whether setFestivalWallpaper should still show its download prompt; a value that was
	 * never saved is read there as true.
	 */
	public static void saveFestivalTip(Context context, boolean tip) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("festival_tip", tip);
		e.commit();
	}

	/**
	 * Turning the switch off writes 0 to festival_wallpaper at once. Turning it on writes 1 at
	 * once only when every file named in R.array.holiday_name exists under festivalDir, or when
	 * the tip flag is false. Otherwise it shows a prompt and leaves the setting to the confirm
	 * listener.
	 */
	public static void setFestivalWallpaper(Context context, boolean enable,
			BbkMoveBoolButton button) {
		final ContentResolver resolver = context.getContentResolver();
		if (enable) {
			final String[] holidays = context.getResources().getStringArray(
					R.array.holiday_name);
			int index = 0;
			final int len = holidays.length;
			/* 遍历壁纸数组 */
			while(index < len
					&& new File(festivalDir + holidays[index]).exists()){
				index++;
			}
			boolean allFilesPresent = index == len;
			if (!allFilesPresent) {
				final boolean tip = context.getSharedPreferences(
						PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("festival_tip", true);
				if (tip) {
					final Resources res = context.getResources();
					final VivoAlertDialog dialog = new VivoAlertDialog(context);
					dialog.setTitle(res.getString(R.string.wallpaper_use_mobile_title));
					dialog.setMessage(res.getString(R.string.wallpaper_no_wifi_info));
					dialog.setCheckMessage(res.getString(R.string.wallpaper_no_more_warning));
					dialog.setPositiveButton(res.getString(R.string.wallpaper_continue_label),
									new FestivalConfirmListener(dialog,
											context, resolver)
					);
					dialog.setSecondButton(res.getString(R.string.wallpaper_cancel),
									new FestivalCancelListener(button, dialog)
					);
					dialog.show();
					// Returning here leaves the setting unchanged until the user picks a button.
					return;
				}
			}
			Settings.System.putInt(resolver, "festival_wallpaper", 1);
		} else {
			Settings.System.putInt(resolver, "festival_wallpaper", 0);
		}
	}

	/**
	 * 设置壁纸
	 */
	public static void handleWallpaperPick(Wallpaper activity, int requestCode,
			Uri data, int type) {
		// requestCode 1 opens the gallery picker and ends there; requestCode 2 handles the image
		// at data; any other code does nothing. The size comes from the row's width and height
		// columns when both exist, otherwise from decoding the whole image.
		String picturePath = null;
		Bitmap bitmap = null;
		int width = 0;
		int height = 0;
		if (requestCode == 1) {
			/**
			 * 从图库 选择 对应的壁纸
			 */
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// The picker reports back under request code 1.
			activity.startActivityForResult(intent, requestCode);
		} else if (requestCode == 2) {
			final Cursor cursor = activity.getContentResolver().query(data,
					null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				boolean sizeFromColumns = false;
				final int columnWidth = cursor.getColumnIndex("width");
				final int columnHeight = cursor.getColumnIndex("height");
				if (columnWidth != -1 && columnHeight != -1) {
					/*
					 * 标记已经设置记录的高和宽
					 */
					sizeFromColumns = true;
					/*
					 * 直接获取相册gallery对应的image 的高和宽
					 */
					width = cursor.getInt(columnWidth);
					height = cursor.getInt(columnHeight);
				} else {
					try {
						/*
						 * 通过解码对应的Uri图片来获取对应的高 和 宽
						 */
						bitmap = MediaStore.Images.Media.getBitmap(activity
								.getContentResolver(), data);
						if (bitmap != null) {
							width = bitmap.getWidth();
							height = bitmap.getHeight();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				/*
				 * 尺寸符合屏幕要求时直接预览, 否则进入裁剪
				 */
				if ((type == 1 && (WallpaperUtils.screenHeight * width == WallpaperUtils.screenWidth
						* height))
						|| (type == 2
								&& height == WallpaperUtils.screenHeight && (width == WallpaperUtils.screenWidth || width == 2 * WallpaperUtils.screenWidth))) {
					// Reached when a type 1 image has the screen's aspect ratio (720x1280 screen,
					// 1080x1920 image: 1280*1080 = 720*1920 = 1382400), or a type 2 image has the
					// screen height and one or two screen widths. The file path from the data
					// column is loaded when the size came from columns; otherwise the decoded
					// bitmap is shown.
					if (sizeFromColumns) {
						// 直接取出对应的gallery的路径,
						picturePath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						activity.loadPreview(picturePath);
					} else if (bitmap != null) {
						activity.setPreviewBitmap(bitmap);
					}
				} else {
					// The crop target is type screen widths wide, so on a 720x1280 screen type 2
					// asks for a double-width 1440x1280 image; the crop is started with request
					// code 2.
					final Intent cropIntent = new Intent(activity,
							CropImage.class);
					cropIntent.putExtra("path", data.toString());
					cropIntent.putExtra("aspectX", WallpaperUtils.screenWidth * type);
					cropIntent.putExtra("aspectY", WallpaperUtils.screenHeight);
					cropIntent.putExtra("outputX", WallpaperUtils.screenWidth * type);
					cropIntent.putExtra("outputY", WallpaperUtils.screenHeight);
					activity.startActivityForResult(cropIntent, 2);
				}
			}
			// The cursor is closed whether or not a row was found.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static String getHotListUrl() {
		return hotListUrl;
	}

	/**
	 * Type 1 gives the lock-screen folder and any other value gives the desktop folder, each under
	 * external storage.
	 */
	public static String getWallpaperDir(int type) {
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		root += type == 1 ? lockWallpaperDir : deskWallpaperDir;
		return root;
	}

	public static String getApplyLock(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		return prefs.getString(APPLY_LOCK, "");
	}

	/**
	 * Categories come from the cached string under LOCK_URI or WALL_URI when one exists; otherwise
	 * they are fetched from categoryUrl, which initScreenConfig builds, and then cached. type only
	 * chooses the cache key, while the URL's own type parameter was set by initScreenConfig.
	 */
	public static ArrayList loadCategories(Context context, int type) {
		final ArrayList categories = new ArrayList();
		final String uriName = type == 1 ? LOCK_URI : WALL_URI;
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		String cpnStr = prefs.getString(uriName, "");
		if (cpnStr.equals("")) {
			/*
			 * 通过网络获取到对应的分类壁纸
			 */
			final String jsonStr = fetchJsonString(context, categoryUrl);
			// An empty fetch returns an empty list and caches nothing, so the next call tries the
			// network again.
			if (jsonStr != null && !jsonStr.equals("")) {
				try {
					final JSONArray data = new JSONArray(jsonStr);
					int idx = 0;
					// idx and i advance together, so the loop visits 0 to len-1. Index 0 starts
					// the string without the @@ separator, so two entries give "A@u1@@B@u2".
					for (int len = data.length(), i = 0; i < len; ++idx, i = idx) {
						final WallpaperLink wl = new WallpaperLink();
						final JSONObject item = (JSONObject) data.opt(i);
						final String name = item.getString("name");
						final String url = item.getString("url");
						wl.setTitle(name);
						wl.setUrl(url);
						categories.add(wl);
						/* 保存拼装 格式化对应的分类壁纸的节点 其分割的格式为name@url@@name@url.... */
						if (idx == 0) {
							cpnStr += (name + "@" + url);
						} else {
							cpnStr += ("@@" + name + "@" + url);
						}
					}
					/*
					 * 将分类壁纸的节点,存放 偏好设置中
					 */
					final SharedPreferences.Editor e = prefs.edit();
					e.putString(uriName, cpnStr);
					e.commit();
				} catch (JSONException e) {
					/* json解析异常 */
					WallpaperLog.log("PaperUtils",
							"getCategoryItemData JSONException " + e);
				}
			}
		} else {
			// Reverses the stored format: the string is split on @@ into entries, then each entry
			// on @ into the title at index 0 and the URL at index 1.
			final String[] datas = cpnStr.split("@@");
			for (final String str : datas) {
				final String[] strs = str.split("@");
				final WallpaperLink wl = new WallpaperLink();
				wl.setTitle(strs[0]);
				wl.setUrl(strs[1]);
				categories.add(wl);
			}
		}
		return categories;
	}

	/**
	 * Follows the same remove-on-empty rule as saveApplyLock, for the desktop id.
	 */
	public static void saveApplyWall(Context context, String applydId) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor e = prefs.edit();
		if (applydId == null || applydId.equals("")) {
			e.remove(APPLY_WALL);
		} else {
			e.putString(APPLY_WALL, applydId);
		}
		e.commit();
	}

	public static String getCoverDir() {
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		root += coverDir;
		return root;
	}

	/**
	 * MODE_MULTI_PROCESS makes this read pick up values written by other processes; it returns the
	 * empty string when no id is stored.
	 */
	public static String getApplyWall(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
		return prefs.getString(APPLY_WALL, "");
	}

	/**
	 * 根据url 获取字符串信息
	 */
	public static String fetchJsonString(Context context, String url) {
		// Stays empty when the stream can't be opened: loadCategories treats that as no data, and
		// parseSingleWallpaper's JSON parse fails on it.
		String jsonStr = "";
		final InputStream is = NetworkUtilities.openStream(context, url);
		if (is == null) {
			WallpaperLog.log("PaperUtils", "getJSONStr is null");
		} else {
			/*
			 * 转化对应的inputStream
			 */
			jsonStr = BitmapLoader.readString(is);
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonStr;
	}

	/**
	 * 利用 toast展示对应的 消息
	 */
	public static void showToast(Context context, int resId) {
		// Uses the long toast duration.
		Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG)
				.show();
	}

	public static long getViewTime(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		return prefs.getLong("viewtime", 0);
	}

	/**
	 * A null or empty url gives null. Otherwise only the first entry of data is read into a new
	 * item, and a JSON failure, including one from an empty fetch, returns that item with its
	 * fields unset.
	 */
	public static WallpaperItem parseSingleWallpaper(Context context, String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		final String jsonStr = fetchJsonString(context, url);
		final WallpaperItem item = new WallpaperItem();
		try {
			final JSONObject jsonObject = new JSONObject(jsonStr);
			final JSONArray jsonData = jsonObject.getJSONArray("data");
			final JSONObject obj = (JSONObject) jsonData.opt(0);
			item.setId(obj.getString("id"));
			item.setSmallUrl(obj.getString("small"));
			item.setPreviewUrl(obj.getString("preview"));
			item.setWallpaperUrl(obj.getString("wallpaper"));
		} catch (JSONException e) {
			WallpaperLog.log("PaperUtils", "parseJsonMulti JSONException " + e);
		}
		return item;
	}

	public static String getThumbDir() {
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		root += thumbDir;
		return root;
	}

	public static String getPreviewDir() {
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		root += previewDir;
		return root;
	}

	/**
	 * An empty path does nothing; otherwise the broadcast asks the media scanner to index the
	 * file, and any throwable from sending is printed, not rethrown.
	 */
	public static void scanMediaFile(Context context, String path) {
		if (path == null || path.equals("")) {
			return;
		}
		final Uri uri = Uri.fromFile(new File(path));
		final Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(uri);
		try {
			context.sendBroadcast(scanIntent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Returns true whenever NetworkUtilities.getNetworkType gives a nonzero value.
	 */
	public static boolean hasLockTheme(Context context) {
		boolean isTheme = false;
		final int theme = NetworkUtilities.getNetworkType(context);
		if (theme != 0) {
			isTheme = true;
		}
		return isTheme;
	}

	/**
	 * The block count is widened to long before multiplying so large volumes don't overflow int:
	 * 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, or 3906 MB. Less than 5 MB free gives
	 * false.
	 */
	public static boolean hasFreeSpace() {
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		final StatFs statFs = new StatFs(root);
		final long leftSpace = (long) statFs.getAvailableBlocks()
				* statFs.getBlockSize() / MB;
		boolean isSpace = true;
		if (leftSpace < 5) {
			isSpace = false;
		}
		return isSpace;
	}

	public static boolean isLockThemeTwo(Context context) {
		return 2 == NetworkUtilities.getNetworkType(context);
	}

	/**
	 * Uses the same free-space computation with a 12 MB threshold; the false case is also logged.
	 */
	public static boolean hasSpaceForDownload() {
		boolean enough = true;
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		final StatFs statFs = new StatFs(root);
		final long leftSpace = (long) statFs.getAvailableBlocks()
				* statFs.getBlockSize() / MB;
		if (leftSpace < 12) {
			enough = false;
			WallpaperLog.log("PaperUtils",
					"isEnoughSpaceForDownload Internal storage is full");
			return enough;
		}
		return enough;
	}

	/**
	 * The switch counts as on only for the value 1; an absent setting reads as 0.
	 */
	public static boolean isFestivalWallpaperOn(Context context) {
		final int data = Settings.System.getInt(context.getContentResolver(),
				"festival_wallpaper", 0);
		return data == 1;
	}

	/**
	 * Recomputes the shorter-side-first screen size like initScreenConfig but rebuilds no URLs. It
	 * scales the bundled default to that size when the sizes differ, recycling the original, then
	 * sets it. The "0" ids are recorded only after setBitmap succeeds.
	 */
	public static void setDefaultWallpaper(Context context) {
		final WallpaperManager wm = (WallpaperManager) context
				.getSystemService(Context.WALLPAPER_SERVICE);
		final Resources res = context.getResources();

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		if (screenWidth > screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}

		Bitmap bitmap = BitmapFactory.decodeResource(res,
				R.drawable.wallpaper_wall_default);
		if (screenWidth != bitmap.getWidth()
				|| screenHeight != bitmap.getHeight()) {
			final Bitmap newMap = scaleBitmap(bitmap, screenWidth, screenHeight);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = newMap;
		}
		try {
			wm.setBitmap(bitmap);
			saveApplyLock(context, "0");
			saveApplyWall(context, "0");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only MEDIA_MOUNTED counts, so a read-only mount returns false.
	 */
	public static boolean isStorageMounted() {
		final String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Measures the whole cache tree recursively; 30 MB (31,457,280 bytes) or more counts as full,
	 * and a missing folder counts as 0.
	 */
	public static boolean isCacheFull() {
		String root = String.valueOf(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		root += cacheDir;
		final long cacheSize = getDirSize(new File(root));
		if (cacheSize >= CACHE_SIZE_LIMIT) {
			return true;
		} else {
			return false;
		}
	}
}
