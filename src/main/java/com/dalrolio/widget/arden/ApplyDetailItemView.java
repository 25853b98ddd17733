/*
 * A detail row for one requested materiel item showing its image, name, optional reason, optional
 * assigned guider, quantity, check status and check memo. Views are bound in onFinishInflate, and
 * setMaterielCartInfo fills them from a MaterielCartInfo, hiding the reason and guider rows when
 * their text is empty.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.MaterielCartInfo;
import com.dalrolio.widget.MyPhotoView;

public class ApplyDetailItemView extends LinearLayout {
	
	private MyPhotoView mImg;
	private TextView mName;
	private LinearLayout mLLApplyReason;
	private TextView mApplyReason;
	private LinearLayout mLLApplyBa;
	private TextView mApplyBa;
	private TextView mCount;
	private TextView mCheckStatus;
	private TextView mCheckMemo;
	private MaterielCartInfo mInfo;

	public ApplyDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mImg = (MyPhotoView) findViewById(R.id.materiel_img);
		mName = (TextView) findViewById(R.id.materiel_name);
		mLLApplyReason = (LinearLayout) findViewById(R.id.ll_apply_reason);
		mApplyReason = (TextView) findViewById(R.id.apply_reason);
		mLLApplyBa = (LinearLayout) findViewById(R.id.ll_apply_ba);
		mApplyBa = (TextView) findViewById(R.id.apply_ba);
		mCount = (TextView) findViewById(R.id.apply_count);
		mCheckStatus = (TextView) findViewById(R.id.check_status);
		mCheckMemo = (TextView) findViewById(R.id.check_memo);
	}

	public void setMaterielCartInfo(MaterielCartInfo info,boolean flag) {
		mInfo = info;
		// An empty or null URL leaves the image untouched, so a reused row keeps whatever picture
		// it showed before.
		if(!TextUtils.isEmpty(info.image_url)){
		mImg.setImageURI(Uri.parse(info.image_url));
		}
		mName.setText(info.materiel_name);
		// The whole container, label included, is hidden rather than just the text; the VISIBLE
		// branch is needed because a reused row may have been hidden for an earlier item.
		if(TextUtils.isEmpty(info.resaon)){
			mLLApplyReason.setVisibility(View.GONE);
		}else{
			mLLApplyReason.setVisibility(View.VISIBLE);
			mApplyReason.setText(info.resaon);
		}
		// Same rule for the assigned guider, whose id string is shown as it stands.
		if(TextUtils.isEmpty(info.assign_guider_id)){
			mLLApplyBa.setVisibility(View.GONE);
		}else{
			mLLApplyBa.setVisibility(View.VISIBLE);
			mApplyBa.setText(info.assign_guider_id);
		}
		mCount.setText(info.qty);
		mCheckStatus.setText(info.check_status);
		mCheckMemo.setText(info.check_memo);
	}
}
