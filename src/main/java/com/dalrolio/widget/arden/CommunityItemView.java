/*
 * Renders one community post as a list row, with avatar, name, time, collapsible text, photos,
 * comments and like, vote and grade buttons. setCommunityInfo fills every widget from a
 * CommunityDetailInfo and keeps it in mInfo. The click handlers and the addThumb, addVote,
 * addMarking and addComment updaters later read and change that object in place. Taps on comment,
 * like, vote and grade go to the registered onCommentClickListener with the post id and this view,
 * so setOnCommentClickListener and setCommunityInfo must both run before the user taps. Photos
 * show as one large image or as a grid, and tapping either opens a full-screen dialog.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.adapter.ViewPagerAdapter;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.CommunityDetailInfo;
import com.dalrolio.model.entity.CommunityInfo;
import com.dalrolio.widget.FullScreenDialog;
import com.dalrolio.widget.MyGridView;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.MyPhotoView;

import java.util.ArrayList;
import java.util.List;

public class CommunityItemView extends LinearLayout {
    private MyPhotoView mHeadImg;
    private TextView mName;
    private MyListView mCommentListView;
    private TextView mDescription;
    private TextView mTime;
    private TextView mComment;
    private TextView mLike, mvote, mGrade;
    private MyPhotoView mSinglePhoto;
    private MyGridView mGridView;
    private CommunityDetailInfo mInfo;
    private TextView mTextBtn;
    /**
     * Line count of the description, measured after layout in setCommunityInfo; the expand button
     * restores this many lines.
     */
    private int lineCount;


    /**
     * Both adapters read the mCommentList and mPhotoList fields on every call. Swapping the list
     * reference and then calling notifyDataSetChanged is enough to refresh them.
     */
    private MyListAdapter mListAdapter = new MyListAdapter();
    private List<CommunityDetailInfo.PhotoInfo> mPhotoList = new ArrayList<CommunityDetailInfo.PhotoInfo>();
    private List<CommunityDetailInfo.Comment> mCommentList = new ArrayList<CommunityDetailInfo.Comment>();
    private MyGridAdapter mGridAdapter = new MyGridAdapter();

    private onCommentClickListener mListener;


    public CommunityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeadImg = (MyPhotoView) findViewById(R.id.head_img);
        mName = (TextView) findViewById(R.id.author_name);
        mCommentListView = (MyListView) findViewById(R.id.list_comment);
        // The adapter is attached while mCommentList is still empty, so the list shows no rows
        // until setCommunityInfo supplies the post's comments.
        mCommentListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
        mDescription = (TextView) findViewById(R.id.description);
        mSinglePhoto = (MyPhotoView) findViewById(R.id.single_photo);
        mTextBtn = (TextView) findViewById(R.id.text_btn);
        mTime = (TextView) findViewById(R.id.time);
        mComment = (TextView) findViewById(R.id.comment);
        mComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mInfo is read at click time, so a recycled row reports the id of the post it was
                // last bound to.
                mListener.onCommentClick(mInfo.community_detail_id, CommunityItemView.this);
            }
        });
        mLike = (TextView) findViewById(R.id.like);
        mLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThunbClick(mInfo.community_detail_id, CommunityItemView.this);
            }
        });
        mvote = (TextView) findViewById(R.id.vote);
        mvote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onVoteClick(mInfo.community_detail_id, CommunityItemView.this);
            }
        });
        mGrade = (TextView) findViewById(R.id.grade);
        mGrade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGradeClick(mInfo.community_detail_id, CommunityItemView.this);
            }
        });
        mTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label holds the state. The expand label shows all lineCount lines,
                // and the other label collapses the text back to three lines.
                if (mTextBtn.getText().toString().trim().equals("全文")) {
                    mTextBtn.setText("收起");
                    mDescription.setLines(lineCount);
                } else {
                    mTextBtn.setText("全文");
                    mDescription.setLines(3);
                }

            }
        });
        mGridView = (MyGridView) findViewById(R.id.gview);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Builds one pager page per photo of the current post, in the same order as the
                // grid. The tapped cell's position therefore becomes the starting page; tapping
                // the third cell opens page index 2.
                LayoutInflater li = LayoutInflater.from(getContext());
                ArrayList<View> views = new ArrayList<View>();
                for (CommunityDetailInfo.PhotoInfo info : mInfo.photo_list) {
                    View photoLinearLayout = li.inflate(R.layout.dialog_photo_detail, null);
                    MyPhotoView photoView = (MyPhotoView) photoLinearLayout.findViewById(R.id.photo);
                    photoView.setImageURI(Uri.parse(info.photo_img));
                    photoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The field is read when the photo is tapped, and by then it holds the
                            // dialog that showViewPagerDialog creates just below.
                            viewPagerDialog.dismiss();
                        }
                    });
                    views.add(photoLinearLayout);
                }
                showViewPagerDialog(views, position);
            }
        });

    }

    public void setOnCommentClickListener(onCommentClickListener listener) {
        mListener = listener;
    }

    /**
     * Binds a post to this row; cInfo decides whether the vote button, the grade button or neither
     * is shown.
     */
    public void setCommunityInfo(CommunityDetailInfo info, final CommunityInfo cInfo) {
        mInfo = info;
        // Stores the post as the view's tag so code holding only the view can reach its data.
        setTag(info);
        // A null or empty count leaves the previous text, and a count of "0" shows the placeholder
        // label instead of a number.
        if (mInfo.thumb_count != null && !mInfo.thumb_count.equals("")) {
            if (mInfo.thumb_count.equals("0")) {
                mLike.setText("点赞");
            } else {
                mLike.setText(mInfo.thumb_count);
            }
        }

        if (info.head_url != null && !info.head_url.equals("")) {
            mHeadImg.setImageURI(Uri.parse(info.head_url));
        }

        mName.setText(info.user_name);
        mTime.setText(info.create_time);
        mDescription.setText(info.content);
        //显示全文判断是否为三行
        mDescription.post(new Runnable() {
            @Override
            public void run() {
                lineCount = mDescription.getLineCount();
                if (lineCount > 2) {
                    mTextBtn.setVisibility(View.VISIBLE);
                    mTextBtn.setText("全文");
                    mDescription.setLines(3);
                } else {
                    mDescription.setLines(lineCount);
                    mTextBtn.setVisibility(View.GONE);
                }
            }
        });
        // The adapter now shares the post's own comment list, so later addComment calls also
        // extend info.comment_list.
        mCommentList = info.comment_list;
        mListAdapter.notifyDataSetChanged();
        // Exactly one photo uses the large single view. Any other count, including zero, goes to
        // the grid, which then just has no cells.
        if (info.photo_list.size() == 1) {
            mSinglePhoto.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(info.photo_list.get(0).photo_img)) {
                mSinglePhoto.setImageURI(Uri.parse(info.photo_list.get(0).photo_img));
            }
            mSinglePhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read from mInfo when tapped, not captured at bind time.
                    showImgDialog(mInfo.photo_list.get(0).photo_img);
                }
            });
        } else {
            mPhotoList = info.photo_list;
            mGridAdapter.notifyDataSetChanged();
            mSinglePhoto.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
        // When both flags are 1, voting takes precedence over grading; a null cInfo hides both
        // buttons.
        if (cInfo != null && cInfo.vote_flag == 1) {
            if (!TextUtils.isEmpty(info.vote_count)) {
                mvote.setText(info.vote_count);
            }
            mvote.setVisibility(View.VISIBLE);
            mGrade.setVisibility(View.GONE);
        } else if (cInfo != null && cInfo.marking_flag == 1) {
            if (info.marking != null) {
                if (!TextUtils.isEmpty(info.marking.mark)) {
                    mGrade.setText(info.marking.mark);
                }
            }
            mvote.setVisibility(View.GONE);
            mGrade.setVisibility(View.VISIBLE);
        } else {
            mvote.setVisibility(View.GONE);
            mGrade.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the like state and shifts the count by one. For example, is_thumb "0" with count "4"
     * becomes "1" with "5", and tapping again returns to "0" and "4". Any is_thumb value other
     * than "0" or "1" leaves everything unchanged, and thumb_count must parse as an integer.
     */
    public void addThumb() {
        if (mInfo.is_thumb.equals("0")) {
            mInfo.is_thumb = "1";
            mInfo.thumb_count = String.valueOf(Integer.valueOf(mInfo.thumb_count) + 1);
            if (mInfo.thumb_count.equals("0")) {
                mLike.setText("点赞");
            } else {
                mLike.setText(mInfo.thumb_count);
            }
        } else if (mInfo.is_thumb.equals("1")) {
            mInfo.is_thumb = "0";
            mInfo.thumb_count = String.valueOf(Integer.valueOf(mInfo.thumb_count) - 1);
            if (mInfo.thumb_count.equals("0")) {
                mLike.setText("点赞");
            } else {
                mLike.setText(mInfo.thumb_count);
            }
        }

    }

    /**
     * Adds one to vote_count, e.g. "7" becomes "8", and shows it.
     */
    public void addVote() {
        mInfo.vote_count = String.valueOf(Integer.valueOf(mInfo.vote_count) + 1);
        mvote.setText(mInfo.vote_count);
    }

    /**
     * Marking is an inner class, so a missing one is created with the current post as its outer
     * instance before the mark is stored and shown.
     */
    public void addMarking(String mark) {
        if (mInfo.marking == null) {
            mInfo.marking = mInfo.new Marking();
        }
        mInfo.marking.mark = mark;
        mGrade.setText(mark);
    }

    /**
     * Appends a comment signed with the logged-in user's name and refreshes the list. After
     * setCommunityInfo, the list is the post's own comment_list, so the post data grows too. A
     * fresh CommunityDetailInfo serves only as the outer instance that the inner Comment class
     * needs.
     */
    public void addComment(String comment) {
        CommunityDetailInfo.Comment info = new CommunityDetailInfo().new Comment();
        info.user_name = UserManager.getInstance().getLoginUser().getUsername();
        info.comment = comment;
        mCommentList.add(info);
        mListAdapter.notifyDataSetChanged();
    }


    /**
     * Callbacks for the row's action buttons; each receives the post id and this row so the
     * handler can later call the matching add method.
     */
    public interface onCommentClickListener {
        void onCommentClick(String communityId, CommunityItemView itemView);

        void onThunbClick(String communityId, CommunityItemView itemView);

        void onVoteClick(String communityId, CommunityItemView itemView);

        void onGradeClick(String communityId, CommunityItemView itemView);
    }

    /**
     * Backs the comment list from mCommentList, one CommentItemView per comment.
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCommentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused without inflating, but it is always rebound to the comment
            // at this position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_comment, null);
            }
            CommunityDetailInfo.Comment info = mCommentList.get(position);
            CommentItemView item = (CommentItemView) convertView.findViewById(R.id.comment_item_view);
            item.setCommentInfo(info);
            return convertView;
        }

    }


    /**
     * Backs the photo grid from mPhotoList, one ImageItemView per photo.
     */
    private class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPhotoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_image, null);
            }
            CommunityDetailInfo.PhotoInfo info = mPhotoList.get(position);
            ImageItemView item = (ImageItemView) convertView.findViewById(R.id.image_item_view);
            item.setPhotoInfo(info);
            return convertView;
        }

    }

    private FullScreenDialog imageDialog;

    /**
     * Creates a new full-screen dialog on each call and keeps it in a field so that tapping the
     * photo can dismiss it.
     */
    public void showImgDialog(String img) {
        imageDialog = new FullScreenDialog(getContext(), R.style.Dialog_Fullscreen);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.dialog_photo_detail);
        MyPhotoView photo = (MyPhotoView) imageDialog.findViewById(R.id.photo);
        photo.setImageURI(Uri.parse(img));
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
            }
        });
        imageDialog.show();
    }

    private FullScreenDialog viewPagerDialog;

    /**
     * Shows the given pages in a full-screen pager, opened at position; each call replaces the
     * stored dialog that the page click handlers dismiss.
     */
    public void showViewPagerDialog(List<View> list, int position) {
        viewPagerDialog = new FullScreenDialog(getContext(), R.style.Dialog_Fullscreen);
        viewPagerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewPagerDialog.setContentView(R.layout.dialog_photo_viewpager);
        final ViewPager viewPager = (ViewPager) viewPagerDialog.findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(list));
        viewPager.setCurrentItem(position);
        viewPagerDialog.show();
    }
}
