/*
 * Home tab. A one-page ViewPager holds an inflated home layout with a star-product banner, a
 * notice list split into unread and read, and an unread counter. init builds the views, requests
 * the notices, fills the banner from the logged-in user, and shows a bonus dialog when that user's
 * point_bonus_flag is 1. setNoticeList sorts notices into the two lists by status. The read and
 * unread buttons choose which list the adapter shows, and opening a notice moves it from unread to
 * read and refreshes the counter.
 */
package com.dalrolio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.WebViewActivity;
import com.dalrolio.activity.ardenwork.CounterCoachBAActivity;
import com.dalrolio.adapter.NoticeListAdapter;
import com.dalrolio.adapter.ViewPagerAdapter;
import com.dalrolio.base.BaseFragment;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.NoticeInfo;
import com.dalrolio.model.entity.StarProductInfo;
import com.dalrolio.model.entity.UserInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.utils.Utils;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.FullScreenDialog;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.MyPhotoView;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private Banner mStarProductBanner;
    private TextView mUnRead;
    private TextView mRead;

    private ViewPager mViewPager;
    private List<View> mViewList;
    private ActionBar mActionBar;

    private MyListView mNoticeListView;
    private NoticeListAdapter mAdapter;

    /**
     * Holds notices whose status is anything but "0", plus those moved here after being opened;
     * mUnreadNoticeList holds status "0" only. Both lists are cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<NoticeInfo> mNoticeList = new ArrayList<>();
    private ArrayList<NoticeInfo> mUnreadNoticeList = new ArrayList<>();


    /**
     * Footer under the notice list holding a progress view and a message; it is hidden once the
     * notice list arrives.
     */
    private View mProgress;
    private TextView mUnreadCount;

    private int mLastItem = 0;

    public boolean mUpdate = true;
    /**
     * Kept so onDestroyView can dismiss the dialog if it is still open.
     */
    private FullScreenDialog bonusDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_viewpager, container, false);
        init(view);
        return view;
    }

    private void init(View view) {

        mActionBar = (ActionBar) view.findViewById(R.id.action_bar);
        mActionBar.setBackImgInVisible();
        mActionBar.setTitle(getActivity().getString(R.string.home_page));

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // Inflated without a parent; it becomes the pager's only page through ViewPagerAdapter.
        View homePage = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_page, null);

        //简单提示
        mUnreadCount = (TextView) homePage.findViewById(R.id.unread_count);

        //广告Banner
        mStarProductBanner = (Banner) homePage.findViewById(R.id.banner);

        mUnRead = (TextView) homePage.findViewById(R.id.unread);
        mUnRead.setOnClickListener(this);
        mRead = (TextView) homePage.findViewById(R.id.read);
        mRead.setOnClickListener(this);

        //Notice
        mNoticeListView = (MyListView) homePage.findViewById(R.id.notice_list);
        mProgress = LayoutInflater.from(getActivity())
                .inflate(R.layout.listview_progress, null);

        // The footer is added before setAdapter, which older ListView versions require. It is
        // passed false for isSelectable, so it can't be clicked as a list item.
        mNoticeListView.addFooterView(mProgress, null, false);
        // The adapter starts on the unread list until the read button switches it.
        mAdapter = new NoticeListAdapter(mUnreadNoticeList);
        mNoticeListView.setAdapter(mAdapter);
        mNoticeListView.setOnItemClickListener(this);

        mViewList = new ArrayList<>();
        mViewList.add(homePage);

        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(this);

        getNoticeList(); //获取公告列表

        // Reads the flag from the user held by UserManager at view creation, so the dialog shows
        // again each time the view is rebuilt while the flag stays 1.
        if (UserManager.getInstance().getLoginUser().point_bonus_flag == 1) {
            showbonusDialog();
        }

        setAdsPicture();
    }

    @Override
    public void onFragementChoosed() {
        setAdsPicture();
    }

    /**
     * Toggles both footer parts together, and GONE also frees their space.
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

    /**
     * Collects one image URL per star product in list order, so banner slides line up with list
     * indexes.
     */
    private void setAdsPicture() {

        List<StarProductInfo> list = UserManager.getInstance().getLoginUser().getStar_product_list();
        List<String> imageList = new ArrayList<>();

        for (StarProductInfo sp : list) {

            imageList.add(sp.url);
        }

        mStarProductBanner.setBannerStyle(0);
        mStarProductBanner.setIndicatorGravity(6);
        mStarProductBanner.isAutoPlay(true);
        mStarProductBanner.setDelayTime(3000);

        mStarProductBanner.setImages(imageList, new Banner.OnLoadImageListener() {
            @Override
            public void OnLoadImage(ImageView view, Object url) {
                Glide.with(HomePageFragment.this.getContext()).load(url).into(view);
                view.setTag(url);
            }
        });

        // The code treats position as one-based: position 1 reads get(0), the first star product,
        // whose title and link_url go to WebViewActivity. The list is read again from UserManager
        // at click time, not from imageList.
        mStarProductBanner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
            @Override
            public void OnBannerClick(View view, int position) {

                startActivity(new Intent(getActivity(),
                        WebViewActivity.class)
                        .putExtra("title",
                                UserManager.getInstance().getLoginUser()
                                        .getStar_product_list()
                                        .get(position - 1).title).putExtra("url",
                                UserManager.getInstance().getLoginUser()
                                        .getStar_product_list()
                                        .get(position - 1).link_url));

            }
        });
    }

    private void getNoticeList() {

        SoapNetworkManager.getInstance().getNoticeList(getActivity(),
                null, null, new NetworkCallback() {

                    @Override
                    public void onSuccess(String resultCode, BaseResponse response) {

                        // The footer is hidden only on success. On failure it keeps its state and
                        // the reply's message is shown as a toast.
                        setProgressVisible(false);
                        setNoticeList(response.msg);
                    }

                    @Override
                    public void onFailed(String resultCode, BaseResponse response) {

                        ToastUtil.show(response.msg, getActivity());
                    }
                });
    }

    /**
     * Rebuilds both notice lists from msg, a JSON array of notice objects. Each object is turned
     * into a map and copied into a NoticeInfo. Status "0" goes to unread, and any other value, a
     * missing one included, goes to read. Then the adapter is notified, and the counter shows the
     * unread total or is hidden at zero.
     */
    private void setNoticeList(String msg) {

        try {
            // Clearing comes before parsing, so if msg is not a JSON array both lists stay empty
            // and the method returns without notifying the adapter or updating the counter.
            mNoticeList.clear();
            mUnreadNoticeList.clear();
            JSONArray array = new JSONArray(msg);

            for (int i = 0; i < array.length(); i++) {

                JSONObject js = (JSONObject) array.get(i);
                HashMap<String, String> hm = Utils.jsonToMap(js);
                NoticeInfo info = new NoticeInfo();
                info.date = hm.get("create_date");
                info.title = hm.get("title");
                info.status = hm.get("status");
                info.id = hm.get("notice_id");
                info.url = hm.get("url");
                info.url_type = hm.get("url_type");

                // Calling equals on the literal keeps a null status from throwing and sends it to
                // the read list.
                if ("0".equals(info.status)) {
                    mUnreadNoticeList.add(info);
                } else {
                    mNoticeList.add(info);
                }
                hm.clear();
            }
            mAdapter.notifyDataSetChanged();

            if (mUnreadNoticeList.size() != 0) {
                mUnreadCount.setVisibility(View.VISIBLE);
                mUnreadCount.setText(String.valueOf(mUnreadNoticeList.size()));
            } else {
                mUnreadCount.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {

        // Drops the pager's hold on the inflated page before the view is destroyed. mViewList is
        // null afterwards until init runs again, which also shows the bonus dialog again.
        if (bonusDialog != null) {
            bonusDialog.dismiss();
        }
        mViewPager.setAdapter(null);
        mViewList.clear();
        mViewList = null;
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getTabId() {
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each button highlights itself, greys the other, and points the adapter at its own list; the
     * lists themselves are not changed.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.read:

                mRead.setBackgroundResource(R.drawable.arden_notice_bg_red);
                mRead.setTextColor(getResources().getColor(R.color.white));
                mUnRead.setBackgroundResource(R.drawable.arden_notice_bg_gary);
                mUnRead.setTextColor(getResources().getColor(R.color.text_gary));

                mAdapter.setNoticeList(mNoticeList);
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.unread:

                mUnRead.setBackgroundResource(R.drawable.arden_notice_bg_red);
                mUnRead.setTextColor(getResources().getColor(R.color.white));
                mRead.setBackgroundResource(R.drawable.arden_notice_bg_gary);
                mRead.setTextColor(getResources().getColor(R.color.text_gary));

                mAdapter.setNoticeList(mUnreadNoticeList);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The notice comes from the row view's tag rather than from the adapter position.
        NoticeInfo info = (NoticeInfo) view.getTag();

        // url_type "4" opens CounterCoachBAActivity with the notice's url as g_id and reports the
        // notice read at once. Any other type opens WebViewActivity with title, url and notice_id
        // and sends no status update from here.
        if (!TextUtils.isEmpty(info.url_type) && "4".equals(info.url_type)) {

            Intent intent = new Intent(getActivity(), CounterCoachBAActivity.class);
            intent.putExtra("g_id", info.url);
            startActivity(intent);
            updateNoticeStatus(info.id);
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title",
                    info.title);
            intent.putExtra("url",
                    info.url);
            intent.putExtra("notice_id", info.id);
            startActivity(intent);
        }

        // Walks backwards so that removing an entry doesn't shift the ones not yet visited. Every
        // unread entry with the clicked id moves to the read list: unread ids [a, b, a] after
        // clicking a leave [b] and append both a entries to the read list, the later one first.
        // Nothing moves if the notice was already read.
        for (int i = mUnreadNoticeList.size() - 1; i >= 0; i--) {
            if (mUnreadNoticeList.get(i).id.equals(info.id)) {
                mNoticeList.add(mUnreadNoticeList.get(i));
                mUnreadNoticeList.remove(i);
                mAdapter.notifyDataSetChanged();

            }
        }
        // Same counter rule as setNoticeList, applied after the move.
        if (mUnreadNoticeList.size() != 0) {
            mUnreadCount.setVisibility(View.VISIBLE);
            mUnreadCount.setText(String.valueOf(mUnreadNoticeList.size()));
        } else {
            mUnreadCount.setVisibility(View.GONE);
        }
    }

    /**
     * Sends nothing for a null or empty id. Both callbacks are empty, so the reply is ignored, and
     * the local lists have already been updated by then.
     */
    private void updateNoticeStatus(String id) {
        if (id != null && !id.isEmpty()) {
            SoapNetworkManager.getInstance().updateNoticeStatus(getContext(),
                    id, new NetworkCallback() {
                        @Override
                        public void onSuccess(String resultCode, BaseResponse response) {

                        }

                        @Override
                        public void onFailed(String resultCode, BaseResponse response) {

                        }
                    });
        }
    }

    /**
     * Builds the full-screen bonus dialog from the login user's point_bonus_describe, point_bonus
     * and point_bonus_url, then shows it. The photo is set only for a non-empty URL, and the close
     * button dismisses the dialog.
     */
    public void showbonusDialog() {
        UserInfo user = UserManager.getInstance().getLoginUser();
        bonusDialog = new FullScreenDialog(getActivity(),
                R.style.Dialog_Fullscreen);
        // The no-title feature must be requested before setContentView, or the window rejects it.
        bonusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bonusDialog.setContentView(R.layout.dialog_bonus);
        TextView description = (TextView) bonusDialog
                .findViewById(R.id.description);
        TextView points = (TextView) bonusDialog.findViewById(R.id.points);
        MyPhotoView photo = (MyPhotoView) bonusDialog.findViewById(R.id.photo);
        description.setText(user.point_bonus_describe);
        points.setText(user.point_bonus);

        if (!TextUtils.isEmpty(user.point_bonus_url)) {

            photo.setImageURI(Uri.parse(user.point_bonus_url));
        }

        ImageView back = (ImageView) bonusDialog.findViewById(R.id.com_back_x);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bonusDialog.dismiss();
            }
        });
        bonusDialog.show();
    }
}
