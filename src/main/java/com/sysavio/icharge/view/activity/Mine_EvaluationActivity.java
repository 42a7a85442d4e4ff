/*
 * Lists the current user's station evaluations read from the local database. A tap opens the
 * chosen evaluation in EvaluationDetail, and a confirmed long press deletes it. initData reads by
 * the App user's userID on the thread pool. On a non-empty result it replaces comments and builds
 * a new EvaluationAdapter from it, so clicks and deletes index that same list. Pull-down reruns
 * initData, while pull-up loading is disabled and its callback does nothing.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationEvaluation;
import com.sysavio.icharge.service.request.UserEvaluationRequest;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.LorsalioUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.adapter.EvaluationAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Mine_EvaluationActivity extends Activity {
	private List<StationEvaluation> comments = new ArrayList<>();
	private ListView evaluationlist;
	private PullToRefreshListView mypulllist;
	protected Dialog progressDialog = null;
	private LinearLayout ll_noinfo;
	private EvaluationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_evaluation);

		TextView title = (TextView) findViewById(R.id.textView_title);
		title.setText("我的评价");

		ImageView back = (ImageView) findViewById(R.id.imageView_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mine_EvaluationActivity.this.finish();
			}
		});

		ll_noinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
		mypulllist = (PullToRefreshListView) findViewById(R.id.evaluationlist);
		mypulllist.setPullLoadEnabled(false);
		mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		evaluationlist = mypulllist.getRefreshableView();
		evaluationlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (comments != null) {
					// The clicked position is used directly as an index into comments, and the
					// whole StationEvaluation goes to the detail screen under the extra key
					// evaluation.
					StationEvaluation item = comments.get(position);
					Intent intent = new Intent(Mine_EvaluationActivity.this, EvaluationDetail.class);
					intent.putExtra("evaluation", item);
					startActivity(intent);
				}
			}
		});
		evaluationlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Nothing is deleted until the confirm button is pressed; the cancel button only
				// closes the dialog.
				new AlertDialog(Mine_EvaluationActivity.this).builder().setTitle("通知").setMsg("确定删除该评论？")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The database row is deleted first. The in-memory item is removed
								// and the adapter notified only when deleteComment reports
								// success; otherwise a failure toast appears and the list stays as
								// it was.
								if (DatabaseHelper.deleteComment(comments.get(position).evaluationID)) {
									comments.remove(position);
									adapter.notifyDataSetChanged();
								} else {
									ToastUtil.show(Mine_EvaluationActivity.this, "删除失败");
								}
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {}
						}).show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
		// When getNetworkType returns NETWORK_NONE, nothing is loaded and the empty view is shown,
		// although the data itself is local.
		if (LorsalioUtil.getNetworkType(this) == LorsalioUtil.NETWORK_NONE) {
			ll_noinfo.setVisibility(View.VISIBLE);
		} else {
			UserEvaluationRequest req = new UserEvaluationRequest();
			req.pageIndex = 1;
			initData();
		}
	}

	private void initData() {
		new AsyncTask<Void, Void, List<StationEvaluation>>() {
			@Override
			protected List<StationEvaluation> doInBackground(Void... params) {
				// Reads the user from the app context on the background thread.
				String userId = App.getContext().getUser_2().userID;
				// The result is assigned to comments in onPostExecute, together with the adapter,
				// so item clicks and deletes always index the list being shown.
				return DatabaseHelper.queryComment(userId);
			}

			@Override
			protected void onPostExecute(List<StationEvaluation> result) {
				// An empty or null result only shows the empty view, and comments and the adapter
				// keep whatever they held before.
				if (result != null) {
					if (result.size() > 0) {
						comments = result;
						adapter = new EvaluationAdapter(result, Mine_EvaluationActivity.this, 4369);
						evaluationlist.setAdapter(adapter);
						ll_noinfo.setVisibility(View.GONE);
					} else {
						ll_noinfo.setVisibility(View.VISIBLE);
					}
				} else {
					ll_noinfo.setVisibility(View.VISIBLE);
				}
				// Runs after every load, including the first one from onCreate, to clear the
				// pull-down indicator.
				mypulllist.onPullDownRefreshComplete();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
}
