/*
 * Builds the "myself" tab from the logged-in user in UserManager: the header shows that user's
 * photo, name and department, and the user's flags decide whether the FAQ and account-adjust rows
 * are shown. Each row sends its clicks to onClick, which opens that row's activity. The phone icon
 * has its own listener that opens the dialer instead. onResume reloads only the head photo, and
 * only when LocalManager reports a user-info update.
 */
package com.dalrolio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.LearnRecordActivity;
import com.dalrolio.base.BaseFragment;
import com.dalrolio.message.FeedbackListActivity;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.myself.AccountAdjustActivity;
import com.dalrolio.myself.PersonalActivity;
import com.dalrolio.myself.PointsActivity;
import com.dalrolio.myself.SettingActivity;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyPhotoView;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

    private ActionBar mActionBar;
    /**
     * Set in init and read again in onResume; onCreateView runs before onResume, so the field is
     * filled by then.
     */
    private MyPhotoView mMyHeadImg;
    private TextView mName;
    private TextView mStore;
    private RelativeLayout mMyInfo;// 个人信息
    private RelativeLayout mQueryPoints;// 查询学习积分
    private RelativeLayout mLearnRecord; // 查询学习记录
    private RelativeLayout mPersonalSetting; // 个人设置
    private ImageView mCall400; // 拨打400
    private RelativeLayout mMyFaq;
    private RelativeLayout mAccountAdjust;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_my_info, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mActionBar = (ActionBar) view.findViewById(R.id.action_bar);
        mActionBar.setTitle(getActivity().getString(R.string.myself));
        mActionBar.setBackImgInVisible();

        // Every row shares this fragment as listener, and onClick tells them apart by view id.
        mMyInfo = (RelativeLayout) view.findViewById(R.id.rl_my_info);
        mMyInfo.setOnClickListener(this);

        mQueryPoints = (RelativeLayout) view.findViewById(R.id.query_points);
        mQueryPoints.setOnClickListener(this);

        mLearnRecord = (RelativeLayout) view.findViewById(R.id.learn_record);
        mLearnRecord.setOnClickListener(this);

        mPersonalSetting = (RelativeLayout) view.findViewById(R.id.personal_setting);
        mPersonalSetting.setOnClickListener(this);

        mMyFaq = (RelativeLayout) view.findViewById(R.id.my_faq);
        mMyFaq.setOnClickListener(this);
        // 判断是否是Faq-true不显示，false显示
        if (!TextUtils.isEmpty(UserManager.getInstance().getLoginUser().getFaq_flag())
                && UserManager.getInstance().getLoginUser().getFaq_flag().equals("1")) {
            // Only the exact string "1" hides the row; null, empty or any other value leaves the
            // layout's own visibility in place.
            mMyFaq.setVisibility(View.GONE);
        }

        mAccountAdjust = (RelativeLayout) view.findViewById(R.id.account_adjust);
        mAccountAdjust.setOnClickListener(this);
        // 角色为"1"时显示账户调整
        String role = UserManager.getInstance().getLoginUser().getmRole();
        // Both branches set visibility, so only role "1" shows the row: role "2", "" or null all
        // give GONE, because "1".equals is false for each of them.
        if (!TextUtils.isEmpty(role) && "1".equals(role)) {
            mAccountAdjust.setVisibility(View.VISIBLE);
        } else {
            mAccountAdjust.setVisibility(View.GONE);
        }

        mMyHeadImg = (MyPhotoView) view.findViewById(R.id.my_head_img);
        // With no URL, MyPhotoView keeps the layout's default image, and Uri.parse is never called
        // with an empty string.
        if (!TextUtils.isEmpty(UserManager.getInstance().getLoginUser().getHeadUrl())) {
            mMyHeadImg.setImageURI(Uri.parse(UserManager.getInstance().getLoginUser().getHeadUrl()));
        }

        mName = (TextView) view.findViewById(R.id.name);
        // Name and department are read once here; onResume does not refresh them, so a change only
        // appears after the view is created again.
        mName.setText(UserManager.getInstance().getLoginUser().getUsername());

        mStore = (TextView) view.findViewById(R.id.store_info);
        mStore.setText(UserManager.getInstance().getLoginUser().getDepartment());

        mCall400 = (ImageView) view.findViewById(R.id.call_400);
        mCall400.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to press call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The update flag gates the reload, so the photo URI is not parsed again on every resume;
        // the null and "" checks match the isEmpty test in init.
        if (LocalManager.getInstance().getUpdateUserInfo()) {
            if (UserManager.getInstance().getLoginUser().getHeadUrl() != null
                    && !UserManager.getInstance().getLoginUser().getHeadUrl().equals("")) {
                mMyHeadImg.setImageURI(Uri.parse(UserManager.getInstance().getLoginUser()
                        .getHeadUrl()));
            }
        }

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
    public void onClick(View v) {
        // Each row id maps to exactly one target activity.
        switch (v.getId()) {
            case R.id.rl_my_info: {
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                startActivity(intent);

            }
                break;
            case R.id.query_points: {
                Intent intent = new Intent(getActivity(), PointsActivity.class);
                startActivity(intent);

            }
                break;
            // The first two cases put their bodies in braces so that each can declare its own
            // intent. This case has no braces, so its intent stays in scope for the cases below,
            // and they must use different names.
            case R.id.learn_record:
                Intent intent = new Intent(getActivity(), LearnRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_setting:
                Intent intentSetting = new Intent(getActivity(), SettingActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.my_faq:
                Intent intentFaq = new Intent(getActivity(), FeedbackListActivity.class);
                // Opens the feedback list activity for FAQ, passing "FAQ" under the "title" key.
                intentFaq.putExtra("title", "FAQ");
                startActivity(intentFaq);
                break;
            case R.id.account_adjust:
                Intent intentAccount = new Intent(getActivity(), AccountAdjustActivity.class);
                startActivity(intentAccount);
                break;
            default:
                break;
        }

    }

}
