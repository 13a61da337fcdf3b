/*
 * Runs on the given looper and fills the activity page from the loader's messages. Message 30
 * shows the load failure. Message 1 carries the detail JSON, which sets the texts, the optional
 * game row and the gift views. It also stores the game in activity.gameItem for
 * PackageStatusReceiver and records result 5 for the opening list.
 */
package com.vivo.game.ui.recommend.online;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import com.vivo.game.account.AccountManager;
import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.util.GameItem;
import com.vivo.launcher.R;

import org.json.JSONObject;

/**
 * Fills an activity's page from activityDetail (message 1): its title, date and text, its game
 * with the download button and, for a gift bag, the gifts left and the user's code to copy. The
 * list that opened it learns the gifts (result 5).
 */
class UiHandler extends Handler {
    private final ListSpreadItemActivity activity;
    /**
     * One loader per handler, reused for each icon this page requests.
     */
    private final ImageLoader imageLoader;

    UiHandler(ListSpreadItemActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 30) {
            activity.loadingProgress.setVisibility(View.GONE);
            // The progress spinner is hidden but the loading text stays, now showing the failure.
            activity.loadingText.setText(R.string.game_load_failed);
            return;
        }
        // Any other message code is ignored.
        if (msg.what != 1) {
            return;
        }
        JSONObject json = (JSONObject) msg.obj;
        activity.spreadTitle.setText(json.optString("title"));
        activity.updateTime.setText(json.optString("date"));
        // A missing field gives optString's empty string, so the title, date or body is blank
        // rather than a crash.
        activity.detailView.loadDataWithBaseURL(null, json.optString("html"), "text/html", "utf-8", null);
        JSONObject game = json.optJSONObject("game");
        if (game != null) {
            GameItem item = BaseDataLoader.parseGameItem(game);
            // The server item is given the local install status for its package and version, so
            // the button shows, for example, installed or updatable.
            item.setStatus(BaseDataLoader.localStatus(activity, item.getPackageName(), item.getVersionCode()));
            // Stored before the button is drawn, so status broadcasts arriving from now on update
            // this item.
            activity.gameItem = item;
            activity.gameTitle.setText(item.getTitle());
            activity.ratingBar.setRating(item.getCommentScore());
            activity.totalSize.setText(Formatter.formatFileSize(activity, item.getSize()));
            activity.downloadCount.setText(activity.getString(R.string.game_download_count, item.getDownloadCount()));
            imageLoader.loadImage(new ImageRequest(item.getIconUrl(), activity.gameIcon, activity, 1, null));
            ListSpreadItemActivity.updateDownloadButton(activity, item);
            activity.gameItemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads activity.gameItem at tap time, so a status changed by a broadcast is
                    // carried into the detail screen.
                    ListSpreadItemActivity.openGameDetail(activity, activity.gameItem);
                }
            });
        }
        int gifts = json.optInt("gifts");
        // The fallback is null, so a missing code is distinct from an empty one.
        final String code = json.optString("code", null);
        // Only type 3 pages show the gift count and the gift row. Other types still run the steps
        // below, with those views hidden.
        boolean bag = activity.type == 3;
        activity.giftCount.setVisibility(bag ? View.VISIBLE : View.GONE);
        activity.getGiftLayout.setVisibility(bag ? View.VISIBLE : View.GONE);
        activity.giftCount.setText(activity.getString(R.string.game_gift_count, gifts));
        // Without a code, the field invites the user to claim a gift.
        activity.giftCode.setText(code != null ? code : activity.getString(R.string.game_get_gift));
        activity.copyButton.setVisibility(code != null ? View.VISIBLE : View.GONE);
        activity.copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("gift", code));
                Toast.makeText(activity, R.string.game_copied, Toast.LENGTH_SHORT).show();
            }
        });
        // With a code the field needs no click. Without one, a logged-in user reloads the detail
        // to claim, and a logged-out user is sent to login with request code 0.
        activity.giftCode.setOnClickListener(code != null ? null : new View.OnClickListener() {
            public void onClick(View v) {
                if (AccountManager.getInstance(activity).isLoggedIn()) {
                    ListSpreadItemActivity.reloadDetail(activity);
                } else {
                    Intent login = new Intent();
                    login.setClassName(activity, "com.vivo.account.base.activity.LoginActivity");
                    activity.startActivityForResult(login, 0);
                }
            }
        });
        // Set again on each fill, so the opener sees the latest count and whether the user holds a
        // code. For example, id 12, gift 40, ishas true.
        Intent result = new Intent();
        result.putExtra("id", activity.itemId);
        result.putExtra("gift", gifts);
        result.putExtra("ishas", code != null);
        activity.setResult(5, result);
        // Loading is hidden only after every view is filled.
        ListSpreadItemActivity.hideLoading(activity);
    }
}
