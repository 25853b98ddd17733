/*
 * Monthly-reading screen: it shows a TrainInfo page in a WebView with one button that starts the
 * month's exam. The "info" extra supplies the title, page URL and exam date window. When the
 * current time falls inside that window, a click sends a SOAP query keyed by examination_train_id,
 * calling lockBackKey() before it and unlockBackKey() in both reply paths. The JSON reply's type
 * field opens either ReadMonthlyExamActivity or ResultForExamActivity in "exam" mode.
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
import com.dalrolio.widget.ActionBar;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReadMonthlyActivity extends BaseActivity implements ActionBar.OnBackListener,View.OnClickListener {

	private ActionBar mActionBar;
	private TextView mGotoExam;
	private WebView mWebView;
	/**
	 * Null when the "info" extra is absent; the click handler checks this before any query reads
	 * it.
	 */
	private TrainInfo mTrainInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_read_monthly);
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
			mActionBar.setTitle("每月一读");
		}
		mActionBar.setOnBackListener(this);
		mGotoExam = (TextView) findViewById(R.id.goto_exam);
		mGotoExam.setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.web_view);
		// Bridges of these names are removed because JavaScript is enabled for the loaded page.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");

		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);

		 // This is the same settings object as ws, so these calls repeat or extend the
		 // configuration above. Zoom is allowed without on-screen buttons, and the page opens at
		 // 70 percent scale.
		 WebSettings webSettings = mWebView.getSettings();  
	      //设置WebView属性，能够执行Javascript脚本  
	      webSettings.setJavaScriptEnabled(true);          
	      //设置可以支持缩放   
	      webSettings.setSupportZoom(true);   
	      //设置出现缩放工具   
	      webSettings.setBuiltInZoomControls(true);  
	      //扩大比例的缩放   
	      webSettings.setUseWideViewPort(true);  
	      webSettings.setDisplayZoomControls(false);  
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
	 * Same check as in PreviewBeforeClassActivity: true only when now is strictly after the begin
	 * time and strictly before the end time, both read as "yyyy-MM-dd HH:mm:ss" in the default
	 * time zone. A string that fails to parse is caught and gives false.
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
	 * Reached only from onClick after mTrainInfo and its exam window have been checked, so the id
	 * read here comes from a non-null object.
	 */
	private void queryMonthlyExamination(){
		lockBackKey();
	 	SoapNetworkManager.getInstance().queryMonthlyExamination(this, 
	 			mTrainInfo.examination_train_id, new NetworkCallback() {
					@Override
					public void onSuccess(String resultCode, BaseResponse response) {
						unlockBackKey();
						ExamInfo examInfo = new Gson().fromJson(response.msg, ExamInfo.class);
						examInfo.examination_train_id = mTrainInfo.examination_train_id;
						examInfo.exam_name = mTrainInfo.title; 
						// Type "1" starts the exam with the course title, type "2" shows the
						// result screen in "exam" mode, and any other type only unlocks the back
						// key.
						if(examInfo.type.equals("1")){
							startActivity(new Intent(ReadMonthlyActivity.this,ReadMonthlyExamActivity.class).
									putExtra("info", examInfo).putExtra("title", mTrainInfo.title));
						}else if(examInfo.type.equals("2")){
							examInfo.examination_train_id = mTrainInfo.examination_train_id;
							startActivity(new Intent(ReadMonthlyActivity.this,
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_exam:
			// A missing TrainInfo, a missing date or a time outside the window shows a toast and
			// sends nothing.
			if(mTrainInfo!=null&&mTrainInfo.examin_begin_date!=null&&mTrainInfo.examin_end_date!=null
				&&isBetweenDate(mTrainInfo.examin_begin_date, mTrainInfo.examin_end_date)){
				queryMonthlyExamination();
			}else{
				toast("当前不在考试时间内");
			}
			break;
		default:
			break;
		}
	}
	
}
