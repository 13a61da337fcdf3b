/*
 * Shows a game's comments under a rating summary, with a button to write a new comment. The first
 * onResume reads the game id, package name, score, comment counts and per-star counts from the
 * launching intent. It builds a CommentInfo for the list header, sets RESULT_CANCELED as the
 * default result, picks the create-comment tip from the install state, and starts loading comments
 * through the adapter. A click on the create button checks that the package is installed and that
 * commentCount is zero, then opens CreateCommentActivity for a result with the same values. When
 * that returns, the fields, the header summary and the top of the list are updated, and a
 * RESULT_OK intent carrying the new figures is set for the caller. A package-status broadcast
 * receiver is registered in onResume and unregistered in onDestroy.
 */
package com.vivo.game.ui.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.vivo.game.account.AccountManager;
import com.vivo.game.data.CommentDetail;
import com.vivo.game.data.CommentInfo;
import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.menu.MenuHelper;
import com.vivo.launcher.R;

import java.util.HashMap;

public class CommentListActivity extends Activity implements View.OnClickListener {
    
    private CommentListView listView = null;
    private CommentAdapter adapter = null;
    
    private HeaderView headerView = null;
    
    private Context context = null;
    private ExposureTracker statusTracker = null;
    private ImageLoader resourceManager = null;
    private boolean dataLoaded = false;
    
    private MenuHelper menuHelper = null;
    
    /**
     * Stays -1 until the first onResume reads the "id" extra, which defaults to 0 if absent.
     */
    private long gameId = -1;
    String pkgName = null;
    private float score = 0;
    private int commentNum = 0;
    private long gameVersion = 0;
    private  String versionName = null;
    
    /**
     * Created in onCreate; filled from the create-comment result and inserted at the top of the
     * adapter.
     */
    private CommentDetail commentDetail = null;
    
    /**
     * Read only from the create-comment result and passed back in this activity's own result.
     */
    private float currentScore = 0f;
   //评分个数
    private int scoreOne = 0;  //1分
    private int scoreTwo = 0;  //2分
    private int scoreThree = 0;  //3分
    private int scoreFour = 0;  //4分
    private int scoreFive = 0; //5分
    /**
     * Taken from the "comment_count" extra; any value above 0 makes the create button show the
     * already-commented toast instead of opening the editor.
     */
    private int commentCount = 0;
    
    /**
     * Keeps repeated onResume calls from registering the receiver twice, and keeps onDestroy from
     * unregistering a receiver that was never registered.
     */
    private boolean receiverRegistered = false;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            // A result with request code 0 and RESULT_OK goes to the account manager.
            AccountManager.getInstance(this).handleResult(data);
        }
        
        // This block handles only the create-comment request, when it returns RESULT_OK
        // with data.
        if(requestCode == REQUEST_CREATE_COMMENT && resultCode == Activity.RESULT_OK && data != null) {
            // The "score", "version_name", "comment", "userName" and "date" values come from the
            // result extras, but the device model is taken from Build.MODEL on this device.
            commentDetail.setScore(data.getFloatExtra("score", 0));
            commentDetail.setVersionName(data.getStringExtra("version_name"));
            commentDetail.setComment(data.getStringExtra("comment"));
            commentDetail.setUserName(data.getStringExtra("userName"));
            commentDetail.setDate(data.getStringExtra("date"));
            commentDetail.setModel(Build.MODEL);

            // Returned totals overwrite the fields, so a later click forwards the updated counts.
            // If "comment_count" is now above 0, that click shows the already-commented toast.
            commentNum = data.getIntExtra("comment_Num", 0);
            score = data.getFloatExtra("score", 0);
            currentScore = data.getFloatExtra("current_score", 0);
            
            commentCount = data.getIntExtra("comment_count", 0);
            
            scoreOne = data.getIntExtra("score_1", 0);
            scoreTwo = data.getIntExtra("score_2", 0);
            scoreThree = data.getIntExtra("score_3", 0);
            scoreFour = data.getIntExtra("score_4", 0);
            scoreFive = data.getIntExtra("score_5", 0);
            
            CommentInfo info = new CommentInfo();
            info.setPkgName(pkgName);
            info.setGameId(gameId);
            // Falls back to the score just read when "score_average" is missing; for example, a
            // returned score of 4.0 with no average gives the header 4.0.
            info.setScore(data.getFloatExtra("score_average", score));
            info.setCommentNum(commentNum);
            
            info.setScoreOne(scoreOne);
            info.setScoreTwo(scoreTwo);
            info.setScoreThree(scoreThree);
            info.setScoreFour(scoreFour);
            info.setScoreFive(scoreFive);

            // The header is rebound first, then the new comment is inserted at position 0 so it
            // appears first in the list.
            listView.bindCommentSummary(info);
            adapter.insert(commentDetail, 0);
           
            // The caller receives the updated values. "score_average" is taken from
            // info.getAverageScore() rather than copied from the incoming extra.
            Intent intent = new Intent();
            intent.putExtra("score", score);
            intent.putExtra("comment", commentDetail.getComment());
            intent.putExtra("userName", commentDetail.getUserName());
            intent.putExtra("date", commentDetail.getDate());
            intent.putExtra("version_name", commentDetail.getVersionName());
            intent.putExtra("comment_Num", commentNum);
            intent.putExtra("current_score", currentScore);
            
            intent.putExtra("score_1", info.getScoreOne());
            intent.putExtra("score_2", info.getScoreTwo());
            intent.putExtra("score_3", info.getScoreThree());
            intent.putExtra("score_4", info.getScoreFour());
            intent.putExtra("score_5", info.getScoreFive());
            intent.putExtra("comment_count", commentCount);
            intent.putExtra("score_average", info.getAverageScore());
            
            // This replaces the RESULT_CANCELED set in onResume, so leaving the screen now returns
            // RESULT_OK with these extras.
            setResult(RESULT_OK, intent);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent behind the inflated layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.game_comment_list_activity);
        
        context = CommentListActivity.this;
        statusTracker = new ExposureTracker();
        resourceManager = new ImageLoader(context);
        menuHelper = new MenuHelper(context);
        commentDetail = new CommentDetail();
        
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.showBack();
        headerView.hideCommit();
        headerView.bindDefaultBackClick();
        headerView.setTitle(R.string.comment);
        
        listView = (CommentListView) findViewById(R.id.list_view);
        // This must come after setContentView: CommentListView creates the create-comment button
        // in onFinishInflate, so the call would otherwise reach a null button.
        listView.setCreateCommentListener(this);
        // The adapter is built here but attached to the list in onResume.
        adapter = new CommentAdapter(context, statusTracker, resourceManager, listView);
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MenuHelper.createOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resourceManager.release();
        // Unregisters only when onResume registered the receiver, and clears the flag afterwards.
        if(receiverRegistered) {
            context.unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.handleOptionsItem(CommentListActivity.this, item);
    }
    
   @Override
   protected void onPause() {
        super.onPause();
        statusTracker.pause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return menuHelper.prepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusTracker.resume();
        
        // Registers the package-status receiver once; onDestroy undoes it.
        if(!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.vivo.launcher.game.ACTION_PACKAGE_STATUS_CHANGED");
            context.registerReceiver(packageReceiver, filter);
            receiverRegistered = true;
        }
        
        if(!dataLoaded) {
            // The flag is set before the loading work, so no later resume repeats it.
            dataLoaded = true;

            Intent intent = getIntent();
            // Missing extras default to 0 or null; a null package name also reaches
            // checkPackageInstalled and the request map.
            gameId = intent.getLongExtra("id", 0);
            pkgName = intent.getStringExtra("pkgName");
            score = intent.getFloatExtra("score", 0);
            commentNum = intent.getIntExtra("comment_Num", 0);
            versionName = intent.getStringExtra("version_name");
            gameVersion = intent.getLongExtra("gameVersion", 0);
            
            scoreOne = intent.getIntExtra("score_1", 0);
            scoreTwo = intent.getIntExtra("score_2", 0);
            scoreThree = intent.getIntExtra("score_3", 0);
            scoreFour = intent.getIntExtra("score_4", 0);
            scoreFive = intent.getIntExtra("score_5", 0);
            commentCount = intent.getIntExtra("comment_count", 0);
            
            // Request parameters: the game id as a decimal string and the package name.
            HashMap map = new HashMap();
            map.put("id", String.valueOf(gameId));
            map.put("pkgName", pkgName);
           
            CommentInfo info = new CommentInfo();
            info.setPkgName(pkgName);
            info.setGameId(gameId);
            info.setScore(score);
            
            info.setScoreOne(scoreOne);
            info.setScoreTwo(scoreTwo);
            info.setScoreThree(scoreThree);
            info.setScoreFour(scoreFour);
            info.setScoreFive(scoreFive);
            
            info.setCommentNum(commentNum);
            
            // Default result until a comment is posted and onActivityResult replaces it.
            setResult(RESULT_CANCELED);
            // The view keeps this info and rebinds the summary from it each time refreshFooter
            // runs.
            listView.setCommentInfo(info);
            
            checkPackageInstalled(pkgName);
            // setAdapter attaches the footer and registers the data observer before loading
            // starts, so loading changes reach the view.
            listView.setAdapter(adapter);
            adapter.loadComments("http://203.0.113.10:9966/clientRequest/commentList", map);
            adapter.refresh();

        }
    }

    //根据游戏是否已安装设置发表评论的提示文字
    final void checkPackageInstalled(String pkgName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed. The
        // catch logs it and leaves pkgInfo null, which selects the uninstalled tip.
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        
        try {
            pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("VivoLauncherGame.CommentListActivity", "create commented, catch NameNotFoundException");
        }
        
        if(pkgInfo != null) {
            listView.setCreateCommentTipsText(R.string.create_comment_title);
        } else {
            listView.setCreateCommentTipsText(R.string.create_comment_uninstalled);
        }
    }
    
    /**
     * Built during field initialisation with a reference to this activity; registered in onResume
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver packageReceiver = new PackageStatusReceiver(this);
    
    @Override
    public void onClick(View v) {
          // The click has three outcomes: a toast if the game is not installed, a toast if it is
          // installed but commentCount is above 0, and otherwise the comment editor opens.
          if(v == listView.getCreateCommentButton()) {
              PackageManager pm = context.getPackageManager();
              PackageInfo pkgInfo = null;
              
              try {
                  pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
              } catch (PackageManager.NameNotFoundException e) {
                  Log.i("VivoLauncherGame.CommentListActivity", "create commented, catch NameNotFoundException");
              }
              
              if(pkgInfo == null) {
                  String infoString = context.getResources().getString(R.string.create_comment_uninstalled);
                  Toast.makeText(context, infoString, Toast.LENGTH_SHORT).show();
              } else if(pkgInfo != null && commentCount > 0) {
                  Toast.makeText(context, R.string.game_has_commented, Toast.LENGTH_SHORT).show();
              } else {
                  Intent intent = new Intent();
                  intent.setClass(CommentListActivity.this, CreateCommentActivity.class);
                  
                  intent.putExtra("id", gameId);
                  intent.putExtra("pkgName", pkgName);
                  intent.putExtra("gameVersion", gameVersion);
                  intent.putExtra("score", score);
                  intent.putExtra("comment_Num", commentNum);
                  intent.putExtra("version_name", versionName);
                  
                  intent.putExtra("score_1", scoreOne);
                  intent.putExtra("score_2", scoreTwo);
                  intent.putExtra("score_3", scoreThree);
                  intent.putExtra("score_4", scoreFour);
                  intent.putExtra("score_5", scoreFive);
                  intent.putExtra("comment_count", commentCount);
                  // REQUEST_CREATE_COMMENT lets onActivityResult recognise this return. Its value
                  // differs from the 0 used for account results.
                  startActivityForResult(intent, REQUEST_CREATE_COMMENT);
              }
          } else if(v == headerView.getBackText()) {
              // The back text closes the screen with an explicit cancelled result.
              setResult(RESULT_CANCELED);
              finish();
          }
    }
    
    /**
     * Request code 1, used for the create-comment editor; request code 0 is the one forwarded to
     * the account manager.
     */
    public static int REQUEST_CREATE_COMMENT = 1;
}
