/*
 * Course screen for one training item: it shows the item's page in a WebView and offers three
 * buttons for preview, exam and feedback. The TrainInfo from the "info" extra drives everything:
 * its title names the action bar, its URL fills the WebView, and its three date pairs gate the
 * buttons. A click whose window contains the current time sends a SOAP query keyed by
 * examination_train_id, calling lockBackKey() before it and unlockBackKey() in both reply paths.
 * Each reply is parsed from JSON and, by its type field, opens either the task screen or
 * ResultForExamActivity in a matching mode.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.ExamInfo;
import com.dalrolio.model.entity.TrainInfo;
import com.dalrolio.model.entity.TrainingFeedbackInfo;
import com.dalrolio.model.entity.TrainingPerviewInfo;
import com.dalrolio.widget.ActionBar;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreviewBeforeClassActivity extends BaseActivity implements ActionBar.OnBackListener,View.OnClickListener {

	/**
	 * Set once in init and read by the click handler and all three reply handlers; it is null when
	 * the "info" extra is absent.
	 */
	private TrainInfo mTrainInfo;
	
	private ActionBar mActionBar;
	private TextView mPerviewBeforeClass;
	private TextView mGotoExam;
	private TextView mTrainFeedback;
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_preview_before_class);
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
		// The "info" extra may be absent or have no title. The action bar then falls back to a
		// fixed title; with no extra no page is loaded and the buttons find no time window.
		mTrainInfo = (TrainInfo) getIntent().getSerializableExtra("info");
		
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		if(mTrainInfo!=null&&mTrainInfo.title!=null){
			mActionBar.setTitle(mTrainInfo.title);
		}else{
			mActionBar.setTitle("培训课程");
		}
		
		mActionBar.setOnBackListener(this);
		
		mPerviewBeforeClass = (TextView) findViewById(R.id.perview_before_class);
		mGotoExam = (TextView) findViewById(R.id.goto_exam);
		mTrainFeedback = (TextView) findViewById(R.id.train_feedback);
		
		mPerviewBeforeClass.setOnClickListener(this);
		mGotoExam.setOnClickListener(this);
		mTrainFeedback.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.web_view);
		// JavaScript is enabled below, so bridges of these names are removed before any page
		// loads.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");

		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		// Cached content is used whenever present, even if stale, and the network is used only
		// when nothing is cached.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);

		 // getSettings() returns the settings owned by this WebView, so these calls change the
		 // same settings as ws and the repeated calls only restate values already set.
		 WebSettings webSettings = mWebView.getSettings();  
	      //设置WebView属性，能够执行Javascript脚本  
	      webSettings.setJavaScriptEnabled(true);          
	      //设置可以支持缩放   
	      webSettings.setSupportZoom(true);   
	      //设置出现缩放工具   
	      webSettings.setBuiltInZoomControls(true);  
	      //扩大比例的缩放   
	      webSettings.setUseWideViewPort(true);  
	      // Pinch zoom stays on while the on-screen zoom buttons are hidden.
	      webSettings.setDisplayZoomControls(false);  
	      // The page opens at 70 percent scale.
	      mWebView.setInitialScale(70);
	      ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		if(mTrainInfo!=null){
			mWebView.loadUrl(mTrainInfo.training_html_url);
		}
	}
	
	@Override
	public void onBackClick() {
		ActivityStackManager.getInstance().popActivity(this);
	}

	@Override
	public void onOtherClick() {
		
	}
	
	/**
	 * Returns true only when the current time lies strictly between the two parsed times, so a
	 * time equal to either bound gives false. Strings are read as "yyyy-MM-dd HH:mm:ss" in the
	 * device's default time zone, and a string that fails to parse throws, is caught, and yields
	 * false.
	 */
	public static boolean isBetweenDate(String beginDate,String endDate){
	 	boolean flag=false;
	 	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date begin = df.parse(beginDate);
			Date end = df.parse(endDate);
			Date now = new Date();
			System.out.println(begin);
			System.out.println(end);
			System.out.println(now);
			if (now.getTime() > begin.getTime() && now.getTime() < end.getTime()) {
				flag=true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}		
		return flag;
	}
	
	/**
	 * 培训反馈
	 */
	private void queryTrainingFeedback(){
      // The back key stays locked until FeedbackCallback calls unlockBackKey(), which it does on
      // success and on failure alike.
      lockBackKey();
	 	// mTrainInfo is non-null here because onClick calls this only after checking it.
	 	SoapNetworkManager.getInstance().queryTrainingFeedback(this, 
	 			mTrainInfo.examination_train_id, new FeedbackCallback());
	}
	
	/**
	 * Fetches the exam for this course. A reply of type "1" opens the exam, type "2" opens its
	 * result in "exam" mode, and any other type only unlocks the back key.
	 */
	private void queryExamination(){
		lockBackKey();
	 	SoapNetworkManager.getInstance().queryExamination(this, 
	 			mTrainInfo.examination_train_id, new NetworkCallback() {
					@Override
					public void onSuccess(String resultCode, BaseResponse response) {
						unlockBackKey();
						// response.msg carries the JSON body, and the id and title are copied in
						// from mTrainInfo before the object is passed on as the "info" extra.
						ExamInfo examInfo = new Gson().fromJson(response.msg, ExamInfo.class);
						examInfo.examination_train_id = mTrainInfo.examination_train_id;
						examInfo.exam_name = mTrainInfo.title; 
						if(examInfo.type.equals("1")){
							startActivity(new Intent(PreviewBeforeClassActivity.this,ClassroomExamActivity.class).
									putExtra("info", examInfo).putExtra("title", mTrainInfo.title));
						}else if(examInfo.type.equals("2")){
							examInfo.examination_train_id = mTrainInfo.examination_train_id;
							startActivity(new Intent(PreviewBeforeClassActivity.this,
									ResultForExamActivity.class).putExtra("type", "exam").putExtra("info", examInfo));
						}
					}
					
					@Override
					public void onFailed(String resultCode,BaseResponse response) {
						unlockBackKey();
						toast(response.msg);
					}
				});
	}
	
	/**
	 * Follows the same lock, query, unlock pattern as the other two queries, with the reply
	 * handled by PreviewCallback.
	 */
	private void queryTrainingPreview(){
		lockBackKey();
	 	SoapNetworkManager.getInstance().queryTrainingPreview(this, 
	 			mTrainInfo.examination_train_id, new PreviewCallback());
	}

	
	/**
	 * Handles the preview reply. Type "1" opens the preview quiz, type "2" the result screen in
	 * "preview" mode, and any other type does nothing.
	 */
	class PreviewCallback implements NetworkCallback{

		@Override
		public void onSuccess(String resultCode, BaseResponse response) {
			unlockBackKey();
			TrainingPerviewInfo info = new Gson().fromJson(response.msg, TrainingPerviewInfo.class);
			info.examination_train_id = mTrainInfo.examination_train_id;
			info.exam_name = mTrainInfo.title;
			if(info.type.equals("1")){
				startActivity(new Intent(PreviewBeforeClassActivity.this,PerviewExamActivity.class)
						.putExtra("info", info).putExtra("title", mTrainInfo.title));
			}else if(info.type.equals("2")){
				startActivity(new Intent(PreviewBeforeClassActivity.this,ResultForExamActivity.class)
						.putExtra("type", "preview").putExtra("info", info));
			}
		}

		@Override
		public void onFailed(String resultCode, BaseResponse response) {
			unlockBackKey();
			toast(response.msg);
		}
		
	}
	
	/**
	 * Handles the feedback reply: type "1" opens the feedback form with the course title, type "2"
	 * opens the result screen in "feedback" mode, and any other type does nothing.
	 */
	class FeedbackCallback implements NetworkCallback{

		@Override
		public void onSuccess(String resultCode, BaseResponse response) {
			unlockBackKey();
			TrainingFeedbackInfo info = new Gson().fromJson(response.msg, TrainingFeedbackInfo.class);
			info.examination_train_id = mTrainInfo.examination_train_id;
			info.exam_name = mTrainInfo.title;
			if(info.type.equals("1")){
				startActivity(new Intent(PreviewBeforeClassActivity.this,
						AfterSchoolFeedbackActivity.class).putExtra("info", info).putExtra("title", mTrainInfo.title));
			}else if(info.type.equals("2")){
				startActivity(new Intent(PreviewBeforeClassActivity.this,
						ResultForExamActivity.class).putExtra("type", "feedback").putExtra("info", info));
			}
		}

		@Override
		public void onFailed(String resultCode, BaseResponse response) {
			unlockBackKey();
			toast(response.msg);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each button checks its own begin and end dates. A missing TrainInfo, a missing date or a
		// current time outside the window shows a toast instead of sending a request.
		switch (v.getId()) {
		case R.id.perview_before_class:
			if(mTrainInfo!=null&&mTrainInfo.preview_begin_date!=null&&mTrainInfo.preview_end_date!=null
				&&isBetweenDate(mTrainInfo.preview_begin_date, mTrainInfo.preview_end_date)){
				queryTrainingPreview();
				}else{
					toast("当前不在课前预习时间内");
				}
			break;

		case R.id.goto_exam:
			if(mTrainInfo!=null&&mTrainInfo.examin_begin_date!=null&&mTrainInfo.examin_end_date!=null
			&&isBetweenDate(mTrainInfo.examin_begin_date, mTrainInfo.examin_end_date)){
				queryExamination();
			}else{
				toast("当前不在考试时间内");
			}
			break;
			
		case R.id.train_feedback:
			if(mTrainInfo!=null&&mTrainInfo.feedback_begin_date!=null&&mTrainInfo.feedback_end_date!=null
			&&isBetweenDate(mTrainInfo.feedback_begin_date, mTrainInfo.feedback_end_date))
				queryTrainingFeedback();
			else
				toast("当前不在培训反馈时间内");
			break;
			
		default:
			break;
		}
	}
	
}
