/*
 * Shows a paged list of all feedback entries fetched through
 * SoapNetworkManager.getAllFeedbackList, filtered by a search text and three cascading
 * problem-type spinners. A spinner selection, a search, onResume or an OK result from a started
 * screen calls reRequestSoap, which bumps mReload, clears the list and asks for page 1. Scrolling
 * down to the footer asks for the following page through requestSoap. Each reply is parsed from
 * JSON into FeedbackInfo rows appended to mFeedbackList, which MyListAdapter renders, and a reply
 * to a request sent before the latest reload is ignored. Tapping a row hands it to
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.FeedBackClass;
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

public class FeedbackListActivity extends BaseActivity implements
		ActionBar.OnBackListener, SearchView.OnSearchClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		View.OnClickListener {
	private ActionBar mActionBar;
	private SearchView mSearchView;
	private ListView mFeedbackListView;
	private View mProgress;
	private TextView mAddFeedBack, mMyFeedBack;
	/**
	 * Rows of every page loaded since the last reload, in reply order; MyListAdapter reads this
	 * list directly, so each change is followed by notifyDataSetChanged.
	 */
	private List<FeedbackInfo> mFeedbackList = new ArrayList<FeedbackInfo>();
	private MyListAdapter mListAdapter = new MyListAdapter();
	/**
	 * One-based page number, sent as text with each request; it only goes up after a non-empty
	 * reply, so a failed request is asked for again with the same page.
	 */
	private int mPage = 1;
	/**
	 * Index of the last visible list row, footer included, as set by onScroll.
	 */
	private int mLastItem = 0;
	/**
	 * Turns false on an empty reply, which stops scroll-triggered loading until the next reload
	 * sets it back.
	 */
	private boolean mUpdate = true;
	/** A page request is on its way; the footer asks for no page until its reply. */
	private boolean mLoading;
	private String mSearchContent = null;
	/** Counts the reloads; a reply to a request made before the latest reload is dropped. */
	private int mReload = 0;
	private Spinner mTypeSpinner1, mTypeSpinner2, mTypeSpinner3;
	/**
	 * Type ids chosen on the three spinners, null until a selection is made; every request sends
	 * all three.
	 */
	private String mProblemType1, mProblemType2, mProblemType3;
	/**
	 * Level-one types from LocalManager; init puts an "ALL" entry in front of them.
	 */
	List<FeedBackClass> infoList1 = LocalManager.getInstance()
			.getProblemTypeInfo();
	/**
	 * Levels two and three are refilled in place from the item children of the selection above, so
	 * the adapters built over these same lists only need notifyDataSetChanged.
	 */
	List<FeedBackClass> infoList2 = new ArrayList<FeedBackClass>();
	List<FeedBackClass> infoList3 = new ArrayList<FeedBackClass>();
	ArrayAdapter<FeedBackClass> problemTypeAdapter1;
	ArrayAdapter<FeedBackClass> problemTypeAdapter2;
	ArrayAdapter<FeedBackClass> problemTypeAdapter3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		init();
		// onResume follows onCreate and calls reRequestSoap again, which raises mReload once more,
		// so the reply to this first request is dropped and only the second one fills the list.
		reRequestSoap();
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
		// The footer is added before setAdapter and cannot be selected; it sits at the position
		// equal to the row count, which onScrollStateChanged compares against.
		mFeedbackListView.addFooterView(mProgress, null, false);
		mFeedbackListView.setAdapter(mListAdapter);
		mFeedbackListView.setOnItemClickListener(this);
		mFeedbackListView.setDivider(null);
		mFeedbackListView.setOnScrollListener(this);
		mAddFeedBack = (TextView) findViewById(R.id.add_faq);
		mMyFeedBack = (TextView) findViewById(R.id.my_faq);
		mAddFeedBack.setOnClickListener(this);
		mMyFeedBack.setOnClickListener(this);

		mTypeSpinner1 = (Spinner) findViewById(R.id.problem_type1);
		mTypeSpinner2 = (Spinner) findViewById(R.id.problem_type2);
		mTypeSpinner3 = (Spinner) findViewById(R.id.problem_type3);
		// The types may not have arrived yet (LocalManager returns null until they do); then
		// level one offers only "ALL".
		if (infoList1 == null) {
			infoList1 = new ArrayList<FeedBackClass>();
		}
		if (infoList1 != null) {

			// Checking the first id means "ALL" is added only when the list does not already start
			// with it.
			if (infoList1.isEmpty() || !infoList1.get(0).id.equals("ALL"))
				infoList1.add(0, new FeedBackClass("ALL", "全部"));
			
		}

		problemTypeAdapter1 = new ArrayAdapter<FeedBackClass>(this,
				android.R.layout.simple_spinner_item, infoList1);
		problemTypeAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner1.setAdapter(problemTypeAdapter1);

		if (infoList2 == null) {
			infoList2 = new ArrayList<FeedBackClass>();
		}
		// Level two starts with the children of level one's first entry, which is "ALL" by this
		// point.
		if (infoList1.size() > 0)
			infoList2.addAll(infoList1.get(0).item);
		infoList2.add(0, new FeedBackClass("ALL", "全部"));
		problemTypeAdapter2 = new ArrayAdapter<FeedBackClass>(this,
				android.R.layout.simple_spinner_item, infoList2);
		problemTypeAdapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner2.setAdapter(problemTypeAdapter2);

		if (infoList3 == null) {
			infoList3 = new ArrayList<FeedBackClass>();
		}
		if (infoList2.size() > 0)
			infoList3.addAll(infoList2.get(0).item);
		infoList3.add(0, new FeedBackClass("ALL", "全部"));
		problemTypeAdapter3 = new ArrayAdapter<FeedBackClass>(this,
				android.R.layout.simple_spinner_item, infoList3);
		problemTypeAdapter3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTypeSpinner3.setAdapter(problemTypeAdapter3);
		mTypeSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				mProblemType1 = infoList1.get(position).id;
				// The list is cleared and refilled rather than replaced, because
				// problemTypeAdapter2 keeps a reference to this same list.
				infoList2.clear();
				infoList2.addAll(infoList1.get(position).item);
				if (infoList2 == null) {
					infoList2 = new ArrayList<FeedBackClass>();
				}
				if (infoList2.size() == 0
						|| !infoList2.get(0).id.equals("ALL"))
					infoList2.add(0, new FeedBackClass("ALL", "全部"));
				problemTypeAdapter2.notifyDataSetChanged();
				// Back to "ALL", so no id from the previous parent stays selected.
				mTypeSpinner2.setSelection(0, false);
				reRequestSoap();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mTypeSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (infoList2.size() > 0) {
					mProblemType2 = infoList2.get(position).id;
					infoList3.clear();
					infoList3.addAll(infoList2.get(position).item);
				}
				if (infoList3 == null) {
					infoList3 = new ArrayList<FeedBackClass>();
				}
				if (infoList3.size() == 0
						|| !infoList3.get(0).id.equals("ALL"))
					infoList3.add(0, new FeedBackClass("ALL", "全部"));
				problemTypeAdapter3.notifyDataSetChanged();
				// Level three goes back to its "ALL" entry, just as level one resets level two.
				mTypeSpinner3.setSelection(0, false);
				reRequestSoap();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mTypeSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (infoList3.size() > 0) {
					mProblemType3 = infoList3.get(position).id;
					reRequestSoap();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		reRequestSoap();
	}

	private void requestSoap() {
		// Captures the reload count at send time; a later reRequestSoap raises mReload, so
		// onSuccess can tell its reply is stale.
		final int reload = mReload;
		mLoading = true;
		SoapNetworkManager.getInstance().getAllFeedbackList(this,
				mSearchContent, mProblemType1, mProblemType2, mProblemType3,
				String.valueOf(mPage), new NetworkCallback() {

					@Override
					public void onSuccess(String resultCode,
							BaseResponse response) {
						if (reload != mReload) {
							return;
						}
						mLoading = false;
						String msg = response.msg;
						// A null, empty or "[]" reply means there are no more pages: loading by
						// scroll stops and the footer's spinner and message are hidden.
						if ((msg == null) || msg.isEmpty()
								|| msg.equals("[]")) {
							mUpdate = false;
							setProgressVisible(false);
						} else {
							// The page is advanced before the rows are appended; for example, the
							// first reply with rows moves mPage from 1 to 2, which the next scroll
							// request sends.
							mPage++;
							setFeedbackList(msg);
						}
					}

					@Override
					public void onFailed(String resultCode,
							BaseResponse response) {
						// Clearing the flag lets the next scroll to the footer ask again for the
						// same page.
						mLoading = false;
						Toast.makeText(FeedbackListActivity.this,
								response.msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void setFeedbackList(String msg) {
		try {
			UserManager.getInstance().getLoginUser().getUsername();
			// Parses the reply as a JSON array of objects and appends one FeedbackInfo per object
			// after the rows already loaded.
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
				// A literal "null" text in solve_time or solution is shown as an empty string.
				feedback.solveTime = map.get("solve_time").equals("null") ? ""
						: map.get("solve_time");
				feedback.solution = map.get("solution").equals("null") ? ""
						: map.get("solution");
				mFeedbackList.add(feedback);
				map.clear();
			}
			// A page of fewer than 15 rows hides the footer's spinner and message; for example, 9
			// rows hide them and 15 rows keep them shown.
			if (rowCount < 15) {
				setProgressVisible(false);
			}
			mListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the footer's two children are hidden or shown; the footer itself stays in the list, so
	 * its position stays equal to the row count.
	 */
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
		// Request code 0 is used by both screens started from onClick; only an OK result reloads
		// the list.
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

	private void reRequestSoap() {
		// The counter is raised first so that any reply still on its way is ignored, then paging
		// is reset and the cleared list is shown empty at once before page 1 is requested.
		mReload++;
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
		mSearchContent = content;
		reRequestSoap();
	}

	@Override
	public void onDealClick() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's view tag is cast to FeedbackInfo and passed through LocalManager,
		// since the intent carries no extras.
		LocalManager.getInstance().setFeebackInfo((FeedbackInfo) view.getTag());
		startActivity(new Intent(this, FeedbackDetailActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_faq:
			startActivityForResult(new Intent(this, FeedbackActivity.class), 0);
			break;
		case R.id.my_faq:
			Intent intent = new Intent(this, MyFeedbackListActivity.class);
			// The started screen takes this button's text as its action bar title through the
			// "title" extra.
			intent.putExtra("title", mMyFeedBack.getText().toString());
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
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
			// A recycled row view is reused and only inflated when none is given.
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
		// For example, with 15 rows the footer is at position 15; a first visible row of 8 with 8
		// rows visible gives 15, so an idle scroll state then loads the next page.
		mLastItem = firstVisibleItem + visibleItemCount - 1;
	}
}
