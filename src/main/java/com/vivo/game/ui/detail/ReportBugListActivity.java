/*
 * Screen for reporting a problem with an app. A single-choice list of bug labels is shown with a
 * text field as its footer, below a header with a commit button. onResume copies the game id,
 * package, version and origin from the intent once. A commit tap starts a HandlerThread running
 * BugReportHandler, creates BugReportUiHandler on the main looper, shows progress dialog 0 and
 * sends message 1. submitReport sends the checked row's code and any typed text, with
 * BugReportCallback taking the reply. The last list row stands for free text: commit is turned off
 * while it is checked and the field is blank.
 */
package com.vivo.game.ui.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.launcher.R;

import java.util.HashMap;

public class ReportBugListActivity extends Activity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private HeaderView headerView = null;
	ListView listView = null;
	Context context = null;
	private LayoutInflater inflater = null;
	EditText inputEdit = null;
	private ArrayAdapter listAdapter = null;
	boolean submitting = false;
	/**
	 * Indexed by the checked row: row 0 sends 10 and row 5 sends 15, so the label array must have
	 * at most six entries.
	 */
	int[] errorCodes = { 10, 11, 12, 13, 14, 15 };
	BugReportUiHandler uiHandler = null;
	private BugReportHandler workHandler = null;
	private HandlerThread workThread = null;
	AlertDialog progressDialog = null;
	long gameId = -1;
	String pkgName = null;
	long gameVersion = 0;
	private boolean initialized = false;
	private boolean customInput = false;
	String origin = null;

	// Sends the report for the checked bug item, with the typed text if any.
	void submitReport() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The footer was added as not selectable, so the checked position always refers to a label
		// row.
		int checkedPosition = listView.getCheckedItemPosition();
		params.put("id", String.valueOf(gameId));
		params.put("pkgName", pkgName);
		params.put("gameVersion", String.valueOf(gameVersion));
		params.put("errCode", String.valueOf(errorCodes[checkedPosition]));
		params.put("type", String.valueOf(1));
		// Only the exact origin "baidu" is passed on; any other value, including a missing extra,
		// is sent as "local".
		if (origin != null && origin.equals("baidu")) {
			params.put("origin", origin);
		} else {
			params.put("origin", "local");
		}
		String content = inputEdit.getEditableText().toString().trim();
		// Trimmed text is never null, so only the empty check matters; the content field is left
		// out when nothing was typed.
		if (content != null && content.length() != 0) {
			params.put("content", content);
		}
		// A new loader is created for each call and not kept, so nothing here can cancel it later.
		new ImageLoader(this).sendRequest(
				"http://203.0.113.10:9966/clientRequest/reporterr", params, 0,
				3, new BugReportCallback(this));
	}

	void dismissProgress() {
		try {
			dismissDialog(0);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores taps while a report is running.
		if (submitting) {
			return;
		}
		// Created on the first tap and reused until onDestroy quits it.
		if (workThread == null) {
			workThread = new HandlerThread("com.vivo.game.REPORT_BUG");
			workThread.start();
			workHandler = new BugReportHandler(this, workThread.getLooper());
		}
		if (uiHandler == null) {
			uiHandler = new BugReportUiHandler(this, this.getMainLooper());
		}
		submitting = true;
		showDialog(0);
		workHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		setContentView(R.layout.game_report_bug_list_activity);
		context = this;
		inflater = LayoutInflater.from(context);
		customInput = true;
		headerView = (HeaderView) this.findViewById(R.id.header);
		headerView.showBack();
		headerView.bindDefaultBackClick();
		headerView.showCommit();
		headerView.setCommitClickListener(this);

		headerView.setTitle(R.string.report_bug_title);
		listView = (ListView) findViewById(R.id.list_view);
		inputEdit = (EditText) inflater.inflate(R.layout.game_report_input_text,
				listView, false);
		// Passing false for isSelectable keeps taps on the field from changing the checked row.
		listView.addFooterView(inputEdit, null, false);
		inputEdit.addTextChangedListener(this);
		String[] bugLabel = context.getResources().getStringArray(R.array.bug_list_label);
		listAdapter = new ArrayAdapter(context, R.layout.report_bug_item, bugLabel);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 starts checked, so commit can start enabled without typed text.
		listView.setItemChecked(0, true);
		listView.setFooterDividersEnabled(false);
		headerView.getCommitView().setEnabled(true);
		headerView.getCommitView().setSelected(true);
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs once per instance, so coming back to the screen does not reload the extras.
		if (initialized == false) {
			initialized = true;
			setResult(Activity.RESULT_CANCELED);
			Intent intent = getIntent();
			gameId = intent.getLongExtra("id", 0);
			pkgName = intent.getStringExtra("pkgName");
			gameVersion = intent.getLongExtra("gameVersion", 0);
			origin = intent.getStringExtra("from");
		}
	}

	@Override
	protected void onDestroy() {
		// The worker thread is quit before super.onDestroy, and the field is cleared.
		if (workThread != null) {
			workThread.quit();
			workThread = null;
		}
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Commit is disabled only when the last row is checked and the text is blank after
		// trimming. For example, spaces alone with the last row checked keep commit off.
		if (s.toString().trim().length() <= 0
				&& listView.getCheckedItemPosition() == listAdapter.getCount() - 1) {
			headerView.getCommitView().setEnabled(false);
			headerView.getCommitView().setSelected(false);
		} else {
			headerView.getCommitView().setEnabled(true);
			headerView.getCommitView().setSelected(true);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == 0) {
			View v = inflater.inflate(R.layout.progress_dialog_vivo, null, false);
			AlertDialog.Builder databuilder = new AlertDialog.Builder(context);
			databuilder.setView(v);
			TextView msgTextView = (TextView) v.findViewById(R.id.message);
			msgTextView.setText(context.getString(R.string.commiting_wait));
			progressDialog = databuilder.create();
			progressDialog.setOnDismissListener(new DismissListener(this));
			progressDialog.setOnCancelListener(new CancelListener(this));
			progressDialog.setOnShowListener(new ShowListener(this));
			progressDialog.setOnKeyListener(new KeyListener(this));
			progressDialog.show();
			dialog = progressDialog;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Tapping the last row shows the field; here commit depends on the raw length, which
		// counts spaces, unlike the trimmed check in afterTextChanged.
		if (position == listAdapter.getCount() - 1) {
			if (customInput == false) {
				customInput = true;
			}
			inputEdit.setVisibility(View.VISIBLE);
			if (inputEdit.length() == 0) {
				headerView.getCommitView().setEnabled(false);
				headerView.getCommitView().setSelected(false);
			} else {
				headerView.getCommitView().setEnabled(true);
				headerView.getCommitView().setSelected(true);
			}
		} else {
			if (customInput == true) {
				customInput = false;
			}
			// INVISIBLE hides the field but keeps its space in the list, and any row other than
			// the last always allows commit.
			inputEdit.setVisibility(View.INVISIBLE);
			headerView.getCommitView().setEnabled(true);
			headerView.getCommitView().setSelected(true);
		}
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The tapped row is checked explicitly so that getCheckedItemPosition matches it.
		listView.setItemChecked(position, true);
	}
}
