/*
 * Steps through a training feedback questionnaire one question at a time, starting from the
 * TrainingFeedbackInfo passed in the intent under "info". The question type decides which input is
 * shown: a RadioGroup for types "0" and "2", a checkable list driven by MyListAdapter for "1", or
 * a text box for "3" and "4". Answers are gathered in mChooseList and sent through
 * saveTrainingFeedback when the next-question view is clicked. The JSON response either holds the
 * next question, which replaces feedbackMap and redraws the screen, or ends the run by opening
 * ResultForExamActivity.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.FeedbackAnswerInfo;
import com.dalrolio.model.entity.TrainingFeedbackInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.AnswerItemView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AfterSchoolFeedbackActivity extends BaseActivity implements ActionBar.OnBackListener {
    private ActionBar mActionBar;
    private TextView mQuestionName;
    private MyListView mAnswerListView;
    private TextView mNextQuestion;
    private ForbidEmojiEditText mAnswerEdit;
    private RadioGroup mAnswerGroup;

    /**
     * Current question state; its feedbackMap is replaced by each next question, and the ids sent
     * on save are read from it every time.
     */
    private TrainingFeedbackInfo mFeedbackInfo;
    private MyListAdapter mListAdapter = new MyListAdapter();
    /**
     * Assigned the current question's answer_list for type "1", which is the same list
     * saveExaminationDetail reads, so isChoosed flags set through the adapter are what gets
     * submitted.
     */
    private List<FeedbackAnswerInfo> mAnswerList = new ArrayList<>();
    /**
     * Answer codes, or the typed text, to send for the current question; it is cleared after each
     * successful save.
     */
    private ArrayList<String> mChooseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_after_school_feedback);
        // Pans the window instead of resizing it when the keyboard opens over the text answer.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("培训反馈");
        mActionBar.setOnBackListener(this);

        // Without a feedback object there is no question to show, so the screen finishes and
        // returns before any view is bound.
        if (getIntent() != null) {
            mFeedbackInfo = (TrainingFeedbackInfo) getIntent().getSerializableExtra("info");
            if (mFeedbackInfo == null) {
                finish();
                return;
            }
        }

        mQuestionName = (TextView) findViewById(R.id.question_name);

        mAnswerEdit = (ForbidEmojiEditText) findViewById(R.id.answer_edit);

        mAnswerGroup = (RadioGroup) findViewById(R.id.radio_group);

        mAnswerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // A single-choice question keeps at most one entry: the list is emptied and then
                // refilled with the code of the checked button's tagged answer.
                mChooseList.clear();
                RadioButton tempButton = (RadioButton) mAnswerGroup.findViewById(checkedId);
                mChooseList.add(((FeedbackAnswerInfo) tempButton.getTag()).feedback_answer_code);
            }
        });

        mAnswerListView = (MyListView) findViewById(R.id.answer_list);
        mAnswerListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();

        mNextQuestion = (TextView) findViewById(R.id.next_question);
        mNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExaminationDetail();
            }
        });

        // Hidden at first; initQuestion then decides which input to show for the question type.
        mAnswerListView.setVisibility(View.GONE);
        initQuestion(mFeedbackInfo);

    }

    private void initQuestion(TrainingFeedbackInfo trainingFeedbackInfo) {
        // A type outside "0" to "4" changes no visibility and only sets the question name.
        if (trainingFeedbackInfo.feedbackMap.feedback_question_type.equals("0") || trainingFeedbackInfo.feedbackMap.feedback_question_type.equals("2")) {//单选
            mAnswerGroup.setVisibility(View.VISIBLE);
            mAnswerListView.setVisibility(View.GONE);
            mAnswerEdit.setVisibility(View.GONE);
            setRadioButton(trainingFeedbackInfo);

        } else if (trainingFeedbackInfo.feedbackMap.feedback_question_type.equals("1")) {//多选
            mAnswerGroup.setVisibility(View.GONE);
            mAnswerListView.setVisibility(View.VISIBLE);
            mAnswerEdit.setVisibility(View.GONE);
            // Points the adapter at this question's answers; notifyDataSetChanged then redraws the
            // list from them.
            mAnswerList = trainingFeedbackInfo.feedbackMap.answer_list;
            mListAdapter.notifyDataSetChanged();
        } else if (trainingFeedbackInfo.feedbackMap.feedback_question_type.equals("3") ||
                trainingFeedbackInfo.feedbackMap.feedback_question_type.equals("4")) {//文字输入
            mAnswerGroup.setVisibility(View.GONE);
            mAnswerListView.setVisibility(View.GONE);
            mAnswerEdit.setVisibility(View.VISIBLE);
        }

        mQuestionName.setText(trainingFeedbackInfo.feedbackMap.feedback_question_name);
    }

    private void setRadioButton(TrainingFeedbackInfo feedbackInfo) {
        // Buttons left from the previous question are removed before the new ones are added.
        mAnswerGroup.removeAllViews();
        // The 6 dp margins are converted to pixels using screen density, for example a density of
        // 2.0 gives 12 px on each side.
        float density = getResources().getDisplayMetrics().density;
        RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        params_rb.setMargins((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
        RadioButton tempButton;
        for (int i = 0; i < feedbackInfo.feedbackMap.answer_list.size(); i++) {
            tempButton = new RadioButton(this);
            tempButton.setButtonDrawable(R.drawable.checkbox_bg);
            tempButton.setText(feedbackInfo.feedbackMap.answer_list.get(i).feedback_answer_name);
            // The tag holds the whole answer object so the checked-change listener can read its
            // code.
            tempButton.setTag(feedbackInfo.feedbackMap.answer_list.get(i));
            tempButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tempButton.setTextColor(ContextCompat.getColor(this, R.color.small_text_color));
            mAnswerGroup.addView(tempButton, params_rb);
        }
    }

    private void saveExaminationDetail() {
        // Type "1" rebuilds the list from the isChoosed flags, types "3" and "4" use the trimmed
        // text, and single-choice types keep what the radio listener stored.
        if (mFeedbackInfo.feedbackMap.feedback_question_type.equals("1")) {
            mChooseList.clear();
            for (FeedbackAnswerInfo f : mFeedbackInfo.feedbackMap.answer_list) {
                if (f.isChoosed) {
                    mChooseList.add(f.feedback_answer_code);
                }
            }

        } else if (mFeedbackInfo.feedbackMap.feedback_question_type.equals("3") || mFeedbackInfo.feedbackMap.feedback_question_type.equals("4")) {
            // Text made only of spaces counts as empty and is refused.
            if (TextUtils.isEmpty(mAnswerEdit.getText().toString().trim())) {
                toast("请选择答案");
                return;
            } else {
                mChooseList.clear();
                mChooseList.add(mAnswerEdit.getText().toString().trim());
            }
        }

        // Any question type that still has nothing chosen stops here, for example when no radio
        // button is picked or no box is ticked, and no request is sent.
        if (mChooseList == null || mChooseList.size() == 0) {
            toast("请选择答案");
            return;
        }

        // The back key stays locked until one of the callbacks unlocks it.
        lockBackKey();
        SoapNetworkManager.getInstance().saveTrainingFeedback(this, mFeedbackInfo.feedbackMap.feedback_id,
                mFeedbackInfo.feedbackMap.feedback_question_id, mChooseList, mFeedbackInfo.examination_train_id, new NetworkCallback() {
                    @Override
                    public void onSuccess(String resultCode, BaseResponse response) {
                        unlockBackKey();
                        mChooseList.clear();
                        mAnswerEdit.setText("");
                        // response.msg holds JSON; its type field decides whether to go on to the
                        // next question ("1") or finish ("2").
                        TrainingFeedbackInfo trainingFeedbackInfo = new Gson().fromJson(response.msg, TrainingFeedbackInfo.class);
                        if (trainingFeedbackInfo.type.equals("1")) {//下一题
                            // Copying the new map into mFeedbackInfo keeps the ids for the next
                            // save, and the answer list that saveExaminationDetail reads, matched
                            // to the question on screen.
                            mFeedbackInfo.feedbackMap = trainingFeedbackInfo.feedbackMap;
                            initQuestion(trainingFeedbackInfo);
                        } else if (trainingFeedbackInfo.type.equals("2")) {//完成反馈
                            startActivity(new Intent(AfterSchoolFeedbackActivity.this,
                                    ResultForExamActivity.class).putExtra("type","feedback").putExtra("info",
                                    trainingFeedbackInfo));
                            // Closes the questionnaire once the result screen has been started.
                            finish();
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
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }

    private class MyListAdapter extends BaseAdapter implements AnswerItemView.OnCheckChangeListener {

        @Override
        public int getCount() {
            return mAnswerList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAnswerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view handed back for reuse is kept, and each call binds the item and the listener
            // again for the given position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_answer, null);
            }
            FeedbackAnswerInfo feedbackAnswerInfo = mAnswerList.get(position);

            AnswerItemView answerItemView = (AnswerItemView) convertView.findViewById(R.id.answer_item_view);
            answerItemView.setFeedbackAnswerInfo(feedbackAnswerInfo, position);
            answerItemView.setOnCheckChangeListener(this);
            return convertView;
        }

        @Override
        public void onCheckChange(boolean choosed, int position) {
            // Writes the flag into the shared answer object, which saveExaminationDetail reads
            // when the question type is "1".
            mAnswerList.get(position).isChoosed = choosed;
        }
    }

}
