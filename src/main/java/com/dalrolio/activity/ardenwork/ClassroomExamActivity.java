/*
 * Runs a timed classroom exam one question at a time. The ExamInfo from the "info" extra supplies
 * the current question, and a countdown runs for examination_period seconds. Question types "0"
 * and "2" are drawn as generated radio buttons, and type "1" as a multi-select list through
 * MyListAdapter. The chosen answer codes gather in mChooseList and are sent by
 * saveExaminationDetail. The reply either carries the next question (type "1") or ends the paper
 * (type "2") and opens ResultForExamActivity. When the timer runs out, finishExamination asks the
 * server to end the exam and opens the same result screen. The back key is swallowed, and leaving
 * the screen finishes it.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.AnswerInfo;
import com.dalrolio.model.entity.ExamInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.AnswerItemView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂考试
 */
public class ClassroomExamActivity extends BaseActivity {

    private ActionBar      mActionBar;
    
    private TextView       mQuestionName;
    private TextView       mTotalTitle;
    private TextView       mExamName;
    private TextView       mRemindTime;
    private MyListView     mAnswerListView;
    private TextView       mNextQuestion;
    private MyListAdapter  mListAdapter = new MyListAdapter();
    /**
     * Points at the current question's answer_list itself, so the isChoosed flags the adapter
     * writes land in the same objects that saveExaminationDetail scans.
     */
    private List<AnswerInfo> mAnswerList = new ArrayList<>();
    private RadioGroup      mAnswerGroup;
    /**
     * Answer codes to submit: at most one code on the radio path, rebuilt from the isChoosed flags
     * on each submit for multi-select.
     */
    private ArrayList<String> mChooseList = new ArrayList<>();
    private ExamInfo       mExamInfo;
    /**
     * Stays null when the exam has no examination_period, in which case no countdown runs.
     */
    private TimeCount      mTimeCount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_exam);
        init();

    }


    /**
     * Leaving the screen ends the exam page and its countdown; it cannot be resumed from the
     * background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        finish();
    }

    /**
     * Coming back after being stopped also ends the page, matching onStop.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    private void init(){
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("课堂考试");
        // With the back image hidden and onKeyDown consuming the back key, the exam cannot be left
        // by navigating back.
        mActionBar.setBackImgInVisible();
        
        if (getIntent() != null){
            mExamInfo = (ExamInfo)getIntent().getSerializableExtra("info");
            // Without exam data there is nothing to show, so the page closes before any view is
            // bound; the return keeps the code below from running.
            if (mExamInfo == null){
                finish();
                return;
            }
        }
        mQuestionName = (TextView)findViewById(R.id.question_name);
        mTotalTitle = (TextView)findViewById(R.id.total_title);
        
        mExamName = (TextView)findViewById(R.id.exam_name);
        mExamName.setText(getIntent().getStringExtra("title"));
        mRemindTime = (TextView)findViewById(R.id.remind_time);
        if(mExamInfo!=null && mExamInfo.examination_period!=null){
        	// The period is taken as seconds and turned into milliseconds with a one-second tick;
        	// for example "600" becomes 600000 ms, a ten-minute countdown.
        	mTimeCount = new TimeCount(Integer.valueOf(mExamInfo.examination_period)*1000, 1000);
        }
        if (mTimeCount != null){
            mTimeCount.start();
        }
        
        mAnswerListView = (MyListView)findViewById(R.id.answer_list);
        mAnswerListView.setAdapter(mListAdapter);
        mNextQuestion = (TextView)findViewById(R.id.next_question);
        
        mAnswerGroup = (RadioGroup)findViewById(R.id.radio_group);
        // A radio choice replaces the list with the single answer_code, read from the AnswerInfo
        // stored as the button's tag.
        mAnswerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mChooseList.clear();
                
                RadioButton tempButton = (RadioButton)mAnswerGroup.findViewById(checkedId);
                mChooseList.add(((AnswerInfo)tempButton.getTag()).answer_code);
            }
        });
        
        mNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExaminationDetail();
            }
        });
        
        initQuestion(mExamInfo);
    }

    /**
     * 题型 0、2 用单选按钮显示，1 用多选列表显示
     */
    private void initQuestion(ExamInfo info) {
        // Only the group for the current type is shown; the radio path rebuilds buttons, while the
        // list path repoints mAnswerList and refreshes the adapter.
        if (info.detailMap.question_type.equals("0") || info.detailMap.question_type.equals("2")){
            mAnswerGroup.setVisibility(View.VISIBLE);
            mAnswerListView.setVisibility(View.GONE);
            setRadioButton(info);
        }else if(info.detailMap.question_type.equals("1")){
            mAnswerGroup.setVisibility(View.GONE);
            mAnswerListView.setVisibility(View.VISIBLE);
            mAnswerList = info.detailMap.answer_list;
            mListAdapter.notifyDataSetChanged();
        } 
        mQuestionName.setText(mExamInfo.detailMap.question_name);
        // The header combines the question number and the exam total; for example cq_num 3 and
        // qty_num 10 give "第3题/共10题".
        mTotalTitle.setText("第"+info.detailMap.cq_num+"题/共"+mExamInfo.qty_num+"题");
    }

    private void setRadioButton(ExamInfo info) {
        // Clears the previous question's buttons so each question starts with only its own
        // answers.
        mAnswerGroup.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts a 6 dp margin to pixels; at density 2.0 it is 12 px on each side.
        int margin = (int)(6*density);
        params_rb.setMargins(margin, margin, margin, margin);
        for (int i=0;i<info.detailMap.answer_list.size();i++){
            RadioButton tempButton = new RadioButton(ClassroomExamActivity.this);
            tempButton.setButtonDrawable(R.drawable.checkbox_bg);
            tempButton.setText(info.detailMap.answer_list.get(i).answer_name);
            // The tag carries the whole AnswerInfo so the checked-change listener can recover its
            // answer_code.
            tempButton.setTag(info.detailMap.answer_list.get(i));
            tempButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            tempButton.setTextColor(ContextCompat.getColor(ClassroomExamActivity.this,R.color.small_text_color));
            mAnswerGroup.addView(tempButton, params_rb);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so pressing back does nothing on this page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    
    /**
     * 保存当前题目的答案
     */
    private void saveExaminationDetail(){
        // For multi-select the list is rebuilt from the current isChoosed flags each time, so
        // unticked answers drop out.
        if (mExamInfo.detailMap.question_type.equals("1")){
            mChooseList.clear();
            for(AnswerInfo entity : mExamInfo.detailMap.answer_list){
                if (entity.isChoosed){
                    mChooseList.add(entity.answer_code);
                }
            }
        }
        
        // With nothing chosen the user gets a prompt and no request is sent.
        if (mChooseList == null || mChooseList.size() == 0){
            toast("请选择答案");
        }else{
            lockBackKey();
            SoapNetworkManager.getInstance().saveExaminationDetail(this,
                    mExamInfo.examination_id, mExamInfo.detailMap.detail_id, mChooseList,
                    mExamInfo.examination_train_id,
                    new NetworkCallback() {
                        @Override
                        public void onSuccess(String resultCode, BaseResponse response) {
                            unlockBackKey();
                            // The choice is cleared, so nothing carries over to the next question.
                            mChooseList.clear();
                           
                            // The reply's msg holds an ExamInfo as JSON; its type field decides
                            // between showing the next question and ending the paper.
                            ExamInfo info = new Gson().fromJson(response.msg,ExamInfo.class);
                            //单题
                            if(info.type.equals("1")){
                                // Only the question detail is swapped in, so the exam ids and
                                // qty_num already held in mExamInfo carry over, and the next
                                // submit uses the new detail_id.
                                mExamInfo.detailMap = info.detailMap;
                                initQuestion(info);
                            }else if(info.type.equals("2")){
                                // The train id is copied in so the result screen has it. This page
                                // is not finished here; its onStop finishes it once the result
                                // screen covers it.
                                info.examination_train_id = mExamInfo.examination_train_id;
                                //试卷最后一题，做完直接结束
                                startActivity(new Intent(ClassroomExamActivity.this,
                                        ResultForExamActivity.class).putExtra("type","exam").putExtra("info",info));
                                
                            }
                        }

                        @Override
                        public void onFailed(String resultCode, BaseResponse response) {
                            unlockBackKey();
                            // A single choice stays in the list with its button still checked, so
                            // the next tap sends it again; a multiple choice is rebuilt on that tap.
                            if (mExamInfo.detailMap.question_type.equals("1")) {
                                mChooseList.clear();
                            }
                            toast(response.msg);
                        }
                    });
        }
    }
    
    /**
     * Countdown that shows the remaining time each tick and ends the exam on the server when it
     * reaches zero.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mRemindTime.setText("00:00");
            
            //考试结束,调用接口结束考试
            finishExamination();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows unpadded minutes and seconds; for example 125000 ms left shows "2 : 5".
            mRemindTime.setText(millisUntilFinished / 60000 + " : "+ (millisUntilFinished%60000)/1000);
        }
    }
    
    /**
     * 时间到请求接口结束考试
     */
    private void finishExamination(){
        // The back key is locked during the request, and each callback unlocks it first.
        lockBackKey();
        SoapNetworkManager.getInstance().finishExamination(this,
                mExamInfo.examination_id, mExamInfo.examination_train_id,
                new NetworkCallback() {
                    @Override
                    public void onSuccess(String resultCode, BaseResponse response) {
                        unlockBackKey();
                        mChooseList.clear();
                        
                        ExamInfo info = new Gson().fromJson(response.msg,ExamInfo.class);
                        // The train id is copied into the reply before it goes to the result
                        // screen, as in the last-question path.
                        info.examination_train_id = mExamInfo.examination_train_id;
                        startActivity(new Intent(ClassroomExamActivity.this,
                                ResultForExamActivity.class).putExtra("type","exam").putExtra("info",info));
                        // Closes the exam page after the result screen is launched.
                        finish();
                    }

                    @Override
                    public void onFailed(String resultCode, BaseResponse response) {
                        unlockBackKey();
                        toast(response.msg);
                    }
                });
    }
    
    /**
     * Multi-select adapter whose rows report check changes back to it, which records them on the
     * AnswerInfo objects.
     */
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
            if (convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_answer,null);
            }
            AnswerInfo info = mAnswerList.get(position);
            AnswerItemView item = (AnswerItemView)convertView.findViewById(R.id.answer_item_view);
            // The row gets its position so that its check callback can name the answer it belongs
            // to.
            item.setAnswerInfo(info,position);
            item.setOnCheckChangeListener(this);
            return convertView;
        }

        @Override
        public void onCheckChange(boolean isChecked, int position) {
            // Writes the choice into the shared AnswerInfo, and saveExaminationDetail reads it
            // from there when building mChooseList.
            mAnswerList.get(position).isChoosed = isChecked;
        }
    }
}
