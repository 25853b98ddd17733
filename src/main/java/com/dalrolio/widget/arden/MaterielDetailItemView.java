/*
 * Shows one consumable item in a list row and lets the user add it to a cart.
 * setMaterielDetailInfo fills the image, name and stock, and uses the item's "1" flags to show or
 * hide the reason spinner, the size grid and the name spinner; setRadioBtn lays the sizes onto
 * nine radio buttons whose tags hold each SizeInfo. The radio group listener copies the checked
 * button's size id into mSizeId and shows that size's stock, and the apply button reads that
 * field, both spinners and the count field. It checks them in order, then sends a SOAP request
 * whose success message goes to the count listener. onFinishInflate must run before
 * setMaterielDetailInfo, and that before any click, because both use the views and mInfo.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.adapter.MySpinnerAdapter;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.MaterielDetailInfo;
import com.dalrolio.model.entity.SizeInfo;
import com.dalrolio.model.entity.SpinnerInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.MyPhotoView;
import com.dalrolio.widget.MyRadioGroup;

import java.util.List;

/**
 * 耗材预定商品view
 */
public class MaterielDetailItemView extends LinearLayout {
    private MyPhotoView mImg;
    private TextView mName;
    private TextView mStock;
    /** 申请原因spinner */
    private LinearLayout mLLApplyReason;
    private Spinner mReasonSpinner;
    /** 尺码选择 */
    private LinearLayout mLLSize;
    /** 申请数量 */
    private ForbidEmojiEditText mCount;
    /** 尺码类型按钮组 */
    private MyRadioGroup mRadioGroup;
    private RadioButton mRadioBtn11;
    private RadioButton mRadioBtn12;
    private RadioButton mRadioBtn13;
    private LinearLayout mLLRadio2;
    private RadioButton mRadioBtn21;
    private RadioButton mRadioBtn22;
    private RadioButton mRadioBtn23;
    private LinearLayout mLLRadio3;
    private RadioButton mRadioBtn31;
    private RadioButton mRadioBtn32;
    private RadioButton mRadioBtn33;
    private TextView mApply;
    
    /** 指定他人申请spinner */
    private LinearLayout mLLNameSpinner;
    private Spinner mNameSpinner;
    /**
     * Spinner data is fetched from the LocalManager singleton when the view is constructed, before
     * onFinishInflate attaches these adapters to the spinners.
     */
    private List<SpinnerInfo> mNameSpinnerList = LocalManager.getInstance().getmNameList();
    private MySpinnerAdapter mNameSpinnerAdapter = new MySpinnerAdapter(mNameSpinnerList);
    private List<SpinnerInfo> mReasonSpinnerList = LocalManager.getInstance().getmReasonList();
    private MySpinnerAdapter mReasonSpinnerAdapter = new MySpinnerAdapter(mReasonSpinnerList);
    
    /**
     * Size id of the checked radio button. It is null until a button is checked, and setRadioBtn
     * resets it so a reused row does not carry the previous item's choice.
     */
    private String mSizeId;
    /**
     * The item last bound. addMaterielToCart reads its flags and materiel_id, so it must be set
     * before the apply button is clicked.
     */
    private MaterielDetailInfo mInfo;
    /** 数量改变了 */
    private OnCountChangedListener mOnCountChangedListener;
    
    public MaterielDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mImg = (MyPhotoView) findViewById(R.id.materiel_img);
        mName = (TextView) findViewById(R.id.materiel_name);
        mStock = (TextView) findViewById(R.id.stock);
        /** 申请原因spinner */
        mLLApplyReason = (LinearLayout) findViewById(R.id.ll_apply_reason);
        mReasonSpinner = (Spinner) findViewById(R.id.apply_reason);
        mReasonSpinner.setAdapter(mReasonSpinnerAdapter);
        /** 尺码选择 */
        mLLSize = (LinearLayout) findViewById(R.id.ll_size);
        /** 申请数量 */
        mCount = (ForbidEmojiEditText) findViewById(R.id.apply_count);
        /** 尺码类型按钮组 */
        mRadioGroup = (MyRadioGroup) findViewById(R.id.radio_group);
        mRadioBtn11 = (RadioButton) findViewById(R.id.radio_11);
        mRadioBtn12 = (RadioButton) findViewById(R.id.radio_12);
        mRadioBtn13 = (RadioButton) findViewById(R.id.radio_13);
        mLLRadio2 = (LinearLayout) findViewById(R.id.ll_radio2);
        mRadioBtn21 = (RadioButton) findViewById(R.id.radio_21);
        mRadioBtn22 = (RadioButton) findViewById(R.id.radio_22);
        mRadioBtn23 = (RadioButton) findViewById(R.id.radio_23);
        mLLRadio3 = (LinearLayout) findViewById(R.id.ll_radio3);
        mRadioBtn31 = (RadioButton) findViewById(R.id.radio_31);
        mRadioBtn32 = (RadioButton) findViewById(R.id.radio_32);
        mRadioBtn33 = (RadioButton) findViewById(R.id.radio_33);
        // The chain takes the first checked button in grid order and reads the SizeInfo that
        // setRadioBtn stored as its tag. If no button is checked, as right after setRadioBtn
        // clears them, nothing changes. Example: checking the fifth size (mRadioBtn22) sets
        // mSizeId to that entry's size_id and shows its stock.
        mRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (mRadioBtn11.isChecked()) {
                    mSizeId = ((SizeInfo) mRadioBtn11.getTag()).size_id;
                    mStock.setText("库存: " + ((SizeInfo) mRadioBtn11.getTag()).stock);
                } else if (mRadioBtn12.isChecked()) {
                    mSizeId = ((SizeInfo) mRadioBtn12.getTag()).size_id;
                    mStock.setText("库存: " + ((SizeInfo) mRadioBtn12.getTag()).stock);
                } else if (mRadioBtn13.isChecked()) {
                    mSizeId = ((SizeInfo) mRadioBtn13.getTag()).size_id;
                    mStock.setText("库存: " + ((SizeInfo) mRadioBtn13.getTag()).stock);
                } else if (mRadioBtn21.isChecked()) {
                    mSizeId = ((SizeInfo) mRadioBtn21.getTag()).size_id;
                    mStock.setText("库存: " + ((SizeInfo) mRadioBtn21.getTag()).stock);
                } else if (mRadioBtn22.isChecked()) {
                    mSizeId = ((SizeInfo) mRadioBtn22.getTag()).size_id;
                    mStock.setText("库存: " + ((SizeInfo) mRadioBtn22.getTag()).stock);
                } else if (mRadioBtn23.isChecked()) {
                    mSizeId = ((SizeInfo) mRadioBtn23.getTag()).size_id;
                    mStock.setText("库存: " + ((SizeInfo) mRadioBtn23.getTag()).stock);
                } else if (mRadioBtn31.isChecked()) {
                    mSizeId = ((SizeInfo) mRadioBtn31.getTag()).size_id;
                    mStock.setText("库存: " + ((SizeInfo) mRadioBtn31.getTag()).stock);
                } else if (mRadioBtn32.isChecked()) {
                    mSizeId = ((SizeInfo) mRadioBtn32.getTag()).size_id;
                    mStock.setText("库存: " + ((SizeInfo) mRadioBtn32.getTag()).stock);
                } else if (mRadioBtn33.isChecked()) {
                    mSizeId = ((SizeInfo) mRadioBtn33.getTag()).size_id;
                    mStock.setText("库存: " + ((SizeInfo) mRadioBtn33.getTag()).stock);
                }
            }
        });
        
        mApply = (TextView) findViewById(R.id.apply);
        mApply.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                addMaterielToCart();
            }
        });
        
        /** 指定他人申请spinner */
        mLLNameSpinner = (LinearLayout) findViewById(R.id.ll_name_spinner);
        mNameSpinner = (Spinner) findViewById(R.id.name_spinner);
        mNameSpinner.setAdapter(mNameSpinnerAdapter);
    }
    
    public void setOnCountChangedListener(OnCountChangedListener onCountChangedListener) {
        this.mOnCountChangedListener = onCountChangedListener;
    }

    /**
     * Receives the response message after a successful add to cart. MaterielItemView's adapter
     * implements it and forwards the text to its own listener.
     */
    public interface OnCountChangedListener {
        void onCountChanged(String count);
    }
    
    /**
     * Binds an item. A reused row is bound again with another item, so each optional section is
     * explicitly shown or hidden rather than left as it was. A section is shown only when its
     * field equals "1"; any other value, including null, hides it.
     */
    public void setMaterielDetailInfo(MaterielDetailInfo info) {
        mInfo = info;
        if (!TextUtils.isEmpty(info.image_url)) {
            mImg.setImageURI(Uri.parse(info.image_url));
        }
        mName.setText(info.materiel_name);
        mStock.setText("库存: " + info.stock);
        if ("1".equals(info.flag)) {
            mLLApplyReason.setVisibility(View.VISIBLE);
        } else {
            mLLApplyReason.setVisibility(View.GONE);
        }
        if ("1".equals(info.is_size)) {
            mLLSize.setVisibility(View.VISIBLE);
            // Rebuilding the grid also clears mSizeId, so a new size must be picked for this item
            // before applying.
            setRadioBtn(info.size_list);
        } else {
            mLLSize.setVisibility(View.GONE);
        }
        if ("1".equals(info.assign_guider)) {
            mLLNameSpinner.setVisibility(View.VISIBLE);
            // Refreshes the name spinner from its list, which may have changed since the adapter
            // was created.
            mNameSpinnerAdapter.notifyDataSetChanged();
        } else {
            mLLNameSpinner.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds the request from the bound item and the current widget state. Checks run in the order
     * size, reason, quantity, and the first failure shows a toast and sends nothing. Fields whose
     * section is off stay null. Example: an item with is_size "1" and no size checked stops at the
     * size toast even when a count is typed.
     */
    private void addMaterielToCart() {
        String guidance_id = null;
        String size_id = null;
        String reason = null;
        // The guide id comes from the tag of the spinner's selected row view. It is skipped when
        // there is no row view or tag, so guidance_id can stay null even when the section is
        // shown.
        if ("1".equals(mInfo.assign_guider) && mNameSpinner.getSelectedView() != null && mNameSpinner.getSelectedView().getTag() != null) {
            guidance_id = ((SpinnerInfo) mNameSpinner.getSelectedView().getTag()).id;
        }
        // The quantity is sent as trimmed text; only emptiness is checked below, not whether it is
        // a number.
        String qty = mCount.getText().toString().trim();
        String meteriel_id = mInfo.materiel_id;
        if ("1".equals(mInfo.is_size)) {
            size_id = mSizeId;
            if (TextUtils.isEmpty(size_id)) {
                ToastUtil.show(getContext(), "请选择尺码");
                return;
            }
        }
        if ("1".equals(mInfo.flag)) {
            reason = ((SpinnerInfo) mReasonSpinner.getSelectedView().getTag()).value;
            // A selected value of "请选择" is treated as no reason chosen and blocks the request.
            if ("请选择".equals(reason)) {
                ToastUtil.show(getContext(), "请选择申请原因");
                return;
            }
        }
        if (TextUtils.isEmpty(qty)) {
            ToastUtil.show(getContext(), "请填写申请数量");
        } else {
            // The result arrives through NetworkCallback. On success the response msg goes to the
            // count listener, which MaterielItemView relays upward; on failure the msg is shown as
            // a toast.
            SoapNetworkManager.getInstance().addMaterielToCart(getContext(), meteriel_id, qty,
                    size_id, reason, guidance_id,
                    new NetworkCallback() {
                        
                        @Override
                        public void onSuccess(String resultCode, BaseResponse response) {
                            mOnCountChangedListener.onCountChanged(response.msg);
                            ToastUtil.show(getContext(), "添加成功");
                        }

                        @Override
                        public void onFailed(String resultCode, BaseResponse response) {
                            ToastUtil.show(getContext(), response.msg);
                        }
                    });
        }
    }
    
    /**
     * Places up to nine sizes on a 3x3 grid. Indexes 0-2 fill the first row, 3-5 the second
     * (mLLRadio2 is shown at index 3), and 6-8 the third. Entries past index 8 are ignored.
     * A recycled row may show another item first, so every button is unchecked and hidden and
     * the picked size is dropped before the new sizes are placed. Example: 4 sizes fill row one
     * and only mRadioBtn21 in row two.
     */
    private void setRadioBtn(List<SizeInfo> list) {
        mSizeId = null;
        for (RadioButton button : new RadioButton[]{mRadioBtn11, mRadioBtn12, mRadioBtn13, mRadioBtn21,
                mRadioBtn22, mRadioBtn23, mRadioBtn31, mRadioBtn32, mRadioBtn33}) {
            button.setChecked(false);
            button.setVisibility(View.GONE);
        }
        mLLRadio2.setVisibility(View.GONE);
        mLLRadio3.setVisibility(View.GONE);
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                mRadioBtn11.setVisibility(View.VISIBLE);
                mRadioBtn11.setText(list.get(i).size_name);
                mRadioBtn11.setTag(list.get(i));
            } else if (i == 1) {
                mRadioBtn12.setVisibility(View.VISIBLE);
                mRadioBtn12.setText(list.get(i).size_name);
                mRadioBtn12.setTag(list.get(i));
            } else if (i == 2) {
                mRadioBtn13.setVisibility(View.VISIBLE);
                mRadioBtn13.setText(list.get(i).size_name);
                mRadioBtn13.setTag(list.get(i));
            } else if (i == 3) {
                mLLRadio2.setVisibility(View.VISIBLE);
                mRadioBtn21.setVisibility(View.VISIBLE);
                mRadioBtn21.setText(list.get(i).size_name);
                mRadioBtn21.setTag(list.get(i));
            } else if (i == 4) {
                mRadioBtn22.setVisibility(View.VISIBLE);
                mRadioBtn22.setText(list.get(i).size_name);
                mRadioBtn22.setTag(list.get(i));
            } else if (i == 5) {
                mRadioBtn23.setVisibility(View.VISIBLE);
                mRadioBtn23.setText(list.get(i).size_name);
                mRadioBtn23.setTag(list.get(i));
            } else if (i == 6) {
                mLLRadio3.setVisibility(View.VISIBLE);
                mRadioBtn31.setVisibility(View.VISIBLE);
                mRadioBtn31.setText(list.get(i).size_name);
                mRadioBtn31.setTag(list.get(i));
            } else if (i == 7) {
                mRadioBtn32.setVisibility(View.VISIBLE);
                mRadioBtn32.setText(list.get(i).size_name);
                mRadioBtn32.setTag(list.get(i));
            } else if (i == 8) {
                mRadioBtn33.setVisibility(View.VISIBLE);
                mRadioBtn33.setText(list.get(i).size_name);
                mRadioBtn33.setTag(list.get(i));
            }
        }
    }
}
