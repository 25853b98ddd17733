/*
 * Shows one level of a training category tree as a list and routes each tap by the entry's
 * cat_type. The entries and their parent category arrive as the Serializable extras "catgory" and
 * "cat_info". init() loads these into mCatgoryList, which the inner adapter reads on every call. A
 * tap on a type "0" or "1" entry fetches its children through queryCatgory(), which starts another
 * TrainingActivity or a TrainingDetailActivity carrying the same two extras, so deeper levels
 * reuse these screens. Other types open fixed screens or a URL.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalrolio.R;
import com.dalrolio.activity.FullScreenActivity;
import com.dalrolio.activity.WebViewActivity;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.CatgoryInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.TrainingItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainingActivity extends BaseActivity implements ActionBar.OnBackListener, AdapterView.OnItemClickListener {

    private ActionBar mActionBar;
    private MyListView mCatgoryListView;
    /**
     * The adapter is created once and reads mCatgoryList through the outer instance, so init() can
     * replace the list reference and only needs notifyDataSetChanged() afterwards.
     */
    private MyListAdapter mListAdapter = new MyListAdapter();
    private List<CatgoryInfo> mCatgoryList = new ArrayList<CatgoryInfo>();
    private CatgoryInfo mParentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);

        init();
    }

    private void init(){
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("学习培训");
        mActionBar.setOnBackListener(this);

        mCatgoryListView = (MyListView) findViewById(R.id.list_training);
        mCatgoryListView.setAdapter(mListAdapter);
        mCatgoryListView.setOnItemClickListener(this);

        // Both extras are optional. Without "catgory" the list stays empty, and without "cat_info"
        // the default title set above remains.
        if(getIntent() != null && getIntent().getSerializableExtra("catgory") != null){
            // Raw cast from the extra; the elements are expected to be CatgoryInfo, as
            // queryCatgory() puts them there.
            mCatgoryList = (List) getIntent().getSerializableExtra("catgory");
            mListAdapter.notifyDataSetChanged();
        }

        if(getIntent() != null && getIntent().getSerializableExtra("cat_info") != null){
            mParentInfo = (CatgoryInfo)getIntent().getSerializableExtra("cat_info");
            mActionBar.setTitle(mParentInfo.cat_name);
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
     * Reuses the recycled row view when one is given; item ids are simply positions.
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCatgoryList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCatgoryList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflating with a null parent means the row root's layout attributes are not
                // resolved against the list.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_training, null);
            }

            CatgoryInfo catgory = mCatgoryList.get(i);

            TrainingItemView catgoryItemView = (TrainingItemView) view.findViewById(R.id.training_item_view);
            catgoryItemView.setmCatgoryInfo(catgory);

            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The entry is read from the clicked row's tag, not from position i, so the row's root
        // view has to carry its CatgoryInfo as tag.
        CatgoryInfo catgoryInfo = (CatgoryInfo) view.getTag();

        // A null or empty cat_type, or any value other than "0" to "9", makes the tap do nothing.
        if(catgoryInfo.cat_type != null && !catgoryInfo.cat_type.equals("")){

            //目录
            if(catgoryInfo.cat_type.equals("0")){
                // Types "0" and "1" both load the children first. queryCatgory() then picks the
                // next screen from this same cat_type once the reply arrives.
                queryCatgory(catgoryInfo);
            }else if(catgoryInfo.cat_type.equals("1")){

                queryCatgory(catgoryInfo);

            }else if(catgoryInfo.cat_type.equals("2")){
                // Type "2" shows product_html_url with the entry's name as title. Type "9" below
                // passes dynamic_linking to the full-screen view without a title.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("title", catgoryInfo.cat_name)
                        .putExtra("url", catgoryInfo.product_html_url));
            }else if(catgoryInfo.cat_type.equals("3")){

                // Only type "3" passes an identifier onward; TrainingListActivity loads its
                // trainings by this cat_id.
                startActivity(new Intent(this, TrainingListActivity.class).putExtra("cat_id",catgoryInfo.cat_id));

            }else if(catgoryInfo.cat_type.equals("4")){
                startActivity(new Intent(this, ReadMonthlyListActivity.class));

            }else if(catgoryInfo.cat_type.equals("5")){
                startActivity(new Intent(this, CounterCoachHeaderActivity.class));

            }else if(catgoryInfo.cat_type.equals("6")){
                startActivity(new Intent(this, CounterCoachQueryActivity.class));

            }else if(catgoryInfo.cat_type.equals("7")){
                startActivity(new Intent(this, MaterielApplyActivity.class));

            }else if(catgoryInfo.cat_type.equals("8")){
                startActivity(new Intent(this, MaterielDeliveryActivity.class));
            }else if(catgoryInfo.cat_type.equals("9")){
                Intent intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra("url", catgoryInfo.dynamic_linking);
                startActivity(intent);
            }
        }
    }

    private void queryCatgory(final CatgoryInfo info){

        // The back key stays locked while the request runs. Each callback unlocks it first, so
        // both success and failure release it.
        lockBackKey();
        SoapNetworkManager.getInstance().queryProduct(this, info.cat_id, new NetworkCallback() {

            public void onSuccess(String requestCode, BaseResponse result) {
                unlockBackKey();

                // The reply's msg holds a JSON array of CatgoryInfo. The TypeToken lets Gson build
                // typed elements rather than generic maps.
                List<CatgoryInfo> catgoryList = new Gson().fromJson(result.msg, new TypeToken<ArrayList<CatgoryInfo>>() {
                }.getType());

                if (catgoryList.size() > 0) {
                    // Only the last entry has line_show cleared. For example, with three children,
                    // index 2 is cleared. An empty array skips this.
                    catgoryList.get(catgoryList.size() - 1).line_show = false;
                }

                // These are two separate ifs, but cat_type cannot equal both values, so at most
                // one screen starts. The tapped entry becomes that screen's cat_info and title.
                if(info.cat_type.equals("0")){
                    startActivity(new Intent(TrainingActivity.this, TrainingActivity.class).putExtra("cat_info", info)
                            .putExtra("catgory", (Serializable) catgoryList));
                }if(info.cat_type.equals("1")){
                    startActivity(new Intent(TrainingActivity.this, TrainingDetailActivity.class).putExtra("cat_info", info)
                            .putExtra("catgory", (Serializable) catgoryList));
                }



            }

            public void onFailed(String requestCode, BaseResponse result) {
                unlockBackKey();
                // On failure the server's msg is shown as a toast and no screen opens.
                ToastUtil.show(TrainingActivity.this, result.msg);
            }
        });

    }


}
