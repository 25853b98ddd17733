/*
 * Shows a category's children under a header image and routes each tap by cat_type the same way
 * the list screen does. The child entries and the parent category arrive as the Serializable
 * extras "catgory" and "cat_info". The parent supplies the title and, when cat_child_icon is
 * non-empty, the header image URI. Taps on type "0" or "1" entries fetch children through
 * queryCatgory(), which opens a TrainingActivity for "0" or another TrainingDetailActivity for
 * "1", passing the same two extras. Other types open fixed screens, TrainingListActivity by
 * cat_id, or a URL.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.net.Uri;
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
import com.dalrolio.widget.MyPhotoView;
import com.dalrolio.widget.arden.TrainingDetailItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainingDetailActivity extends BaseActivity implements ActionBar.OnBackListener, AdapterView.OnItemClickListener{

    private MyPhotoView mTrainingDetailImg;
    private ActionBar mActionBar;
    private MyListView mCatgoryListView;
    private CatgoryInfo mParentInfo;
    /**
     * Created once; it reads mCatgoryDetailList through the outer instance, so replacing that
     * reference in init() takes effect after notifyDataSetChanged().
     */
    private MyListAdapter mListAdapter = new MyListAdapter();
    private List<CatgoryInfo> mCatgoryDetailList = new ArrayList<CatgoryInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_detail);

        init();
    }

    private void init(){

        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("学习培训");
        mActionBar.setOnBackListener(this);

        mTrainingDetailImg = (MyPhotoView) findViewById(R.id.training_detail_img);
        mCatgoryListView = (MyListView) findViewById(R.id.list_training_detail);
        mCatgoryListView.setAdapter(mListAdapter);
        mCatgoryListView.setOnItemClickListener(this);

        // Both extras are optional. Without "catgory" the list is empty, and without "cat_info"
        // the default title stays and no image is set.
        if(getIntent() != null && getIntent().getSerializableExtra("catgory") != null){
            // Raw cast from the extra; the elements are expected to be CatgoryInfo, as
            // queryCatgory() stores them.
            mCatgoryDetailList = (List) getIntent().getSerializableExtra("catgory");
            mListAdapter.notifyDataSetChanged();
        }

        if(getIntent() != null && getIntent().getSerializableExtra("cat_info") != null){
            mParentInfo = (CatgoryInfo)getIntent().getSerializableExtra("cat_info");
            mActionBar.setTitle(mParentInfo.cat_name);
            //设置上面的图片
            if(mParentInfo.cat_child_icon != null && !mParentInfo.cat_child_icon.equals("")){
                mTrainingDetailImg.setImageURI(Uri.parse(mParentInfo.cat_child_icon));
            }

        }

    }

    @Override
    public void onBackClick() {
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The entry is taken from the clicked row's tag, not from position i, so the row's root
        // view has to carry its CatgoryInfo as tag.
        CatgoryInfo info = (CatgoryInfo) view.getTag();

        // A null or empty cat_type, or any value other than "0" to "9", leaves the tap without
        // effect.
        if(info.cat_type != null && !info.cat_type.equals("")){

            // Types "0" and "1" both load children before navigating. queryCatgory() then chooses
            // the screen from the same cat_type.
            if(info.cat_type.equals("0")){
                queryCatgory(info);
            }else if(info.cat_type.equals("1")){
                queryCatgory(info);
            }else if(info.cat_type.equals("2")){
                // Type "2" opens product_html_url titled with the entry's name.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("title", info.cat_name)
                        .putExtra("url", info.product_html_url));
            }else if(info.cat_type.equals("3")){

                // Type "3" hands cat_id to TrainingListActivity, which requests that category's
                // trainings.
                startActivity(new Intent(this, TrainingListActivity.class).putExtra("cat_id",info.cat_id));

            }else if(info.cat_type.equals("4")){
                startActivity(new Intent(this, ReadMonthlyListActivity.class));

            }else if(info.cat_type.equals("5")){
                startActivity(new Intent(this, CounterCoachHeaderActivity.class));

            }else if(info.cat_type.equals("6")){
                startActivity(new Intent(this, CounterCoachQueryActivity.class));

            }else if(info.cat_type.equals("7")){
                startActivity(new Intent(this, MaterielApplyActivity.class));

            }else if(info.cat_type.equals("8")){
                startActivity(new Intent(this, MaterielDeliveryActivity.class));
            }else  if(info.cat_type.equals("9")){
                // Type "9" passes dynamic_linking, not product_html_url, and sets no title.
                Intent intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra("url", info.dynamic_linking);
                startActivity(intent);
            }
        }
    }

    public static void main(String[] args)
    {
        System.out.println(1);
    }


    /**
     * Reuses recycled row views; item ids are positions.
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCatgoryDetailList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCatgoryDetailList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // With a null parent, the row root's layout attributes are not resolved against
                // the list.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_training_detail, null);
            }

            CatgoryInfo catgoryInfo = mCatgoryDetailList.get(i);

            TrainingDetailItemView catgoryItemView = (TrainingDetailItemView) view.findViewById(R.id.training_detail_item_view);
            catgoryItemView.setCatgroyInfo(catgoryInfo);

            return view;
        }
    }

    private void queryCatgory(final CatgoryInfo info){

        // The back key is locked for the duration of the request, and each callback unlocks it
        // first.
        lockBackKey();
        SoapNetworkManager.getInstance().queryProduct(this, info.cat_id, new NetworkCallback() {

            public void onSuccess(String requestCode, BaseResponse result) {
                unlockBackKey();

                // msg is parsed as a JSON array. The TypeToken makes Gson produce CatgoryInfo
                // elements rather than generic maps.
                List<CatgoryInfo> catgoryList = new Gson().fromJson(result.msg, new TypeToken<ArrayList<CatgoryInfo>>() {
                }.getType());

                if (catgoryList.size() > 0) {
                    // Only the final child has line_show cleared. For example, with four children,
                    // index 3 is cleared. An empty array is left as is.
                    catgoryList.get(catgoryList.size() - 1).line_show = false;
                }

                // These are independent ifs on one value, so at most one screen opens. A "1" entry
                // stacks another detail screen on this one, with the tapped entry as its header.
                if(info.cat_type.equals("0")){
                    startActivity(new Intent(TrainingDetailActivity.this, TrainingActivity.class).putExtra("cat_info", info)
                            .putExtra("catgory", (Serializable) catgoryList));
                }if(info.cat_type.equals("1")){
                    startActivity(new Intent(TrainingDetailActivity.this, TrainingDetailActivity.class).putExtra("cat_info", info)
                            .putExtra("catgory", (Serializable) catgoryList));
                }



            }

            public void onFailed(String requestCode, BaseResponse result) {
                unlockBackKey();
                // The failure message from the server is toasted and the user stays on this
                // screen.
                ToastUtil.show(TrainingDetailActivity.this, result.msg);
            }
        });

    }
}
