/*
 * Shows one feedback entry read-only. The entry comes from LocalManager rather than from the
 * Intent, and its problem type also becomes the action-bar title. Each text field is copied into
 * its view, with null or empty values shown as blank. The process state is turned into one of two
 * labels, and back only closes the screen.
 */
package com.dalrolio.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.entity.FeedbackInfo;
import com.dalrolio.widget.ActionBar;

public class FeedbackDetailActivity extends BaseActivity implements ActionBar.OnBackListener {
    private ActionBar mActionBar;
    private TextView mSubmitPersonTxt;
    private TextView mSubmitTimeTxt;
    private TextView mProcessStateTxt;
    private TextView mProblemTypeTxt;
    private TextView mProblemDescribeTxt;
    private TextView mSolveTimeTxt;
    private TextView mSolutionTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setOnBackListener(this);
        // LocalManager must already hold the entry to show: info is dereferenced straight away for
        // the title, so it cannot be null here.
        FeedbackInfo info = LocalManager.getInstance().getFeedbackInfo();
        mActionBar.setTitle(info.problemType);

        mSubmitPersonTxt = (TextView) findViewById(R.id.submit_person);
        mSubmitTimeTxt = (TextView) findViewById(R.id.submit_time);
        mProcessStateTxt = (TextView) findViewById(R.id.process_state);
        mProblemTypeTxt = (TextView) findViewById(R.id.problem_type);
        mProblemDescribeTxt = (TextView) findViewById(R.id.problem_describe);
        mSolveTimeTxt = (TextView) findViewById(R.id.solve_time);
        mSolutionTxt = (TextView) findViewById(R.id.solution);

        // Each isEmpty test turns null into "", so setText never receives null.
        mSubmitPersonTxt.setText(TextUtils.isEmpty(info.submitPerson) ? "" : info.submitPerson);
        mSubmitTimeTxt.setText(TextUtils.isEmpty(info.submitTime) ? "" : info.submitTime);

        mProblemTypeTxt.setText(TextUtils.isEmpty(info.problemType) ? "" : info.problemType);
        mProblemDescribeTxt.setText(TextUtils.isEmpty(info.problemDescribe) ? ""
                : info.problemDescribe);
        mSolveTimeTxt.setText(TextUtils.isEmpty(info.solveTime) ? "" : info.solveTime);
        mSolutionTxt.setText(TextUtils.isEmpty(info.solution) ? "" : info.solution);
        // 处理状态显示处理
        if (info.processState.equals("1")) {
            mProcessStateTxt.setText("已处理");
        } else {
            mProcessStateTxt.setText("处理中");
        }
    }

    @Override
    public void onBackClick() {
        // Closes without setting a result.
        destory();

    }

    @Override
    public void onOtherClick() {

    }

}
