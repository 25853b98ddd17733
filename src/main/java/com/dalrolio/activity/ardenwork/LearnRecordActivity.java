/*
 * Lists the user's learning records and lets a search text filter them. The list loads once on
 * creation with no filter. It loads again whenever the search field fires its search action or an
 * Enter key event, using the trimmed text. Each successful reply clears the search field and
 * replaces the whole record list, which MyListAdapter reads through the mRecordList field.
 */
package com.dalrolio.activity.ardenwork;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.RecordInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.LearnRecordItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录
 */
public class LearnRecordActivity extends BaseActivity implements ActionBar.OnBackListener {

    /** 标题栏 */
    private ActionBar mActionBar;
    /** 搜索 */
    private ForbidEmojiEditText mSearch;
    /** 列表 */
    private MyListView mListView;

    private MyListAdapter mListAdapter = new MyListAdapter();

    /**
     * This list is replaced rather than refilled on each reply. Because the adapter always reads
     * this field, it sees the new list after notifyDataSetChanged.
     */
    private List<RecordInfo> mRecordList = new ArrayList<RecordInfo>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_record);

        // 输入框默认不弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        init();
    }

    /**
     * 初始化操作
     */
    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("学习记录");
        mActionBar.setOnBackListener(this);

        mSearch = (ForbidEmojiEditText) findViewById(R.id.search);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or an Enter key event triggers a query. The
                // event can be null for plain IME actions, which is why it is checked before its
                // key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    queryTrainingExaminationList(mSearch.getText().toString().trim());
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        mListView = (MyListView) findViewById(R.id.my_list_view);
        mListView.setAdapter(mListAdapter);

        // A null filter asks for the unfiltered list when the screen is first shown.
        queryTrainingExaminationList(null);
    }

    // 刷新数据
    private void queryTrainingExaminationList(String content) {
        // The back key lock is released in both callbacks, whether the request succeeds or fails.
        lockBackKey();
        SoapNetworkManager.getInstance().queryTrainingExaminationList(this, content, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // The search box is emptied even though the filter stays in effect. For example,
                // searching "abc" shows the matching records under an empty box.
                mSearch.setText("");
                mRecordList.clear();
                // The parsed reply becomes the new list object. The clear() above only empties the
                // previous instance.
                mRecordList = new Gson().fromJson(response.msg, new TypeToken<List<RecordInfo>>() {
                }.getType());
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                // On failure the previous records and the typed search text are both left in
                // place.
                toast(response.msg);
            }
        });
    }

    /**
     * 学习记录列表适配器
     */
    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Row views are inflated only when none is offered for reuse. Every call rebinds
                // the LearnRecordItemView to the record at this position.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_learn_record, null);
            }

            RecordInfo info = mRecordList.get(position);
            LearnRecordItemView view = (LearnRecordItemView) convertView.findViewById(R.id.learn_record_item_view);
            view.setRecordInfo(info);
            return convertView;
        }
    }

    @Override
    public void onBackClick() {
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() { }

}
