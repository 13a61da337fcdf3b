/*
 * Lets the user report an error for one package: they pick a reason from a single-choice list,
 * where the last entry opens a free-text box, then press the header's commit button. Pressing it
 * hides the keyboard and lazily starts a worker HandlerThread, with one handler on its looper and
 * a result handler on the main looper. It then shows dialog 0 and sends message 1 to the worker.
 * commitReport turns the checked row and the text into request parameters and posts them with a
 * ReportBugCallback.
 */
package com.evmerel.appstore.ui.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.ui.base.HeaderView;
import com.vivo.launcher.R;

import java.util.HashMap;

/**
 * 举报错误的界面
 *
 */
public class ReportBugActivity extends Activity 
									implements DialogInterface.OnKeyListener,TextWatcher,
									View.OnClickListener,
									AdapterView.OnItemClickListener,
									AdapterView.OnItemSelectedListener{
	private Context context = null;
	/**
	 * Bound to the main looper; created on the first commit and then reused.
	 */
	ReportBugResultHandler mainHandler = null;
	private ReportBugHandler workHandler = null;
	private HandlerThread commitThread = null;
	/**
	 * Stays -1 until onCreate reads the package id; the intent extra must exist or the activity
	 * finishes.
	 */
	long reportId = -1;
	String target = null;
	/**
	 * 举报错误的code,需要跟
	 * R.array.bug_list_label里面的数组值保持一致
	 */
	int[] errorCodes = new int[]{
			10,
			11,
			12,
			13,
			14,
			15
	};
	/**
	 * 是否选中了最后一项,此时可以编辑自定义的内容
	 */
	private boolean customInput = false;
	/**
	 * Intent extra key the caller must set; without it the activity closes.
	 */
	public static String packageIdKey = "package_id";
	private HeaderView headerView = null;
	
	ListView bugListView = null;
	/**
	 * 固定列表的adapter
	 */
	private ReportBugAdapter bugListAdapter = null;
	/**
	 * 编辑自定义内容的编辑框
	 */
	EditText bugContent = null;
	private View emptyView = null;
	private InputMethodManager inputMethodManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_bug_activity);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		Intent intent = getIntent();
		if (!intent.hasExtra(packageIdKey)){
			finish();
			return;
		}
		// The 0 default never applies because hasExtra was checked just above.
		reportId = intent.getLongExtra(packageIdKey, 0L);
		target = intent.getStringExtra("target");
		context = this;
		customInput = false;
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.showBackView();
		headerView.setBackClickListener();
		headerView.showCommitView();
		headerView.setCommitClickListener(this);
		headerView.setTitle(R.string.report_bug_title);
		bugListView = (ListView) findViewById(R.id.bug_list_view);
		bugContent = (EditText) findViewById(R.id.bug_report_content);
		bugContent.addTextChangedListener(this);
		String[] bugNames = getResources().getStringArray(R.array.bug_list_label);
		bugListAdapter = new ReportBugAdapter(this,this,bugNames);
		bugListView.setAdapter(bugListAdapter);
		bugListView.setOnItemClickListener(this);
		bugListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 starts checked, so commit works without any tap and reports code 10.
		bugListView.setItemChecked(0, true);
		bugListView.setFooterDividersEnabled(false);
		bugListView.setVerticalScrollBarEnabled(false);
		bugListView.setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 关闭提交中的对话框
	 */
	void dismissCommitDialog(){
		try {
			// dismissDialog throws IllegalArgumentException for an id that was never shown, which
			// is why a dismissal before any commit is caught.
			dismissDialog(0);
		} catch (IllegalArgumentException e) {
			// 对话框未显示时忽略
		}
	}

	/**
	 * 收集选中的错误类型和自定义内容并提交举报
	 */
	void commitReport(){
		HashMap<String,String> params = new HashMap<String,String>();
		// The checked row indexes errorCodes directly; checking row 2 sends errCode 12.
		int checkedPosition = bugListView.getCheckedItemPosition();
		params.put("id", String.valueOf(reportId));
		params.put("errCode", String.valueOf(errorCodes[checkedPosition]));
		params.put("target", target);
		String content = bugContent.getEditableText().toString().trim();
		// Content is sent only when it is non-empty after trimming, so whitespace alone is
		// dropped.
		if (content != null && content.length() != 0)
			params.put("content", content);
		new HttpConnect(this).connect("http://api.example/port/reporterr/", params, 1, 3,
				new ReportBugCallback(this, (byte) 0));
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text disables the commit button; any visible character enables it.
		if (s.toString().trim().length() <= 0){
			headerView.getCommitButton().setEnabled(false);
			headerView.getCommitButton().setSelected(false);
		}else{
			headerView.getCommitButton().setEnabled(true);
			headerView.getCommitButton().setSelected(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void onClick(View v) {
				if (inputMethodManager == null)
					inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				// The worker thread is started only when missing, which covers the first commit
				// and any commit after onPause quit it.
				if (commitThread == null){
					commitThread = new HandlerThread("com.evmerel.appstore.COMMIT_COMMENT");
					commitThread.start();
					workHandler = new ReportBugHandler(ReportBugActivity.this, commitThread.getLooper());
				}
				if (mainHandler == null)
					mainHandler = new ReportBugResultHandler(ReportBugActivity.this, getMainLooper());
				// The wait dialog is shown before the worker gets message 1, so it is already up
				// while the worker runs.
				showDialog(0);
				workHandler.sendEmptyMessage(1);
	}

	@Override
	public Dialog onCreateDialog(int id){
		Dialog dialog = null;
		// Only id 0 builds a dialog; any other id returns null.
		if (id == 0){
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(R.layout.progress_dialog_vivo,null,false);
			android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
			dialogBuilder.setView(contentView);
			TextView textView = (TextView)contentView.findViewById(R.id.message);
			textView.setText(context.getString(R.string.commiting_wait));
			dialog = dialogBuilder.create();
			dialog.setOnKeyListener(this);
		}
		return dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves every key, including Back, to the dialog's default handling.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (commitThread != null){
			// quit stops the looper, so messages still queued for the worker are dropped; nulling
			// the field makes the next commit create a new thread.
			commitThread.quit();
			commitThread = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The last row is the custom reason. It shows the text box and makes commit depend on the
		// trimmed text, while the list shrinks to its content to leave room.
		if (position == bugListAdapter.getCount() - 1){
			customInput = true;
			bugContent.setVisibility(View.VISIBLE);
			if (bugContent.getEditableText().toString().trim().length() == 0){
				headerView.getCommitButton().setEnabled(false);
				headerView.getCommitButton().setSelected(false);
			}else{
				headerView.getCommitButton().setEnabled(true);
				headerView.getCommitButton().setSelected(true);
			}
			bugListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		}else{
			// Any fixed reason hides the keyboard and the box and always allows commit; the list
			// fills the space again.
			if (inputMethodManager == null)
				inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			customInput = false;
			bugContent.setVisibility(View.GONE);
			headerView.getCommitButton().setEnabled(true);
			headerView.getCommitButton().setSelected(true);
			bugListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		}
		// Checking happens after both branches, so the tapped row is the one commitReport later
		// reads.
		bugListView.setItemChecked(position, true);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the commit button rule on return, since the current choice and text decide it.
		if (customInput){
			if (bugContent.getEditableText().toString().trim().length() == 0){
				headerView.getCommitButton().setEnabled(false);
				headerView.getCommitButton().setSelected(false);
			}else{
				headerView.getCommitButton().setEnabled(true);
				headerView.getCommitButton().setSelected(true);
			}
		}else{
			headerView.getCommitButton().setEnabled(true);
			headerView.getCommitButton().setSelected(true);
		}
	}
	
}
