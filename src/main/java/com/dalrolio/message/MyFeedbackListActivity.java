/*
 * Shows a paged, searchable feedback list fetched through SoapNetworkManager.getFeedbackList, with
 * no type filters. The first page is requested in onCreate, while a search or an OK result from a
 * started screen calls reRequestSoap to clear the list and ask for page 1 again. Scrolling down to
 * the footer asks for the following page. Each reply is parsed from JSON into FeedbackInfo rows
 * kept in mFeedbackList and rendered by MyListAdapter, and tapping a row opens
 * FeedbackDetailActivity through LocalManager.
 */
package com.dalrolio.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.FeedbackInfo;
import com.dalrolio.utils.Utils;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.FeedbackItemView;
import com.dalrolio.widget.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFeedbackListActivity extends BaseActivity implements
		ActionBar.OnBackListener, SearchView.OnSearchClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private ActionBar mActionBar;
	private SearchView mSearchView;
	private ListView mFeedbackListView;
	private View mProgress;
	private List<FeedbackInfo> mFeedbackList = new ArrayList<FeedbackInfo>();
	private MyListAdapter mListAdapter = new MyListAdapter();
	/**
	 * One-based page number sent as text; it only goes up after a non-empty reply.
	 */
	private int mPage = 1;
	/**
	 * Index of the last visible row, footer included, as set by onScroll.
	 */
	private int mLastItem = 0;
	/**
	 * Turns false on an empty reply and stops loading by scroll until reRequestSoap sets it back.
	 */
	private boolean mUpdate = true;
	/** A page request is on its way; the footer asks for no page until its reply. */
	private boolean mLoading;
	private String mSearchContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_faq);
		init();
		// The list is loaded only here; onResume does not reload, so coming back from the detail
		// screen keeps the rows already shown.
		requestSoap();
	}

	private void init() {
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		if (getIntent() != null) {
			mActionBar.setTitle(getIntent().getStringExtra("title"));
		}
		mActionBar.setOnBackListener(this);

		mSearchView = (SearchView) findViewById(R.id.search_view);
		mSearchView.setSearchHint(getString(R.string.searchs));
		mSearchView.setOnSearchClickListener(this);

		mProgress = LayoutInflater.from(this).inflate(
				R.layout.listview_progress, null);

		mFeedbackListView = (ListView) findViewById(R.id.list_view);
		// The footer cannot be selected and sits at the position equal to the row count, which
		// onScrollStateChanged compares against.
		mFeedbackListView.addFooterView(mProgress, null, false);
		mFeedbackListView.setAdapter(mListAdapter);
		mFeedbackListView.setOnItemClickListener(this);
		mFeedbackListView.setDivider(null);
		mFeedbackListView.setOnScrollListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void requestSoap() {
		// Set before sending and cleared by both callbacks, so at most one scroll-triggered
		// request is out at a time.
		mLoading = true;
		SoapNetworkManager.getInstance().getFeedbackList(this, mSearchContent, String.valueOf(mPage),
				new NetworkCallback() {

					@Override
					public void onSuccess(String resultCode,
							BaseResponse response) {
						mLoading = false;
						String msg = response.msg;
						// A null, empty or "[]" reply ends paging: loading by scroll stops and the
						// footer's content is hidden.
						if ((msg == null) || msg.isEmpty()
								|| msg.equals("[]")) {
							mUpdate = false;
							setProgressVisible(false);
						} else {
							// For example, the first reply with rows moves mPage from 1 to 2 for
							// the next scroll request.
							mPage++;
							setFeedbackList(msg);
						}
					}

					@Override
					public void onFailed(String resultCode,
							BaseResponse response) {
						mLoading = false;
						Toast.makeText(MyFeedbackListActivity.this,
								response.msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
 
	private void setFeedbackList(String msg) {
		try {
			UserManager.getInstance().getLoginUser().getUsername();
			// Each object of the JSON array becomes one FeedbackInfo appended after the rows
			// already loaded.
			JSONArray feedbackList = new JSONArray(msg);
			int rowCount = feedbackList.length();
			for (int i = 0; i < rowCount; i++) {
				JSONObject object = (JSONObject) feedbackList.get(i);
				HashMap<String, String> map = Utils.jsonToMap(object);
				FeedbackInfo feedback = new FeedbackInfo();
				feedback.submitPerson = map.get("promoter_name");
				feedback.submitTime = map.get("create_time");
				feedback.processState = map.get("status");
				feedback.problemType = map.get("typeval");
				feedback.problemDescribe = map.get("content");
				// solve_time and solution are copied as they come, including a literal "null"
				// text.
				feedback.solveTime = map.get("solve_time");
				feedback.solution = map.get("solution");
				mFeedbackList.add(feedback);
				map.clear();
			}
			// Fewer than 15 rows is treated as the last page and hides the footer's spinner and
			// message.
			if (rowCount < 15) {
				setProgressVisible(false);
			}
			mListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setProgressVisible(boolean isVisible) {
		if (isVisible) {
			mProgress.findViewById(R.id.progress).setVisibility(View.VISIBLE);
			mProgress.findViewById(R.id.msg).setVisibility(View.VISIBLE);
		} else {
			mProgress.findViewById(R.id.progress).setVisibility(View.GONE);
			mProgress.findViewById(R.id.msg).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackClick() {
		destory();
	}

	@Override
	public void onOtherClick() {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0 with an OK result reloads the list from page 1.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				reRequestSoap();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Paging is reset and the list is emptied on screen before page 1 is requested.
	 */
	private void reRequestSoap() {
		mPage = 1;
		mLastItem = 0;
		mUpdate = true;
		mFeedbackList.clear();
		mListAdapter.notifyDataSetChanged();
		setProgressVisible(true);
		requestSoap();
	}

	@Override
	public void onSearchClick(String content) {
		// The search text is kept, so every later page request sends it too.
		mSearchContent = content;
		reRequestSoap();
	}

	@Override
	public void onDealClick() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's view tag is cast to FeedbackInfo and handed to the detail screen
		// through LocalManager.
		LocalManager.getInstance().setFeebackInfo((FeedbackInfo) view.getTag());
		startActivity(new Intent(this, FeedbackDetailActivity.class));
	}
	
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFeedbackList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFeedbackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.view_item_feedback, null);
			}
			FeedbackInfo feedback = mFeedbackList.get(position);
			FeedbackItemView feedbackItemView = (FeedbackItemView) convertView
					.findViewById(R.id.feedback_item_view);
			feedbackItemView.setFeedbackInfo(feedback);
			// The last row hides its divider; every other row shows one.
			if (position == mFeedbackList.size() - 1) {
				feedbackItemView.setDividerVisible(false);
			} else {
				feedbackItemView.setDividerVisible(true);
			}
			return convertView;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once the footer row is reached, scrolling stops and no page is on its way
		if (mLastItem == mListAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& mUpdate && !mLoading) {
			requestSoap();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with 15 rows the footer is at position 15, so a first visible row of 10
		// with 6 rows visible gives 15 and an idle scroll then loads the next page.
		mLastItem = firstVisibleItem + visibleItemCount - 1;
	}
}
