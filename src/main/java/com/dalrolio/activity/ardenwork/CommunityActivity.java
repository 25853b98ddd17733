/*
 * Shows one community's posts as a paged list and lets the user search, comment, thumb, vote and
 * score them. onResume and the search key both go through reRequestSoap, which empties the list
 * and fetches page 1. After that, onScrollStateChanged, fed by the position onScroll records,
 * fetches each following page, and requestSoap appends the reply and advances mPage. Row actions
 * reach the activity from CommunityItemView through MyListAdapter; each sends one
 * SoapNetworkManager request with the back key locked until it answers, then updates that row in
 * place.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.CommunityDetailInfo;
import com.dalrolio.model.entity.CommunityInfo;
import com.dalrolio.model.entity.CommunityListInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.FullScreenDialog;
import com.dalrolio.widget.arden.CommunityItemView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own ActionBar back listener and list scroll listener, so paging is driven straight
 * from the scroll callbacks at the end.
 */
public class CommunityActivity extends BaseActivity implements ActionBar.OnBackListener,
        AbsListView.OnScrollListener {

    private ActionBar mActionBar;

    private EditText mSearch;

    private TextView mMyCommunity;

    private ListView mCommunityListView;

    /**
     * Reads mCommunityList directly, so every change to that list has to be followed by
     * notifyDataSetChanged before the list redraws.
     */
    private MyListAdapter mListAdapter = new MyListAdapter();

    /**
     * Rows gathered from every page fetched since the last reRequestSoap, which is the only place
     * that empties it.
     */
    private List<CommunityDetailInfo> mCommunityList = new ArrayList<CommunityDetailInfo>();

    /**
     * Next page to ask for, starting at 1; a reply moves it on only when that page holds rows.
     */
    private int mPage = 1;

    /**
     * Number of data rows up to the last visible one, kept by onScroll and compared with the row
     * count to spot the end of the list.
     */
    private int mLastItem = 0;

    /**
     * Footer row with a spinner and a message, shown while more pages may remain and hidden once
     * an empty page arrives.
     */
    private View mProgress;

    /**
     * Comment bar shared by all rows; it holds one text field, and its send button is re-bound to
     * whichever row asked for it last.
     */
    private LinearLayout mLLCommentBar;

    private ForbidEmojiEditText mComment;

    private TextView mSendBtn;

    /**
     * Turns false once the server returns an empty page, which stops further paging until
     * reRequestSoap sets it again.
     */
    private boolean mUpdate = true;

    /** Set while a page request is out, so the list coming to rest again asks for no second copy. */
    private boolean mLoading;

    /** Counts the page requests; a reply to any but the latest one is dropped. */
    private int mRequest;

    /**
     * Read from the intent's "info" extra; it supplies the title and the community id sent with
     * each list and role request.
     */
    private CommunityInfo communityInfo;

    /**
     * Header block holding the pass button, shown only when the pass-role query reports status
     * "1".
     */
    private LinearLayout mLLPass;
    private TextView mOnePass;

    /**
     * Text of the last search, reused by paging so later pages keep the same filter; onResume sets
     * it back to empty.
     */
    private String mSearchText;

    /**
     * Score text as it stood before the latest edit, put back when an edit pushes the value above
     * 100.
     */
    private String beforeScore;

    /**
     * The latest scoring dialog, kept so a successful save can dismiss it.
     */
    private FullScreenDialog markingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        if (getIntent() != null) {
            communityInfo = (CommunityInfo) getIntent().getSerializableExtra("info");
        }
        // init needs communityInfo in place first, because the title and the pass-role query both
        // read it.
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);

        // Without a title in the extra, a fixed default title is shown.
        if (communityInfo != null && communityInfo.title != null) {
            mActionBar.setTitle(communityInfo.title);
        } else {
            mActionBar.setTitle("星河社区");
        }

        mActionBar.setOnBackListener(this);

        // Inflated with no parent because addHeaderView below attaches it to the list.
        View head = LayoutInflater.from(this).inflate(R.layout.view_head_community, null);

        mSearch = (EditText) head.findViewById(R.id.search);
        mSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Handles both the IME search action and a hardware Enter; returning false lets
                // the editor's default handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mSearchText = mSearch.getText().toString().trim();

                    // Restarts from page 1 with the trimmed text as it is, even when empty,
                    // whereas later paging passes null for an empty search.
                    reRequestSoap(mSearchText);

                }
                return false;
            }
        });

        mMyCommunity = (TextView) head.findViewById(R.id.my_community);
        mMyCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MyCommunityActivity for the same community id.
                startActivity(new Intent(CommunityActivity.this, MyCommunityActivity.class)
                        .putExtra("community_id", communityInfo.community_id));
            }
        });

        mLLPass = (LinearLayout) head.findViewById(R.id.ll_pass);
        // The reply only switches mLLPass between visible and gone; a failed query leaves it as
        // the layout set it.
        queryCommunityPassRole();
        mOnePass = (TextView) head.findViewById(R.id.one_pass);
        mOnePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCommunityPassRole();
            }
        });

        mCommunityListView = (ListView) findViewById(R.id.list_community);
        // Any touch on the list closes an open comment bar and its keyboard; returning false
        // leaves scrolling and clicks to the list. mLLCommentBar is looked up further down in
        // init, before any touch can arrive.
        mCommunityListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mLLCommentBar.getVisibility() == View.VISIBLE) {
                    mLLCommentBar.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
                }
                return false;
            }
        });
        mProgress = LayoutInflater.from(this).inflate(R.layout.listview_progress, null);

        // Header and footer are the two extra rows that onScroll subtracts when it works out
        // mLastItem.
        mCommunityListView.addHeaderView(head);
        mCommunityListView.addFooterView(mProgress);
        mCommunityListView.setAdapter(mListAdapter);
        mCommunityListView.setOnScrollListener(this);

        mLLCommentBar = (LinearLayout) findViewById(R.id.add_comment_bar);
        mComment = (ForbidEmojiEditText) findViewById(R.id.comment);
        // Losing focus closes the bar, so it never stays open around a field the user has left.
        mComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    mLLCommentBar.setVisibility(View.GONE);
                }
            }
        });
        // Its click listener is set each time the bar opens, in setmLLCommentBarVisiable.
        mSendBtn = (TextView) findViewById(R.id.send_btn);
    }

    /**
     * Reads response.msg as a JSON map; only a status equal to the string "1" shows the pass
     * block, and any other value, a missing status or a null map hides it.
     */
    private void queryCommunityPassRole() {
        SoapNetworkManager.getInstance().queryCommunityPassRole(this, communityInfo.community_id, new NetworkCallback() {
            @Override
            public void onSuccess(String action, BaseResponse response) {
                Map statusMap = (new Gson()).fromJson(response.msg, HashMap.class);
                if (statusMap != null && "1".equals(statusMap.get("status"))) {
                    mLLPass.setVisibility(View.VISIBLE);
                } else {
                    mLLPass.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String action, BaseResponse response) {

            }
        });
    }

    /**
     * Reports the outcome in a toast, fixed text on success and the server message on failure, and
     * leaves the header as it is.
     */
    private void saveCommunityPassRole() {
        SoapNetworkManager.getInstance().saveCommunityPassRole(this, communityInfo.community_id, new NetworkCallback() {
            @Override
            public void onSuccess(String action, BaseResponse response) {
                toast("放弃打分成功");
            }

            @Override
            public void onFailed(String action, BaseResponse response) {
                toast(response.msg);
            }
        });
    }

    /**
     * Reloads from page 1 on each return to this screen, first start included, so changes made
     * elsewhere show up. Clearing mSearchText afterwards means later paging runs with no filter,
     * matching the unfiltered reload.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (communityInfo != null) {
            reRequestSoap(null);
        }

        mSearchText = "";
    }

    /**
     * Resets all paging state and repaints the emptied list before sending, so old rows vanish at
     * once and the footer spinner shows. A request still in flight is left alone; its reply is
     * dropped because requestSoap raises the request number.
     */
    public void reRequestSoap(String searchText) {
        mPage = 1;
        mLastItem = 0;
        mUpdate = true;
        mCommunityList.clear();

        mListAdapter.notifyDataSetChanged();
        setProgressVisible(true);

        requestSoap(searchText);
    }

    /**
     * Puts the row id on the send button's tag, focuses the field and forces the keyboard open.
     * Each call replaces the send listener, so a send always goes to the row whose comment button
     * was tapped last.
     */
    public void setmLLCommentBarVisiable(final String community_detail_id, final CommunityItemView com_view) {
        mSendBtn.setTag(community_detail_id);
        mLLCommentBar.setVisibility(View.VISIBLE);
        mComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertCommunityComment(community_detail_id, mComment.getText().toString().trim(), com_view);
            }
        });
    }

    /**
     * Shows or hides both parts of the footer together.
     */
    private void setProgressVisible(boolean visiable) {
        if (visiable) {
            mProgress.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            mProgress.findViewById(R.id.msg).setVisibility(View.VISIBLE);
        } else {
            mProgress.findViewById(R.id.progress).setVisibility(View.GONE);
            mProgress.findViewById(R.id.msg).setVisibility(View.GONE);
        }
    }

    /**
     * Sends the current mPage with the given search text. A reply carrying role_status "0" shows
     * the My community entry. An empty page ends paging and hides the spinner; otherwise the rows
     * are appended and mPage moves on. For example, page 1 with 10 rows sets mPage to 2; if page 2
     * then comes back empty, mUpdate turns false.
     */
    private void requestSoap(String searchText) {
        mLoading = true;
        final int request = ++mRequest;
        SoapNetworkManager.getInstance().queryCommunityDetail(this, searchText, communityInfo.community_id,
                mPage, new NetworkCallback() {
                    @Override
                    public void onSuccess(String action, BaseResponse response) {
                        if (request != mRequest) {
                            return;
                        }
                        mLoading = false;
                        CommunityListInfo communityListInfo = new Gson().fromJson(response.msg, CommunityListInfo.class);
                        if (!TextUtils.isEmpty(communityListInfo.role_status) && communityListInfo.role_status.equals("0")) {
                            mMyCommunity.setVisibility(View.VISIBLE);
                        } else {
                            mMyCommunity.setVisibility(View.GONE);
                        }
                        if (communityListInfo.detail_list.size() == 0) {
                            mUpdate = false;
                            setProgressVisible(false);
                        } else {
                            mCommunityList.addAll(communityListInfo.detail_list);
                            mListAdapter.notifyDataSetChanged();
                            mPage++;
                        }
                    }

                    @Override
                    public void onFailed(String action, BaseResponse response) {
                        // Clearing the flag without moving mPage lets the next time the list comes
                        // to rest ask for the same page again.
                        mLoading = false;
                        ToastUtil.show(CommunityActivity.this, response.msg);
                    }
                });
    }

    /**
     * Serves the rows and also receives each row's action clicks, passing them to the matching
     * request method.
     */
    private class MyListAdapter extends BaseAdapter implements CommunityItemView.onCommentClickListener {

        @Override
        public int getCount() {
            return mCommunityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommunityList.get(position);
        }

        /**
         * The position doubles as the id; rows have no stable id of their own.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused; a new one is inflated with no parent because the list
            // attaches it.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_community, null);
            }

            CommunityDetailInfo communityDetailInfo = mCommunityList.get(position);

            CommunityItemView item = (CommunityItemView) view.findViewById(R.id.community_item_view);
            // The listener and data are bound again on every call because a recycled view may have
            // shown another position before.
            item.setOnCommentClickListener(this);
            item.setCommunityInfo(communityDetailInfo, communityInfo);

            return view;
        }

        @Override
        public void onCommentClick(String community_detail_id, CommunityItemView communityItemView) {
            setmLLCommentBarVisiable(community_detail_id, communityItemView);
        }

        @Override
        public void onThunbClick(String comminity_id, CommunityItemView communityItemView) {
            saveCommunityThumb(comminity_id, communityItemView);
        }

        @Override
        public void onVoteClick(String comminity_id, CommunityItemView communityItemView) {
            saveCommunityVote(comminity_id, communityItemView);
        }

        @Override
        public void onGradeClick(String comminity_id, CommunityItemView communityItemView) {
            queryCommunityMarking(comminity_id, communityItemView);
        }
    }

    /**
     * Keeps the back key locked until the reply arrives. On success the bar and keyboard close,
     * the text is added to the row locally and the field is cleared. On failure the bar stays open
     * with the text, so it can be sent again.
     */
    private void insertCommunityComment(final String community_detail_id, String comment, final CommunityItemView communityItemView) {
        lockBackKey();
        SoapNetworkManager.getInstance().insertCommunityComment(this, community_detail_id, comment, new NetworkCallback() {
            @Override
            public void onSuccess(String action, BaseResponse response) {
                unlockBackKey();
                mLLCommentBar.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);

                // The row gets the text that was sent, whatever the field holds by now.
                communityItemView.addComment(comment);
                mComment.setText("");
            }

            @Override
            public void onFailed(String action, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(CommunityActivity.this, response.msg);
            }
        });
    }

    /**
     * The row's thumb count is raised locally and the list is not reloaded.
     */
    private void saveCommunityThumb(String community_detail_id, final CommunityItemView communityItemView) {
        lockBackKey();
        SoapNetworkManager.getInstance().saveCommunityThumb(this, community_detail_id, new NetworkCallback() {
            @Override
            public void onSuccess(String action, BaseResponse response) {
                unlockBackKey();
                communityItemView.addThumb();
            }

            @Override
            public void onFailed(String action, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(CommunityActivity.this, response.msg);
            }
        });
    }

    /**
     * The row's vote count is raised locally and the list is not reloaded.
     */
    private void saveCommunityVote(String community_detail_id, final CommunityItemView communityItemView) {
        lockBackKey();
        SoapNetworkManager.getInstance().saveCommunityVote(this, community_detail_id, new NetworkCallback() {
            @Override
            public void onSuccess(String action, BaseResponse response) {
                unlockBackKey();
                communityItemView.addVote();
            }

            @Override
            public void onFailed(String action, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(CommunityActivity.this, response.msg);
            }
        });
    }

    /**
     * Checks with the server whether this user may score the post. The dialog opens only on
     * success; otherwise the server's message is shown.
     */
    private void queryCommunityMarking(final String community_detail_id, final CommunityItemView communityItemView) {
        lockBackKey();
        SoapNetworkManager.getInstance().queryCommunityMarkingRole(CommunityActivity.this, community_detail_id, new NetworkCallback() {
            @Override
            public void onSuccess(String action, BaseResponse response) {
                unlockBackKey();
                showMarkingDialog(community_detail_id, communityItemView);
            }

            @Override
            public void onFailed(String action, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(CommunityActivity.this, response.msg);
            }
        });
    }

    /**
     * Sends the score text as typed. On success the latest dialog closes and the row gets the
     * server's response.msg; on failure the dialog stays open for another try.
     */
    private void saveCommunityMarking(String community_detail_id, String scores, final CommunityItemView communityItemView) {
        lockBackKey();
        SoapNetworkManager.getInstance().saveCommunityMarking(CommunityActivity.this, community_detail_id, scores, new NetworkCallback() {
            @Override
            public void onSuccess(String action, BaseResponse response) {
                unlockBackKey();
                markingDialog.dismiss();
                communityItemView.addMarking(response.msg);
            }

            @Override
            public void onFailed(String action, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(CommunityActivity.this, response.msg);
            }
        });

    }

    /**
     * Builds a new dialog on each call and stores it in markingDialog, replacing any earlier one.
     */
    public void showMarkingDialog(final String community_detail_id, final CommunityItemView communityItemView) {
        markingDialog = new FullScreenDialog(this, R.style.Dialog_Fullscreen);
        markingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        markingDialog.setContentView(R.layout.dialog_marking);
        final ForbidEmojiEditText marking = (ForbidEmojiEditText) markingDialog.findViewById(R.id.marking);

        marking.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeScore = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String scoreText = marking.getText().toString().trim();
                // For example, typing a 0 after "100" gives "1000", which is over 100, so the text
                // goes back to "100". That setText runs the watcher again with "100", which
                // passes, so the reset stops there. Empty text skips the parse.
                if (!TextUtils.isEmpty(scoreText) && Integer.valueOf(scoreText) > 100) {
                    marking.setText(beforeScore);
                }
            }
        });

        TextView comfirm = (TextView) markingDialog.findViewById(R.id.comfirm);
        TextView back = (TextView) markingDialog.findViewById(R.id.come_back);
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text goes out unchanged, even when empty.
                saveCommunityMarking(community_detail_id, marking.getText().toString().trim(), communityItemView);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markingDialog.dismiss();
            }
        });

        markingDialog.show();
    }

    @Override
    public void onBackClick() {
        // Closes this screen through the shared activity stack.
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loads the next page once scrolling stops with the last data row on screen, as long as
        // more pages remain and no page is on its way. For example, with 8 rows all shown plus
        // header and footer, firstVisibleItem 0 and visibleItemCount 10 give mLastItem 8, which
        // equals getCount.
        if (mLastItem == mListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && mUpdate && !mLoading) {
            // Paging keeps the current search, and null stands for no search.
            if (TextUtils.isEmpty(mSearchText)) {
                requestSoap(null);
            } else {
                requestSoap(mSearchText);
            }
        }
    }

    /**
     * Runs on every scroll step and only records the position; onScrollStateChanged acts on it
     * when the list comes to rest.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // minus the header and footer views
        mLastItem = firstVisibleItem + visibleItemCount - 2;
    }
}
