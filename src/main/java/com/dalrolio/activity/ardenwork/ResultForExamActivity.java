/*
 * Shows the outcome screen for an exam, a training feedback or a pre-class preview. init reads the
 * matching entity from the "info" extra, sets the action bar title, heading and message, and
 * records examination_train_id from that entity. The feedback entry is made visible only for an
 * exam whose feedback_flag is "1". Tapping it runs queryTrainingFeedback, which opens
 * AfterSchoolFeedbackActivity for reply type "1" or a new instance of this screen in "feedback"
 * mode for reply type "2".
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.ExamInfo;
import com.dalrolio.model.entity.TrainingFeedbackInfo;
import com.dalrolio.model.entity.TrainingPerviewInfo;
import com.dalrolio.widget.ActionBar;
import com.google.gson.Gson;

/**
 * 考试结果界面,在读一读与考试模块公用
 */

public class ResultForExamActivity extends BaseActivity implements ActionBar.OnBackListener{
    private TextView mTitle;
    private TextView mMessage;
    private ActionBar mActionBar;
    /**
     * At most one of these three entities is filled per instance, matching type.
     */
    private ExamInfo examInfo;
    private TrainingPerviewInfo previewInfo;
    private TrainingFeedbackInfo feedbackInfo;
    /**
     * This is "exam", "feedback" or "preview". It selects which of examInfo, feedbackInfo or
     * previewInfo is read and how the screen is labelled.
     */
    private String type;
    private LinearLayout mFeedbackView;
    private TextView mToFeedback;
    /**
     * Taken from whichever entity was loaded and sent with the feedback query.
     */
    private String examination_train_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_for_exam);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        // Default title, replaced below by the branch that matches type.
        mActionBar.setTitle("课堂考试");
        mActionBar.setOnBackListener(this);
        mFeedbackView = (LinearLayout) findViewById(R.id.feedback_view);
        if(getIntent() != null){
            type = getIntent().getStringExtra("type");
            // The serialized "info" extra is cast according to type; any other type leaves all
            // three entities null.
            if(type.equals("exam")){
                examInfo = (ExamInfo) getIntent().getSerializableExtra("info");
            }else if(type.equals("feedback")){
                feedbackInfo = (TrainingFeedbackInfo) getIntent().getSerializableExtra("info");
            }else if(type.equals("preview")){
                previewInfo = (TrainingPerviewInfo) getIntent().getSerializableExtra("info");
            }
        }
        mTitle = (TextView)findViewById(R.id.exam_title);
        mMessage = (TextView)findViewById(R.id.message);

        // Each branch also needs its entity to be present; if none is, the screen keeps the
        // default title and the layout's texts.
        if(type.equals("exam") && examInfo != null){
            mActionBar.setTitle("课堂考试");
            // Falls back to a fixed label when exam_name is null, otherwise shows the name
            // followed by the label.
            mTitle.setText(examInfo.exam_name == null ? "考试结果" : examInfo.exam_name + "考试结果");
            mMessage.setText(examInfo.examinationResultMessage);
            examination_train_id = examInfo.examination_train_id;
            // feedback_flag is null-checked before equals, so a missing flag keeps the entry in
            // its layout state.
            if(examInfo.feedback_flag != null && examInfo.feedback_flag.equals("1")){
                mFeedbackView.setVisibility(View.VISIBLE);
            }
        }
        if(type.equals("feedback") && feedbackInfo != null){
            mActionBar.setTitle("培训反馈");
            mTitle.setText(feedbackInfo.exam_name == null ? "培训反馈" : feedbackInfo.exam_name + "培训反馈");
            mMessage.setText(feedbackInfo.examinationResultMessage);
            // The feedback and preview modes hide the feedback entry.
            mFeedbackView.setVisibility(View.GONE);
            examination_train_id = feedbackInfo.examination_train_id;
        }
        if(type.equals("preview") && previewInfo != null){
            mActionBar.setTitle("课前预习");
            mTitle.setText(previewInfo.exam_name == null ? "课前预习" : previewInfo.exam_name + "课前预习");
            mMessage.setText(previewInfo.examinationResultMessage);
            mFeedbackView.setVisibility(View.GONE);
            examination_train_id = previewInfo.examination_train_id;
        }
        // The listener is attached in every mode, but the entry can only be tapped where it is
        // visible.
        mToFeedback = (TextView) findViewById(R.id.to_feedback);
        mToFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryTrainingFeedback();
            }
        });

    }

    private void queryTrainingFeedback() {
        lockBackKey();
        SoapNetworkManager.getInstance().queryTrainingFeedback(this, examination_train_id, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                TrainingFeedbackInfo info = new Gson().fromJson(response.msg, TrainingFeedbackInfo.class);
                // The reply is given this screen's train id so the next screen has it.
                info.examination_train_id = examination_train_id;
                if (info.type.equals("1")) {
                    startActivity(new Intent(ResultForExamActivity.this, AfterSchoolFeedbackActivity.class).putExtra("info", info));
                } else if (info.type.equals("2")) {
                    // Reply type "2" stacks a new copy of this activity on top in feedback mode.
                    startActivity(new Intent(ResultForExamActivity.this, ResultForExamActivity.class).putExtra("type", "feedback").putExtra("info", info));
                }
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                toast(response.msg);
            }
        });
    }

    @Override
    public void onBackClick() {
        // Back removes this activity through ActivityStackManager.
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }


}
