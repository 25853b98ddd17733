/*
 * Shows one counter-coaching record to a sales assistant and sends the assistant's feedback on it.
 * onCreate binds the views and, when the intent carries a non-empty "g_id", fetches the record.
 * The success callback stores the parsed record in mInfo, fills the header fields and both lists,
 * and decides which feedback buttons and result sections are visible. The confirm button sends
 * type "1" at once, while the other button opens a dialog whose non-empty text is sent as type
 * "2". Both sends carry the record's step from mInfo and close the screen on success, and the back
 * key is locked during each request.
 */
package com.dalrolio.activity.ardenwork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.RecordDetailInfo;
import com.dalrolio.model.entity.RecordSubjectInfo;
import com.dalrolio.model.entity.RecordSummaryInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.FullScreenDialog;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.RecordSubjectItemView;
import com.dalrolio.widget.arden.RecordSummaryItemView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CounterCoachBAActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {
    private ActionBar mActionBar;
    private TextView mCounterName;//专柜
    private TextView mBaName;//导购人员
    private TextView mGuidanceDate;//辅导日期
    private TextView mGuidanceType;//辅导类型
    private TextView mScore;//得分
    private MyListView mSubjectListView;
    /**
     * Holds the subject rows the detail query delivers; mSubjectAdapter reads this same list, so
     * it is refilled in place rather than replaced.
     */
    private List<RecordSubjectInfo> mSubjectList = new ArrayList<RecordSubjectInfo>();
    private SubjectListAdapter mSubjectAdapter = new SubjectListAdapter();
    private MyListView mSummaryListView;
    /**
     * Filled in place from the record's summary entries and read by mSummaryAdapter.
     */
    private List<RecordSummaryInfo> mSummaryList = new ArrayList<RecordSummaryInfo>();
    private SummaryListAdapter mSummaryAdapter = new SummaryListAdapter();

    private LinearLayout mLLFeedback;
    private TextView mConfirm;
    private TextView mUnConfirm;
    private LinearLayout mLLBA;
    private TextView mType;
    private TextView mContent;
    private LinearLayout mLLDirector;
    private TextView mDirectorType;
    private TextView mDirectorContent;
    private LinearLayout mLLTrainer;
    private TextView mTrainerType;
    private TextView mTrainerContent;

    /**
     * Parsed detail record; set only by a successful detail query, and read again when feedback is
     * saved for its step value.
     */
    private RecordDetailInfo mInfo;
    private String gId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_coach_ba);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("柜台辅导");
        mActionBar.setOnBackListener(this);

        mCounterName = (TextView) findViewById(R.id.counter_name);
        mBaName = (TextView) findViewById(R.id.ba_name);
        mGuidanceDate = (TextView) findViewById(R.id.guidance_date);
        mGuidanceType = (TextView) findViewById(R.id.guidance_type);
        mScore = (TextView) findViewById(R.id.guidance_score);

        // Without an id no query is made, so the header keeps the layout's values and mInfo stays
        // null.
        gId = getIntent().getStringExtra("g_id");
        if (!TextUtils.isEmpty(gId)) {
            queryGuidanceBaDetaill();
        }

        mSubjectListView = (MyListView) findViewById(R.id.subject_list_view);
        mSubjectListView.setAdapter(mSubjectAdapter);
        mSummaryListView = (MyListView) findViewById(R.id.summary_list_view);
        mSummaryListView.setAdapter(mSummaryAdapter);

        mLLFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);
        mUnConfirm = (TextView) findViewById(R.id.unconfirm);
        mUnConfirm.setOnClickListener(this);
        mLLBA = (LinearLayout) findViewById(R.id.ll_ba);
        mType = (TextView) findViewById(R.id.type);
        mContent = (TextView) findViewById(R.id.content);
        mLLDirector = (LinearLayout) findViewById(R.id.ll_director);
        mDirectorType = (TextView) findViewById(R.id.director_type);
        mDirectorContent = (TextView) findViewById(R.id.director_content);
        mLLTrainer = (LinearLayout) findViewById(R.id.ll_trainer);
        mTrainerType = (TextView) findViewById(R.id.trainer_type);
        mTrainerContent = (TextView) findViewById(R.id.trainer_content);
    }

    private void queryGuidanceBaDetaill() {
        // Locked here and unlocked in both callbacks, so the back key stays blocked while the
        // request is in flight.
        lockBackKey();
        SoapNetworkManager.getInstance().queryGuidanceBaDetail(this, gId, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // The record arrives as JSON in response.msg and Gson parses it into
                // RecordDetailInfo.
                mInfo = new Gson().fromJson(response.msg, RecordDetailInfo.class);
                mCounterName.setText(mInfo.countername);
                mBaName.setText(mInfo.baname);
                mGuidanceDate.setText(mInfo.guidance_date);
                mGuidanceType.setText(mInfo.guidance_type);
                mScore.setText(mInfo.average_points);
                // Clearing before addAll keeps the list objects the adapters read and drops rows
                // from any earlier result; notifyDataSetChanged then makes the list views redraw.
                mSubjectList.clear();
                mSubjectList.addAll(mInfo.subject);
                mSubjectAdapter.notifyDataSetChanged();
                mSummaryList.clear();
                mSummaryList.addAll(mInfo.summary);
                mSummaryAdapter.notifyDataSetChanged();
                // At step "3" the two buttons are relabelled to end and reply, but they still send
                // type "1" and type "2" through onClick, with the step passed along. Other steps
                // keep the layout's labels.
                if ("3".equals(mInfo.step)) {
                    mConfirm.setText("结束");
                    mUnConfirm.setText("回复");
                }
                // Only update_flag "1" shows the feedback buttons; any other value, null included,
                // hides them.
                if ("1".equals(mInfo.update_flag)) {
                    mLLFeedback.setVisibility(View.VISIBLE);
                } else {
                    mLLFeedback.setVisibility(View.GONE);
                }
                // The three result blocks (assistant, director, trainer) share one rule: an empty
                // or null type hides the block, "1" reads as confirmed, and any other non-empty
                // value, for example "2", reads as disputed. Each block's content line shows only
                // when it has text.
                if (TextUtils.isEmpty(mInfo.type)) {
                    mLLBA.setVisibility(View.GONE);
                } else {
                    mLLBA.setVisibility(View.VISIBLE);
                    mType.setText("导购确认结果：" + ("1".equals(mInfo.type) ? "确认" : "有异议"));
                    if (TextUtils.isEmpty(mInfo.content)) {
                        mContent.setVisibility(View.GONE);
                    } else {
                        mContent.setVisibility(View.VISIBLE);
                        mContent.setText(mInfo.content);
                    }
                }
                if (TextUtils.isEmpty(mInfo.director_type)) {
                    mLLDirector.setVisibility(View.GONE);
                } else {
                    mLLDirector.setVisibility(View.VISIBLE);
                    mDirectorType.setText("主管确认结果：" + ("1".equals(mInfo.director_type) ? "确认" : "有异议"));
                    if (TextUtils.isEmpty(mInfo.director_content)) {
                        mDirectorContent.setVisibility(View.GONE);
                    } else {
                        mDirectorContent.setVisibility(View.VISIBLE);
                        mDirectorContent.setText(mInfo.director_content);
                    }
                }
                if (TextUtils.isEmpty(mInfo.trainer_type)) {
                    mLLTrainer.setVisibility(View.GONE);
                } else {
                    mLLTrainer.setVisibility(View.VISIBLE);
                    // The trainer block makes the same "1"-or-other split, but the labels are end
                    // and reply instead of confirmed and disputed.
                    mTrainerType.setText("培训师确认结果：" + ("1".equals(mInfo.trainer_type) ? "结束" : "回复"));
                    if (TextUtils.isEmpty(mInfo.trainer_content)) {
                        mTrainerContent.setVisibility(View.GONE);
                    } else {
                        mTrainerContent.setVisibility(View.VISIBLE);
                        mTrainerContent.setText(mInfo.trainer_content);
                    }
                }
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                // On failure the fields keep their layout values and the server's message is
                // shown.
                toast(response.msg);
            }
        });
    }

    @Override
    public void onBackClick() {
        // Back leaves through ActivityStackManager rather than a direct finish call.
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {
    }

    /**
     * Feeds the summary list view from mSummaryList, and item ids are just positions.
     */
    private class SummaryListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSummaryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSummaryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only a missing row is inflated, without a parent.
            // Every row is then rebound to the entry at its position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_record_summary, null);
            }
            RecordSummaryItemView item = (RecordSummaryItemView) convertView.findViewById(R.id.summary_item);
            item.setSummaryInfo(mSummaryList.get(position));
            return convertView;
        }
    }

    /**
     * Same pattern as the summary adapter, over mSubjectList with the subject row layout.
     */
    private class SubjectListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSubjectList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSubjectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_record_subject, null);
            }
            RecordSubjectItemView item = (RecordSubjectItemView) convertView.findViewById(R.id.record_subject_item);
            item.setRecordSubjectInfo(mSubjectList.get(position));
            return convertView;
        }
    }

    /**
     * The feedback dialog currently open; kept in a field so the button listeners created in
     * showDialog can dismiss it.
     */
    private FullScreenDialog mDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Confirming needs no text, so content is null.
                saveGuidanceBaFeedback("1", null);
                break;
            case R.id.unconfirm:
                showDialog();
                break;
        }
    }

    public void showDialog() {
        // A new dialog is built on every call, so text typed earlier is not kept.
        mDialog = new FullScreenDialog(this, R.style.Dialog_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_content_detail);
        final ForbidEmojiEditText content = (ForbidEmojiEditText) mDialog.findViewById(R.id.content);
        TextView confirm = (TextView) mDialog.findViewById(R.id.confirm);
        TextView comback = (TextView) mDialog.findViewById(R.id.come_back);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog closes before the check, so trimmed empty text closes it without
                // sending anything.
                mDialog.dismiss();
                String contentString = content.getText().toString().trim();
                if (!TextUtils.isEmpty(contentString)) {
                    saveGuidanceBaFeedback("2", contentString);
                }
            }
        });

        comback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Type "1" confirms and "2" sends the entered text. mInfo.step comes from the detail record,
     * so the detail query must have succeeded before this call.
     */
    private void saveGuidanceBaFeedback(String type, String content) {
        lockBackKey();
        SoapNetworkManager.getInstance().saveGuidanceBaFeedback(this, gId, type, content, mInfo.step, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(CounterCoachBAActivity.this, "提交成功");
                // On success the screen finishes; on failure it stays open and shows the message,
                // so the user can send again.
                finish();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(CounterCoachBAActivity.this, response.msg);
            }
        });
    }
}
