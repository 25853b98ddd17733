/*
 * Shows one materiel cart entry and lets the user delete it on the server. setMaterielCartInfo
 * fills the image, name and quantity and the optional reason and assigned-guider rows, and keeps
 * the entry for the delete call. Tapping delete sends the entry's cart_detail_id through
 * SoapNetworkManager and locks the host activity's back key until the reply. On success it shows a
 * toast and calls the DeleteListener so the owner can refresh.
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
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.MaterielCartInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.MyPhotoView;

public class MaterielCartItemView extends LinearLayout {
	private MyPhotoView mImg;
	private TextView mName, mDelete;
	private TextView mApplyReason, mApplyName, mCount;
	private LinearLayout mLLApplyReason, mLLApplyName;
	private MaterielCartInfo mInfo;
	private DeleteListener mDeleteListener;

	public MaterielCartItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mImg = (MyPhotoView) findViewById(R.id.materiel_img);
		mName = (TextView) findViewById(R.id.materiel_name);
		mLLApplyReason = (LinearLayout) findViewById(R.id.ll_apply_reason);
		mApplyReason = (TextView) findViewById(R.id.apply_reason);
		mLLApplyName = (LinearLayout) findViewById(R.id.ll_apply_name);
		mApplyName = (TextView) findViewById(R.id.apply_name);
		mCount = (TextView) findViewById(R.id.apply_count);
		mDelete = (TextView) findViewById(R.id.delete);
		mDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMaterielToCart();
			}
		});
	}

	public void setDeleteListener(DeleteListener listener) {
		mDeleteListener = listener;
	}

	public void setMaterielCartInfo(MaterielCartInfo info) {
		mInfo = info;
		if (!TextUtils.isEmpty(info.image_url)) {
			mImg.setImageURI(Uri.parse(info.image_url));
		}

		mName.setText(info.materiel_name);
		// Each optional row is hidden when its value is null or empty and shown with that value
		// otherwise.
		if (TextUtils.isEmpty(info.resaon)) {
			mLLApplyReason.setVisibility(View.GONE);
		} else {
			mLLApplyReason.setVisibility(View.VISIBLE);
			mApplyReason.setText(info.resaon);
		}

		if (TextUtils.isEmpty(info.assign_guider_id)) {
			mLLApplyName.setVisibility(View.GONE);
		} else {
			mLLApplyName.setVisibility(View.VISIBLE);
			mApplyName.setText(info.assign_guider_id);
		}
		mCount.setText(info.qty);
	}

	/**
	 * The context must be a BaseActivity. The back key stays locked while the request runs and is
	 * unlocked in both the success and failure callbacks, and a failure shows the server's
	 * message.
	 */
	private void deleteMaterielToCart() {
		((BaseActivity) getContext()).lockBackKey();
		SoapNetworkManager.getInstance().deleteMaterielToCart(getContext(), mInfo.cart_detail_id, new NetworkCallback() {
			@Override
			public void onSuccess(String resultCode, BaseResponse response) {
				((BaseActivity) getContext()).unlockBackKey();
				ToastUtil.show(getContext(), "删除成功");
				// A DeleteListener must be set before a successful reply arrives.
				mDeleteListener.onDelete();
			}

			@Override
			public void onFailed(String resultCode, BaseResponse response) {
				((BaseActivity) getContext()).unlockBackKey();
				ToastUtil.show(getContext(), response.msg);
			}
		});
	}

	/**
	 * Tells the owner that the entry was removed on the server.
	 */
	public interface DeleteListener {
		void onDelete();
	}
}
