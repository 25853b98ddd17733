/*
 * Lets the user review a materiel cart and submit it with a delivery address. onCreate shows a
 * loading dialog and wires the views, and the handler given to LocalManager then, on message 0,
 * builds the cascading province, city and area spinners from AddressInfo. Only after that does it
 * fetch saved receipt addresses, because their labels are built from those lookup lists. Spinner
 * listeners and the history picker all write codes into the shared mApplyAddressInfo, which
 * saveMaterielOrder completes from the text fields, validates and sends. The cart list is
 * re-fetched on every resume and after any item deletion.
 */
package com.dalrolio.activity.ardenwork;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.AddressInfo;
import com.dalrolio.model.entity.MaterielCartInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.ReceiptAddressInfo;
import com.dalrolio.widget.arden.MaterielAddressInfo;
import com.dalrolio.widget.arden.MaterielCartItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MaterielCartActivity extends BaseActivity implements ActionBar.OnBackListener {

    private ActionBar mActionBar;
    private Spinner mAddressHistory;
    private EditText mHarvestPersonEdt;
    private EditText mMobileEdt;
    private Spinner mProvince;
    private Spinner mCity;

    /**
     * Lookup source for every province, city and area list; getCityName, getAreaName and all
     * spinner listeners read it directly, and it stays null if LocalManager had none when
     * initAdapter ran.
     */
    private AddressInfo mAddressInfo;
    /**
     * Entries currently behind the province spinner; initAdapter replaces the reference rather
     * than refilling it, and the listener indexes into whichever list is current.
     */
    private List<AddressInfo.Entity> mProvines;

    private EditText mAddressEdt;
    private ArrayAdapter<AddressInfo.Entity> mProvinesAdapter;
    private ArrayAdapter<AddressInfo.Entity> mCitiesAdapter;
    /**
     * Cities of the selected province; the province listener swaps this reference and refills
     * mCitiesAdapter, so positions reported by the city spinner index into it.
     */
    private List<AddressInfo.Entity> mCities;

    /**
     * The order being assembled: spinner listeners and setAddressInfo write province_code,
     * city_code and region_code, while saveMaterielOrder fills memo, consignee, mobile and address
     * just before sending.
     */
    private MaterielAddressInfo mApplyAddressInfo;
    private MyListAdapter mAdapter;
    /**
     * Cart items shown by mAdapter; it is cleared and refilled in place, so the adapter keeps
     * reading the same list object.
     */
    private List<MaterielCartInfo> mDetailList;
    private MyListView mListView;
    private Spinner mArea;
    private ArrayAdapter<AddressInfo.Entity> mAreasAdapter;
    private List<AddressInfo.Entity> mAreas;
    private TextView mCommit;
    private ForbidEmojiEditText mMemo;
    private ProgressDialog dialog;

    /**
     * Created during field initialisation on the main thread, so its messages are handled there,
     * where the spinner and dialog updates in the branch below are allowed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // address data from LocalManager is ready
                    initAdapter();
                    dialog.dismiss();
                    initData();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_materiel_cart);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Shown until handler message 0 arrives; that branch is the only place that dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setTitle("正在加载中");
        dialog.show();

        init();

    }

    private void init() {

        mDetailList = new ArrayList<>();
        mAdapter = new MyListAdapter();

        mProvines = new ArrayList<>();
        mCities = new ArrayList<>();
        mAreas = new ArrayList<>();
        mApplyAddressInfo = new MaterielAddressInfo();

        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("物料申请");
        mActionBar.setOnBackListener(this);

        mListView = (MyListView) findViewById(R.id.cart_list_view);
        mListView.setAdapter(mAdapter);

        mAddressHistory = (Spinner) findViewById(R.id.address_history);
        mHarvestPersonEdt = (EditText) findViewById(R.id.et_contact);
        mMobileEdt = (EditText) findViewById(R.id.et_phone);
        mAddressEdt = (EditText) findViewById(R.id.harvest_address);
        mProvince = (Spinner) findViewById(R.id.province);
        mCity = (Spinner) findViewById(R.id.city);
        mArea = (Spinner) findViewById(R.id.area);

        // Registers mHandler with LocalManager; the spinners and the receipt address query are set
        // up only when that handler receives message 0.
        LocalManager.getInstance().setContext(this, mHandler);

        mMemo = (ForbidEmojiEditText) findViewById(R.id.memo);
        mCommit = (TextView) findViewById(R.id.commit);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMaterielOrder();
            }
        });

    }

    /**
     * Copies the trimmed text fields into mApplyAddressInfo, then checks contact, phone, province,
     * city, address and the absence of single quotes in turn, stopping at the first failure with a
     * toast. Only when every check passes is the order sent.
     */
    private void saveMaterielOrder() {

        // Text fields are read only here, at submit time; typing does not update
        // mApplyAddressInfo.
        mApplyAddressInfo.memo = mMemo.getText().toString().trim();
        mApplyAddressInfo.consignee = mHarvestPersonEdt.getText().toString().trim();
        mApplyAddressInfo.mobile = mMobileEdt.getText().toString().trim();
        mApplyAddressInfo.address = mAddressEdt.getText().toString().trim();

        if (mApplyAddressInfo.consignee == null || mApplyAddressInfo.consignee.isEmpty()) {
            ToastUtil.show(this, "联系人不能为空");
            return;
        }

        if (mApplyAddressInfo.mobile == null || mApplyAddressInfo.mobile.isEmpty()) {
            ToastUtil.show(this, "电话号码不能为空");
            return;
        }

        // A province_code of "00", or a city_code of "0000" or none (a province with no cities), is
        // rejected with a prompt to choose. region_code and memo are never checked.
        if (mApplyAddressInfo.province_code.equals("00")) {
            ToastUtil.show(this, "请选择省");
            return;
        }

        if (mApplyAddressInfo.city_code == null || mApplyAddressInfo.city_code.equals("0000")) {
            ToastUtil.show(this, "请选择市");
            return;
        }

        if (mApplyAddressInfo.address == null || mApplyAddressInfo.address.isEmpty()) {
            ToastUtil.show(this, "收货地址不能为空");
            return;
        }

        // Three characters are rejected: the ASCII apostrophe and the left and right curly single
        // quotes; the same test is applied to the address below.
        if (mApplyAddressInfo.consignee.indexOf("'") != -1 || mApplyAddressInfo.consignee.indexOf("‘") != -1
                || mApplyAddressInfo.consignee.indexOf("’") != -1) {
            ToastUtil.show(this, "请不要输入单引号");
            return;
        }

        if (mApplyAddressInfo.address.indexOf("'") != -1 || mApplyAddressInfo.address.indexOf("‘") != -1
                || mApplyAddressInfo.address.indexOf("’") != -1) {
            ToastUtil.show(this, "请不要输入单引号");
            return;
        }

        // Blocks back navigation while the request is in flight; both callbacks below unlock it.
        lockBackKey();
        SoapNetworkManager.getInstance().saveMaterielOrder(MaterielCartActivity.this, mApplyAddressInfo,
                new NetworkCallback() {
                    @Override
                    public void onSuccess(String resultCode, BaseResponse response) {

                        unlockBackKey();
                        toast("提交成功");
                        // Closes the form after a successful submit; the cart is not re-queried
                        // here.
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
     * Fetches the cart and parses response.msg with Gson as a JSON array of MaterielCartInfo. On
     * failure only the server message is shown and the current list stays as it is.
     */
    private void queryMaterielCart() {

        SoapNetworkManager.getInstance().queryMaterielCart(this, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {

                List<MaterielCartInfo> list = new Gson().fromJson(response.msg,
                        new TypeToken<ArrayList<MaterielCartInfo>>() {
                        }.getType());
                // The old items are dropped before the new result is applied. A null parse result
                // leaves the list empty, and the list view is told either way.
                mDetailList.clear();
                if (list != null) {
                    mDetailList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {

                toast(response.msg);
            }
        });

    }

    private void initData() {
        queryReceiptAddress();

    }

    /**
     * Loads saved receipt addresses for the history spinner. A failure is ignored, which leaves
     * that spinner without an adapter and keeps the default first-province selection.
     */
    private void queryReceiptAddress() {
        SoapNetworkManager.getInstance().queryReceiptAddress(MaterielCartActivity.this, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {

                List<ReceiptAddressInfo> list = new Gson().fromJson(response.msg,
                        new TypeToken<ArrayList<ReceiptAddressInfo>>() {
                        }.getType());
                setAddressSpinner(list);

            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {

            }
        });

    }

    /**
     * Builds one label per saved address, index for index, so a selected position maps straight
     * back to history. An entry with province_code "00" shows only its address. Others join the
     * province, city and area names, the address, two spaces and the consignee: names A, B and C
     * with address D and consignee E give "ABCD  E". Unknown codes contribute empty strings. A
     * null or empty list leaves the spinner untouched.
     */
    private void setAddressSpinner(final List<ReceiptAddressInfo> list) {

        final List<ReceiptAddressInfo> history = list;

        final int count = history == null ? 0 : history.size();
        if (count > 0) {

            List<String> addressList = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                if ("00".equals(list.get(i).getProvince_code())) {
                    addressList.add(list.get(i).getAddress());
                } else {
                    addressList.add(getProvinceName(list.get(i).getProvince_code())
                            + getCityName(list.get(i).getProvince_code(), list.get(i).getCity_code())
                            + getAreaName(list.get(i).getCity_code(), list.get(i).getRegion_code())
                            + list.get(i).getAddress() + "  " + list.get(i).getConsignee());
                }
            }
            ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, addressList);
            addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mAddressHistory.setAdapter(addressAdapter);

            mAddressHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Fills the form and drives the region spinners from the chosen saved address.
                    setAddressInfo(history.get(position));

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }

    }

    /**
     * Fills contact, address and phone from a saved address, leaving the address field empty when
     * it holds the placeholder text. Province, city and area are then matched by key in that
     * order, and each level's listener is invoked directly so the next level's list is already
     * rebuilt when its loop runs. A code with no match leaves that level as the previous listener
     * set it.
     */
    private void setAddressInfo(ReceiptAddressInfo receiptAddressInfo) {

        mHarvestPersonEdt.setText(receiptAddressInfo.getConsignee());
        mAddressEdt.setText(receiptAddressInfo.getAddress());
        if (!TextUtils.isEmpty(receiptAddressInfo.getAddress())
                && receiptAddressInfo.getAddress().equals("请选择或填写新地址")) {
            mAddressEdt.setText("");
        }
        mMobileEdt.setText(receiptAddressInfo.getPhone());

        int provinceCount = mProvines.size();
        for (int i = 0; i < provinceCount; i++) {
            if (mProvines.get(i).key.equals(receiptAddressInfo.getProvince_code())) {
                mProvince.setSelection(i);
                // Called directly so mCities is replaced before the city loop below reads it; a
                // null parent and view are fine because the listener uses only position.
                mProvince.getOnItemSelectedListener().onItemSelected(null, null, i, 0);
                mApplyAddressInfo.province_code = receiptAddressInfo.getProvince_code();
                break;
            }

        }

        int cityCount = mCities.size();
        for (int i = 0; i < cityCount; i++) {

            if (mCities.get(i).key.equals(receiptAddressInfo.getCity_code())) {
                mCity.setSelection(i);
                mCity.getOnItemSelectedListener().onItemSelected(null, null, i, 0);
                mApplyAddressInfo.city_code = receiptAddressInfo.getCity_code();
                break;
            }
        }

        int areaCount = mAreas.size();
        for (int i = 0; i < areaCount; i++) {

            if (mAreas.get(i).key.equals(receiptAddressInfo.getRegion_code())) {
                mArea.setSelection(i);
                mArea.getOnItemSelectedListener().onItemSelected(null, null, i, 0);
                mApplyAddressInfo.region_code = receiptAddressInfo.getRegion_code();
                break;
            }
        }

    }

    /**
     * Linear search by key in the current province list; it returns "" when nothing matches, so
     * label concatenation still works.
     */
    private String getProvinceName(String province_code) {
        for (int i = 0; i < mProvines.size(); i++) {
            if (mProvines.get(i).key.equals(province_code)) {
                return mProvines.get(i).value;
            }
        }
        return "";
    }

    /**
     * Looks the code up in the city list AddressInfo gives for province_code and returns its name,
     * or "" if absent; getAreaName does the same for areas of a city.
     */
    private String getCityName(String province_code, String city_code) {
        for (int i = 0; i < mAddressInfo.getCities(province_code).size(); i++) {
            if (mAddressInfo.getCities(province_code).get(i).key.equals(city_code)) {
                return mAddressInfo.getCities(province_code).get(i).value;
            }
        }
        return "";
    }

    private String getAreaName(String city_code, String area_code) {
        for (int i = 0; i < mAddressInfo.getAreas(city_code).size(); i++) {
            if (mAddressInfo.getAreas(city_code).get(i).key.equals(area_code)) {
                return mAddressInfo.getAreas(city_code).get(i).value;
            }
        }
        return "";
    }

    /**
     * Reads AddressInfo from LocalManager and, if present, builds the three cascading spinners. It
     * preselects the first province, its first city and that city's first area in
     * mApplyAddressInfo. The province listener uses mCitiesAdapter and mAreasAdapter, which are
     * assigned further down, so all three adapters must be set before a selection is delivered.
     * With null AddressInfo it returns without touching the spinners.
     */
    private void initAdapter() {
        mAddressInfo = LocalManager.getInstance().getAddressInfo();
        if (mAddressInfo == null) {
            return;
        }
        mProvines.clear();
        mProvines = mAddressInfo.getProvinces();

        mApplyAddressInfo.province_code = mProvines.get(0).key;

        mProvinesAdapter = new ArrayAdapter<AddressInfo.Entity>(this, R.layout.spinner_item, mProvines);
        mProvinesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProvince.setAdapter(mProvinesAdapter);
        mProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching province rebuilds the city list and keeps the previous city_code if
                // the new province has it, otherwise it falls back to position 0. For keys [A, B,
                // C] and city_code B, the city spinner moves to 1. Areas are rebuilt the same way
                // for that city. With no cities, city_code becomes null, which saveMaterielOrder
                // rejects.
                AddressInfo.Entity et = mProvines.get(position);
                mApplyAddressInfo.province_code = et.key;
                mCities.clear();
                mCities = mAddressInfo.getCities(et.key);
                mCitiesAdapter.clear();
                mCitiesAdapter.addAll(mCities);
                mCitiesAdapter.notifyDataSetChanged();

                if (mCities.size() > 0) {
                    int selectPosition = 0;
                    if (mApplyAddressInfo.city_code != null) {
                        for (int i = 0; i < mCities.size(); i++) {
                            if (mApplyAddressInfo.city_code.equals(mCities.get(i).key)) {
                                selectPosition = i;
                            }
                        }
                    }
                    mCity.setSelection(selectPosition);
                    et = mCities.get(selectPosition);
                    mApplyAddressInfo.city_code = mCities.get(selectPosition).key;

                    mAreas = mAddressInfo.getAreas(et.key);
                    mAreasAdapter.clear();
                    mAreasAdapter.addAll(mAreas);
                    mAreasAdapter.notifyDataSetChanged();

                    if (mAreas.size() > 0) {
                        int selectPosition_area = 0;
                        if (mApplyAddressInfo.region_code != null) {
                            for (int i = 0; i < mAreas.size(); i++) {
                                if (mApplyAddressInfo.region_code.equals(mAreas.get(i).key)) {
                                    selectPosition_area = i;
                                }
                            }
                        }
                        mArea.setSelection(selectPosition_area);
                        mApplyAddressInfo.region_code = mAreas.get(selectPosition_area).key;
                    } else {
                        // The city has no areas, so region_code is cleared and no code from the
                        // previous city remains.
                        mApplyAddressInfo.region_code = null;
                    }

                } else {
                    mApplyAddressInfo.city_code = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Initial cities come from the first province, and city_code from its first entry, so a
        // submit without touching the spinners still carries province, city and area codes.
        mCities.clear();
        mCities = mAddressInfo.getCities(mProvines.get(0).key);
        mApplyAddressInfo.city_code = mCities.get(0).key;
        mCitiesAdapter = new ArrayAdapter<AddressInfo.Entity>(this, R.layout.spinner_item, mCities);
        mCitiesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCity.setAdapter(mCitiesAdapter);
        mCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching city rebuilds the area list, keeping the current region_code when the
                // new city has it and otherwise selecting the first area; an empty area list
                // clears region_code.
                AddressInfo.Entity et = mCities.get(position);
                mApplyAddressInfo.city_code = et.key;

                mAreas = mAddressInfo.getAreas(et.key);
                mAreasAdapter.clear();
                mAreasAdapter.addAll(mAreas);
                mAreasAdapter.notifyDataSetChanged();

                if (mAreas.size() > 0) {
                    int pos = 0;
                    if (mApplyAddressInfo.region_code != null) {
                        for (int i = 0; i < mAreas.size(); i++) {
                            if (mApplyAddressInfo.region_code.equals(mAreas.get(i).key)) {
                                pos = i;
                            }
                        }
                    }
                    mArea.setSelection(pos);
                    mApplyAddressInfo.region_code = mAreas.get(pos).key;
                } else {
                    mApplyAddressInfo.region_code = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Initial areas come from the first city, mirroring the city setup above.
        mAreas.clear();
        mAreas = mAddressInfo.getAreas(mCities.get(0).key);
        mApplyAddressInfo.region_code = mAreas.get(0).key;
        mAreasAdapter = new ArrayAdapter<AddressInfo.Entity>(this, R.layout.spinner_item, mAreas);
        mAreasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mArea.setAdapter(mAreasAdapter);
        mArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Last level of the cascade: it only records the chosen area code.
                mApplyAddressInfo.region_code = mAreas.get(position).key;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        queryMaterielCart();
    }

    @Override
    public void onBackClick() {
        // Removes this activity through ActivityStackManager instead of calling finish directly.
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }

    /**
     * Binds each cart item to a MaterielCartItemView and acts as that view's delete listener.
     */
    private class MyListAdapter extends BaseAdapter implements MaterielCartItemView.DeleteListener {

        @Override
        public int getCount() {
            return mDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates only when no recycled row is offered; a reused row is rebound to the item
            // at its new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_item_materiel_cart, null);
            }
            MaterielCartItemView item = (MaterielCartItemView) convertView.findViewById(R.id.materiel_cart_item);
            item.setMaterielCartInfo(mDetailList.get(position));
            // Every row reports deletions to this adapter, whose onDelete reloads the whole cart
            // from the server instead of removing the row locally.
            item.setDeleteListener(this);

            return convertView;
        }

        @Override
        public void onDelete() {
            queryMaterielCart();
        }
    }
}
