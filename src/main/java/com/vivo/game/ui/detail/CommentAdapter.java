/*
 * Pages the comments of a game into a list. loadComments stores the url and base params, refresh
 * clears the list and asks for page 1, and loadMore asks for the next page through a
 * BaseDataLoader. The loader's parseResponse turns the JSON data array into CommentDetail objects
 * and posts them as message 1 to a main-looper handler. That handler appends the page, advances
 * pageIndex, records hasNext in more and refreshes the CommentListView footer; any other message
 * stops paging. Nothing loads until loadComments has set a url.
 */
package com.vivo.game.ui.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vivo.game.data.BaseDataLoader;
import com.vivo.game.data.CommentDetail;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;
import com.vivo.launcher.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The comments of a game, page by page (commentList); a comment just written goes on top.
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    private final CommentListView listView;
    private final ArrayList<CommentDetail> comments = new ArrayList<CommentDetail>();
    private final BaseDataLoader loader;
    /**
     * Null until loadComments is called; loadMore returns at once while it is null.
     */
    private String url = null;
    private HashMap params = null;
    /**
     * Number of pages received so far; the next request asks for pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * False after the last page or any non-1 reply; only refresh sets it back to true.
     */
    private boolean more = true;
    /**
     * True from a request until its reply is handled, so repeated scroll callbacks send only one
     * request.
     */
    private boolean loading = false;

    public CommentAdapter(Context context, ExposureTracker tracker, ImageLoader imageLoader, CommentListView listView) {
        this.context = context;
        this.listView = listView;
        // Bound to the main looper, so the list is changed and notifyDataSetChanged is called on
        // the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                loading = false;
                if (msg.what == 1) {
                    pageIndex++;
                    // arg1 carries the server's hasNext flag from parseResponse: 1 means more
                    // pages follow.
                    more = msg.arg1 == 1;
                    comments.addAll((ArrayList<CommentDetail>) msg.obj);
                    notifyDataSetChanged();
                } else {
                    // Any other message ends paging until refresh is called.
                    more = false;
                }
                CommentAdapter.this.listView.refreshFooter();
            }
        };
        loader = new BaseDataLoader(context, handler, tracker, imageLoader) {
            @Override
            protected void parseResponse(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                ArrayList<CommentDetail> page = new ArrayList<CommentDetail>();
                // A missing data array yields an empty page that is still sent as message 1, so
                // pageIndex still advances.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    CommentDetail comment = new CommentDetail();
                    comment.setUserName(item.optString("userName"));
                    comment.setContent(item.optString("content"));
                    comment.setDate(item.optString("date"));
                    comment.setModel(item.optString("model"));
                    comment.setVersionName(item.optString("versionName"));
                    // A comment without a score gets 0.
                    comment.setScore((float) item.optDouble("score", 0));
                    page.add(comment);
                }
                Message message = obtainMessage(1, page);
                message.arg1 = response.optBoolean("hasNext") ? 1 : 0;
                sendMessage(message);
            }
        };
    }

    public void loadComments(String url, HashMap params) {
        this.url = url;
        this.params = params;
    }

    /** Loads the first page again. */
    public void refresh() {
        comments.clear();
        notifyDataSetChanged();
        pageIndex = 0;
        more = true;
        // Also cleared so that refresh is not blocked by a request still on its way.
        loading = false;
        loadMore();
    }

    /** Loads the next page, unless one is on its way or all came. */
    public void loadMore() {
        if (url == null || loading || !more) {
            return;
        }
        loading = true;
        // A fresh copy is made on each request, so page_index never lands in the map given to
        // loadComments.
        HashMap request = new HashMap(params);
        // After two pages, pageIndex is 2 and this sends page_index "3".
        request.put("page_index", String.valueOf(pageIndex + 1));
        loader.request(url, request);
        listView.showLoading();
    }

    public boolean hasMore() {
        return more;
    }

    /**
     * Position 0 puts a freshly written comment on top. pageIndex is not changed, so paging still
     * counts the pages received.
     */
    public void insert(CommentDetail comment, int position) {
        comments.add(position, comment);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and every field below is set again, so no row keeps another
        // comment's text.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.game_comment_list_item, parent, false);
        CommentDetail comment = comments.get(position);
        ((RatingBar) view.findViewById(R.id.comment_rating_bar)).setRating(comment.getScore());
        ((TextView) view.findViewById(R.id.version_name)).setText(context.getString(R.string.game_version,
                comment.getVersionName()));
        ((TextView) view.findViewById(R.id.comment_content)).setText(comment.getComment());
        ((TextView) view.findViewById(R.id.user_name)).setText(comment.getUserName());
        ((TextView) view.findViewById(R.id.comment_time)).setText(comment.getDate());
        ((TextView) view.findViewById(R.id.model)).setText(" | " + comment.getModel());
        return view;
    }
}
