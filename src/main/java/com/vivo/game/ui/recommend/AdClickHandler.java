/*
 * Turns the advertisement the user tapped into an intent for the matching screen. It copies the
 * ad's ids and texts into extras, with an origin number for each kind of ad, and starts that
 * screen from the recommend list activity.
 */
package com.vivo.game.ui.recommend;

import android.content.Intent;
import android.view.View;

import com.vivo.game.data.AdInfo;
import com.vivo.game.ui.detail.GameDetailActivity;
import com.vivo.game.ui.recommend.online.ListSpreadItemActivity;

/**
 * A tapped advertisement opens what it advertises: 1 a game, 2 a topic, 3 a list of games,
 * 4 an activity.
 */
class AdClickHandler implements View.OnClickListener {
    private final RecommendListActivity activity;
    private final AdInfo ad;

    AdClickHandler(RecommendListActivity activity, AdInfo ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // For example, an ad of type 2 opens GameListActivity with the topic id, title as "name",
        // description and picture. An ad of type 3 opens the same screen with the ad's own id and
        // "adinfo" set.
        switch (ad.getType()) {
            case 1:
                intent.setClass(activity, GameDetailActivity.class);
                intent.putExtra("id", ad.getGameId());
                intent.putExtra("pkgName", ad.getPackageName());
                // Here the origin is put as a string, while the other three cases put it as an
                // int.
                intent.putExtra("origin", String.valueOf(32));
                break;
            case 2:
                intent.setClass(activity, GameListActivity.class);
                intent.putExtra("id", ad.getTopicId());
                intent.putExtra("name", ad.getTitle());
                intent.putExtra("desc", ad.getDesc());
                intent.putExtra("icon", ad.getPicUrl());
                intent.putExtra("origin", 34);
                break;
            case 3:
                intent.setClass(activity, GameListActivity.class);
                // This flag and the ad's own id, instead of a topic id, are what set a type 3 list
                // apart from a type 2 topic.
                intent.putExtra("adinfo", true);
                intent.putExtra("id", ad.getId());
                intent.putExtra("title", ad.getTitle());
                intent.putExtra("origin", 30);
                break;
            case 4:
                intent.setClass(activity, ListSpreadItemActivity.class);
                intent.putExtra("id", ad.getActivityId());
                // The activity screen gets type 1 and origin 75 with the ad's activity id.
                intent.putExtra("type", 1);
                intent.putExtra("origin", 75);
                break;
            default:
                // An unknown type starts nothing at all, rather than an empty intent.
                return;
        }
        activity.startActivity(intent);
    }
}
