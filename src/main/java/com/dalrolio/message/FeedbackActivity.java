/*
 * Collects a new feedback entry: a three-level problem category chosen with chained spinners, a
 * free-text description, and the user's name and the current time for reference. Level 1 comes
 * from LocalManager's category list. Choosing an entry at one level refills the next level's list
 * with that entry's item children, puts an "ALL" entry at the head and resets that spinner. The
 * chosen ids and the text go to saveFeedback. On success the screen sets RESULT_OK and closes, and
 * the back handlers also report RESULT_OK once a save has succeeded.
 */
package com.dalrolio.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.FeedBackClass;
import com.dalrolio.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {
    private ActionBar mActionBar;
    private TextView mNameTxt;
    private TextView mTimeTxt;
    private Spinner mTypeSpinner1;
    private EditText mDescribeEdit;
    private TextView mSubmit;

    private Spinner mTypeSpinner2;
    private Spinner mTypeSpinner3;

    /**
     * Selected category id for each level, updated by the spinner listeners and passed as-is to
     * saveFeedback.
     */
    private String mProblemType1;
    private String mProblemType2;
    private String mProblemType3;

    ArrayAdapter<FeedBackClass> problemTypeAdapter1;
    ArrayAdapter<FeedBackClass> problemTypeAdapter2;
    ArrayAdapter<FeedBackClass> problemTypeAdapter3;
    /**
     * Becomes true only in onSuccess; both back handlers read it to decide whether to return
     * RESULT_OK.
     */
    private boolean mDoSave = false;
    /**
     * Filled when the object is constructed, before onCreate, and may be null; init replaces a
     * null with an empty list.
     */
    List<FeedBackClass> infoList1 = LocalManager.getInstance().getProblemTypeInfo();
    /**
     * The adapters wrap these two list objects, so the listeners clear and refill them in place
     * and then call notifyDataSetChanged; replacing a list would leave its adapter showing the old
     * one.
     */
    List<FeedBackClass> infoList2 = new ArrayList<FeedBackClass>();
    List<FeedBackClass> infoList3 = new ArrayList<FeedBackClass>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
        initData();
    }

    private void init() {

        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle(getString(R.string.new_feedback));
        mActionBar.setOnBackListener(this);

        mNameTxt = (TextView) findViewById(R.id.submit_person);
        mTimeTxt = (TextView) findViewById(R.id.submit_time);

        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);

        mTypeSpinner1 = (Spinner) findViewById(R.id.problem_type1);

        mDescribeEdit = (EditText) findViewById(R.id.problem_describe);

        mTypeSpinner1 = (Spinner) findViewById(R.id.problem_type1);
        mTypeSpinner2 = (Spinner) findViewById(R.id.problem_type2);
        mTypeSpinner3 = (Spinner) findViewById(R.id.problem_type3);

        // 分类还没取到时（LocalManager 返回 null），第一级只有"全部"
        if (infoList1 == null) {
            infoList1 = new ArrayList<FeedBackClass>();
        }
        // 第一级分类，追加一个选择全部
        if (infoList1 != null && (infoList1.isEmpty() || !infoList1.get(0).id.equals("ALL"))) {
            // The id test stops a list that already starts with "ALL" from getting a second one.
            // For example, [A, B] becomes [ALL, A, B], while [ALL, A, B] is left as it is.
            infoList1.add(0, new FeedBackClass("ALL", "全部"));
        }
        // ArrayAdapter shows each entry's toString, so that text is what the spinner rows read.
        problemTypeAdapter1 = new ArrayAdapter<FeedBackClass>(FeedbackActivity.this,
                android.R.layout.simple_spinner_item, infoList1);
        problemTypeAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner1.setAdapter(problemTypeAdapter1);

        // 初始化第二，第三级分类
        if (infoList2 == null) {
            infoList2 = new ArrayList<FeedBackClass>();
        }
        if (infoList1.size() > 0) {
            // Seeds level 2 with the children of the first level-1 entry, which after the insert
            // above is the "ALL" entry; the level-1 listener later replaces these with the chosen
            // entry's children.
            infoList2.addAll(infoList1.get(0).item);
        }
        // Level 2 always gets its own "ALL" row here, so it has at least one row even with no
        // children, and position 0 is valid for setSelection.
        infoList2.add(0, new FeedBackClass("ALL", "全部"));
        problemTypeAdapter2 = new ArrayAdapter<FeedBackClass>(FeedbackActivity.this,
                android.R.layout.simple_spinner_item, infoList2);
        problemTypeAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner2.setAdapter(problemTypeAdapter2);
        if (infoList3 == null) {
            infoList3 = new ArrayList<FeedBackClass>();
        }
        if (infoList2.size() > 0) {
            infoList3.addAll(infoList2.get(0).item);
        }
        infoList3.add(0, new FeedBackClass("ALL", "全部"));
        problemTypeAdapter3 = new ArrayAdapter<FeedBackClass>(FeedbackActivity.this,
                android.R.layout.simple_spinner_item, infoList3);
        problemTypeAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner3.setAdapter(problemTypeAdapter3);

        // OnItemSelectedListener函数
        mTypeSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes infoList1 directly, which works because the adapter shows that
                // same list in the same order.
                mProblemType1 = infoList1.get(position).id;

                // 第二级分类
                infoList2.clear();
                infoList2.addAll(infoList1.get(position).item);
                if (infoList2 == null) {
                    infoList2 = new ArrayList<FeedBackClass>();
                }
                // For example, children [X, Y] become [ALL, X, Y]; children that already start
                // with ALL are left unchanged.
                if (infoList2.size() == 0 || !infoList2.get(0).id.equals("ALL")) {
                    infoList2.add(0, new FeedBackClass("ALL", "全部"));
                }
                // Needed because the list was changed in place; without it the spinner keeps
                // drawing the old rows.
                problemTypeAdapter2.notifyDataSetChanged();
                // 回到"全部"，不保留上一级分类下的选择
                mTypeSpinner2.setSelection(0, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // OnItemSelectedListener函数
        mTypeSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The size guard protects get(position); level 3 is refilled the same way level 2
                // is.
                if (infoList2.size() > 0) {
                    mProblemType2 = infoList2.get(position).id;
                    // 第三级分类
                    infoList3.clear();
                    infoList3.addAll(infoList2.get(position).item);
                }
                if (infoList3 == null) {
                    infoList3 = new ArrayList<FeedBackClass>();
                }
                if (infoList3.size() == 0 || !infoList3.get(0).id.equals("ALL")) {
                    infoList3.add(0, new FeedBackClass("ALL", "全部"));
                }
                problemTypeAdapter3.notifyDataSetChanged();
                // Resets level 3 to its "ALL" row whenever level 2 changes.
                mTypeSpinner3.setSelection(0, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mTypeSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (infoList3.size() > 0) {
                    // Level 3 has no further list below it, so only its id is recorded.
                    mProblemType3 = infoList3.get(position).id;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void initData() {
        mNameTxt.setText(UserManager.getInstance().getLoginUser().getUsername());
        // The date pattern comes from a string resource. The time shown is when the screen opened,
        // and it is not among the values passed to saveFeedback.
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.date_time_fromat));
        Date now = new Date(System.currentTimeMillis());
        mTimeTxt.setText(df.format(now));
    }

    @Override
    public void onBackClick() {
        // mDoSave is true only after a successful save, so RESULT_OK tells the caller that a
        // feedback entry was stored.
        if (mDoSave) {
            this.setResult(Activity.RESULT_OK);
        }
        destory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same result rule as onBackClick before the default key handling, so the
        // result is already set if the key closes the activity.
        if (mDoSave) {
            this.setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOtherClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 提交反馈信息
            case R.id.submit:
                String sContent = mDescribeEdit.getText().toString();
                // Only an empty string is rejected. A description of two spaces has length 2 and
                // is submitted.
                if (sContent == null || sContent.isEmpty()) {
                    Toast.makeText(this, "请输入问题描述！", Toast.LENGTH_SHORT).show();
                } else {
                    // Matched by unlockBackKey in both onSuccess and onFailed, so the lock is
                    // released whichever way the request ends.
                    lockBackKey();
                    SoapNetworkManager.getInstance().saveFeedback(this, mProblemType1, mProblemType2,
                            mProblemType3, sContent, new NetworkCallback() {

                                @Override
                                public void onSuccess(String what, BaseResponse response) {
                                    Toast.makeText(FeedbackActivity.this, "保存成功！", Toast.LENGTH_SHORT)
                                            .show();
                                    mDoSave = true;
                                    unlockBackKey();
                                    // The result is set before destory so the caller receives it
                                    // when this screen closes.
                                    FeedbackActivity.this.setResult(Activity.RESULT_OK);
                                    destory();
                                }

                                @Override
                                public void onFailed(String what, BaseResponse response) {
                                    // Shows the response's msg text. mDoSave stays false, so a
                                    // later back press does not return RESULT_OK, and the user can
                                    // edit the entry and submit again.
                                    Toast.makeText(FeedbackActivity.this, response.msg,
                                            Toast.LENGTH_SHORT).show();
                                    mDoSave = false;
                                    unlockBackKey();
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

}
