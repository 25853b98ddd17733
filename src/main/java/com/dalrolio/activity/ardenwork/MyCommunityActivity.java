/*
 * Shows the signed-in user's own community posts as a paged list, with a header holding their
 * photo, name, department and a publish button, and a loading footer. Each resume resets the
 * paging and asks for page 1, and scrolling the footer into view while idle asks for the next
 * page, so mPage, mUpdate, mLoading and mRequest are shared between reRequestSoap, requestSoap and
 * the scroll listener. Rows report comment and thumb taps through the adapter: a comment tap opens
 * the bottom comment bar whose send button posts to that row, and a thumb tap saves the thumb and
 * updates the row in place.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.CommunityDetailInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.MyPhotoView;
import com.dalrolio.widget.arden.CommunityItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyCommunityActivity extends BaseActivity implements ActionBar.OnBackListener {
    private ActionBar mActionBar;
    private TextView mName;
    private TextView mStore;
    private TextView mPublish;
    private ForbidEmojiEditText mComment;
    private TextView mSendBtn;
    private ListView mCommunityListView;
    private LinearLayout mLLCommentBar;
    private View mProgress;

    private MyPhotoView myPhotoView;
    private MyListAdapter mListAdapter = new MyListAdapter();
    private List<CommunityDetailInfo> mCommunityList = new ArrayList<CommunityDetailInfo>();
    /**
     * Next page to request; starts at 1 and advances only after a non-empty page arrives.
     */
    private int mPage = 1;
    /**
     * Set by onScroll so that it equals the data row count exactly when the footer is in view.
     */
    private int mLastItem = 0;
    /**
     * True while more pages may remain; cleared when a page brings fewer than 10 rows or nothing
     * at all.
     */
    private boolean mUpdate = true;

    /** Set while a page request is out, so the list coming to rest again asks for no second copy. */
    private boolean mLoading;

    /** Counts the page requests; a reply to any but the latest one is dropped. */
    private int mRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        init();
    }

    private void init(){
        mActionBar = (ActionBar)findViewById(R.id.action_bar);
        mActionBar.setTitle("我的发布");
        mActionBar.setOnBackListener(this);

        // Inflated without a parent and added as a list header, so it takes list position 0 and
        // scrolls with the posts.
        View head = LayoutInflater.from(this).inflate(R.layout.view_head_my_community,null);
        myPhotoView = (MyPhotoView) head.findViewById(R.id.my_head_img);
        // The photo is set only when the user has a head URL; otherwise the view keeps whatever
        // its layout shows.
        if(UserManager.getInstance().getLoginUser().getHeadUrl()!=null){
            myPhotoView.setImageURI(Uri.parse(UserManager.getInstance().getLoginUser().getHeadUrl()));
        }
        mName = (TextView)head.findViewById(R.id.name);
        mName.setText(UserManager.getInstance().getLoginUser().getUsername());
        mStore = (TextView)head.findViewById(R.id.store);
        mStore.setText(UserManager.getInstance().getLoginUser().getDepartment());
        mPublish = (TextView)head.findViewById(R.id.publish);
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes on the community_id this screen was started with, unchanged.
                startActivity(new Intent(MyCommunityActivity.this,PublishActivity.class)
                        .putExtra("community_id",getIntent().getStringExtra("community_id")));
            }
        });
        mCommunityListView = (ListView)findViewById(R.id.list_community);
        mCommunityListView.addHeaderView(head);
        mProgress = LayoutInflater.from(this).inflate(R.layout.listview_progress,null);
        // The footer holds the progress spinner and message that setProgressVisible shows or
        // hides; it stays in the list even when hidden.
        mCommunityListView.addFooterView(mProgress);
        mCommunityListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the list while the comment bar is open closes both the bar and the
                // keyboard.
                if (mLLCommentBar.getVisibility() == View.VISIBLE) {
                    mLLCommentBar.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
                }
                // Returns false so the list still receives the touch and scrolls as usual.
                return false;
            }
        });
        mCommunityListView.setAdapter(mListAdapter);
        mCommunityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page only when scrolling stops with the last data row in view,
                // more pages may remain and no page is on its way.
                if (mLastItem == mListAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mUpdate && !mLoading) {
                        requestSoap();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracts the header and footer: with 10 rows the list holds header 0, rows 1 to
                // 10 and footer 11, so when first is 3 and visible is 9 the last shown index is 11
                // and mLastItem is 10, equal to getCount().
                mLastItem = firstVisibleItem + visibleItemCount - 2;
            }
        });
        mLLCommentBar = (LinearLayout)findViewById(R.id.add_comment_bar);
        mComment = (ForbidEmojiEditText)findViewById(R.id.comment);
        // Losing focus also hides the bar, for example after the text field is left.
        mComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    mLLCommentBar.setVisibility(View.GONE);
                }
            }
        });


        mSendBtn = (TextView)findViewById(R.id.send_btn);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes from page 1 on every resume, so a post made in PublishActivity appears on
        // return.
        reRequestSoap();
    }

    public void setmLLCommentBarVisiable(final String community_detail_id, final CommunityItemView com_view){
        // Records the target row's id on the send button as well as in the listener below.
        mSendBtn.setTag(community_detail_id);
        mLLCommentBar.setVisibility(View.VISIBLE);
        mComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        // Replaced on each call, so a send always goes to the row whose comment button was tapped
        // last.
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertCommunityComment(community_detail_id,mComment.getText().toString().trim(),com_view);

            }
        });
    }

    /**
     * Clears the rows and paging state before asking for page 1 again. It does not wait for a page
     * already on its way: the new request number makes that older reply be dropped.
     */
    public void reRequestSoap() {
        mPage = 1;
        mLastItem = 0;
        mUpdate  =true;
        mCommunityList.clear();
        mListAdapter.notifyDataSetChanged();
        // Brings the footer spinner back in case an earlier end-of-list reply hid it.
        setProgressVisible(true);
        requestSoap();
    }

    private void requestSoap(){
        mLoading = true;
        // Captured so the callback can tell whether a newer request has started since this one was
        // sent.
        final int request = ++mRequest;
        SoapNetworkManager.getInstance().queryMyCommunityDetail(this,  mPage, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                if (request != mRequest) {
                    return;
                }
                mLoading = false;
                // An empty reply or the text "[]" means there are no more posts.
                if(response.msg != null && !response.msg.isEmpty() && !response.msg.equals("[]")){
                    List<CommunityDetailInfo> list = new Gson().fromJson(response.msg, new TypeToken<List<CommunityDetailInfo>>() {
                    }.getType());
                    // Ten rows is taken as a full page; a shorter page is the last, so further
                    // scrolling asks for nothing more.
                    if (list.size() < 10) {
                        mUpdate = false;
                        setProgressVisible(false);
                    }
                    mCommunityList.addAll(list);
                    mListAdapter.notifyDataSetChanged();
                    // Advances only here, so an empty or failed reply asks for the same page again
                    // on the next attempt.
                    mPage ++;
                }
                else {
                    mUpdate = false;
                    setProgressVisible(false);
                }
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                // Clears the loading flag so that the next idle scroll to the footer retries the
                // same page.
                mLoading = false;
                ToastUtil.show(MyCommunityActivity.this,response.msg);
            }
        });
    }

    /**
     * Shows or hides both the spinner and the message inside the footer view together.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            mProgress.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            mProgress.findViewById(R.id.msg).setVisibility(View.VISIBLE);
        } else {
            mProgress.findViewById(R.id.progress).setVisibility(View.GONE);
            mProgress.findViewById(R.id.msg).setVisibility(View.GONE);
        }
    }

    private void insertCommunityComment(String community_detail_id,String comment,CommunityItemView view){
        // Each callback starts with unlockBackKey, so the lock covers exactly the request.
        lockBackKey();
        SoapNetworkManager.getInstance().insertCommunityComment(this, community_detail_id, comment, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                mLLCommentBar.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
                // The row gets the text that was sent, whatever the field holds by now.
                view.addComment(comment);
                // Cleared only on success, so after a failure the text stays in the field for
                // another try.
                mComment.setText("");
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(MyCommunityActivity.this,response.msg);
            }
        });
    }

    private void saveCommunityThumb(String community_detail_id,CommunityItemView view){
        lockBackKey();
        SoapNetworkManager.getInstance().saveCommunityThumb(this, community_detail_id, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // Updates the row on screen without reloading the list.
                view.addThumb();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(MyCommunityActivity.this,response.msg);
            }
        });
    }

    @Override
    public void onBackClick() {
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }

    private class MyListAdapter extends BaseAdapter implements CommunityItemView.onCommentClickListener{
        @Override
        public int getCount() {
            return mCommunityList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCommunityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_community, null);
            }
            CommunityDetailInfo info = mCommunityList.get(i);
            CommunityItemView item = (CommunityItemView)convertView.findViewById(R.id.community_item_view);
            // Set again on every bind because row views are recycled between posts.
            item.setOnCommentClickListener(this);
            item.setCommunityInfo(info,null);

            return convertView;
        }

        @Override
        public void onCommentClick(String id, CommunityItemView view) {
            // Opens the comment bar aimed at the tapped row.
            setmLLCommentBarVisiable(id,view);
        }

        @Override
        public void onThunbClick(String comminity_id, CommunityItemView view) {
            saveCommunityThumb(comminity_id,view);
        }

        @Override
        public void onVoteClick(String comminity_id, CommunityItemView view) {

        }

        @Override
        public void onGradeClick(String comminity_id, CommunityItemView view) {

        }
    }
}
