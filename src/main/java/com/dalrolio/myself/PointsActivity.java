/*
 * Shows the logged-in user's photo, name and department, then fills in points data and a
 * lucky-draw entry from two server queries. init() binds the views and sets the list adapter
 * before either query runs, so the list starts empty. On success, queryPointDetail swaps the
 * shared months list and refreshes the adapter. The points-rule link and the lucky-draw button
 * only get click handlers once their replies have been parsed. onResume reloads the photo from
 * locally stored data whenever the user info has been flagged as updated.
 */
package com.dalrolio.myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.WebViewActivity;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.LuckdrawInfo;
import com.dalrolio.model.entity.PointsInfo;
import com.dalrolio.model.entity.UserInfo;
import com.dalrolio.utils.Utils;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyPhotoView;
import com.dalrolio.widget.arden.PointsItemView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Acts as both the action bar's back listener and the photo view's click listener; the photo click
 * handler has an empty body.
 */
public class PointsActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {

    private ActionBar mActionBar;
    private MyPhotoView mPhotoImg;
    private TextView mNameTxt;
    private TextView mBrandTxt;

    private TextView mThisMonth;
    private TextView mThisYear;
    private ImageView mLuckDraw;
    private TextView mPointsRule;

    private ListView mMonthListView;
    /**
     * Kept as a field because the lucky-draw click listener reads its title and URL when tapped,
     * not when it is created.
     */
    private LuckdrawInfo mLuckdrawInfo;

    private MyListAdapter myListAdapter = new MyListAdapter();

    private PointsInfo mPointsInfo;
    /**
     * Starts as an empty list so getCount() returns 0 until data arrives; queryPointDetail
     * replaces the reference rather than filling this list.
     */
    public ArrayList<PointsInfo.MonthPoints> months = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("积分查询");
        mActionBar.setOnBackListener(this);
        UserInfo user = UserManager.getInstance().getLoginUser();
        mPhotoImg = (MyPhotoView) findViewById(R.id.photo);
        mPhotoImg.setOnClickListener(this);
        // The head URL is only applied when it is neither null nor empty; otherwise the photo view
        // keeps whatever its layout shows.
        if (UserManager.getInstance().getLoginUser().getHeadUrl() != null && !UserManager.getInstance().getLoginUser().getHeadUrl().equals("")) {
            mPhotoImg.setImageURI(Uri.parse(UserManager.getInstance().getLoginUser().getHeadUrl()));
        }
        mNameTxt = (TextView) findViewById(R.id.name);
        mNameTxt.setText(user.getUsername());
        mBrandTxt = (TextView) findViewById(R.id.brand);
        mBrandTxt.setText(user.getDepartment());
        mThisMonth = (TextView) findViewById(R.id.this_month);
        mThisYear = (TextView) findViewById(R.id.this_year);
        mLuckDraw = (ImageView) findViewById(R.id.luck_draw);
        mPointsRule = (TextView) findViewById(R.id.points_rule);
        mMonthListView = (ListView) findViewById(R.id.month_list);
        mMonthListView.setAdapter(myListAdapter);
        // Both queries are sent one after the other with no ordering between their replies, and
        // each callback touches only its own views.
        queryPointDetail();
        queryLuckdrawCampaign();
    }

    /**
     * 查询用户积分详情
     */
    public void queryPointDetail() {
        // Paired with unlockBackKey() in both callbacks below, so every reply path releases the
        // lock.
        lockBackKey();
        SoapNetworkManager.getInstance().queryPointDetail(this, new NetworkCallback() {

            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // response.msg carries the JSON body; it is parsed into PointsInfo and kept so the
                // rule link can read point_rule_html later.
                mPointsInfo = new Gson().fromJson(response.msg, PointsInfo.class);
                mThisMonth.setText(mPointsInfo.month_point);
                mThisYear.setText(mPointsInfo.year_point);
                // The adapter reads the outer months field on every call, so replacing the
                // reference and then notifying is enough to show the new rows.
                months = mPointsInfo.months;
                myListAdapter.notifyDataSetChanged();
                // The listener is only attached after a successful reply, so tapping the rule text
                // before then does nothing.
                mPointsRule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PointsActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "积分规则说明");
                        intent.putExtra("url", mPointsInfo.point_rule_html);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                toast(response.msg);
            }
        });
    }

    /**
     * 查询抽奖活动
     */
    public void queryLuckdrawCampaign() {
        SoapNetworkManager.getInstance().queryLuckdrawCampaign(this, new NetworkCallback() {

            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                mLuckdrawInfo = new Gson().fromJson(response.msg, LuckdrawInfo.class);
                // The entry is made visible and clickable only when luckdraw_flag is 1; for any
                // other value it keeps its layout visibility.
                if (mLuckdrawInfo.luckdraw_flag == 1) {
                    mLuckDraw.setVisibility(View.VISIBLE);
                    mLuckDraw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PointsActivity.this, WebViewActivity.class);
                            intent.putExtra("title", mLuckdrawInfo.title);
                            intent.putExtra("url", mLuckdrawInfo.luckdraw_url);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                // Failure here only shows a toast; unlike queryPointDetail, no back-key lock was
                // taken.
                toast(response.msg);
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // onResume also runs right after onCreate. When the flag is set, the photo is decoded from
        // a stored base64 stream, and a null bitmap leaves the current image in place.
        if(LocalManager.getInstance().getUpdateUserInfo()){
            Bitmap bitmap = Utils.base64ToBitmap(Utils.getPhotoStream(this));
            if (bitmap != null) {
                mPhotoImg.setImageBitmap(bitmap);
            }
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
    public void onClick(View v) {

    }

    /**
     * Row data comes from the enclosing activity's months field, with the row position used as the
     * item id.
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and a row is only inflated when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_points, null);
            }
            PointsInfo.MonthPoints info = months.get(position);
            // The PointsItemView is looked up on every call and rebound to the month at this
            // position.
            PointsItemView item = (PointsItemView) convertView.findViewById(R.id.points_item_view);
            item.setPointsInfo(info);
            return convertView;
        }

    }

}
