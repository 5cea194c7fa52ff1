/*
 * Edits an address passed in the activity intent under the key "address": the contact fields are
 * prefilled from it, and the province, city and district spinners are loaded from AddressDao on a
 * single worker thread. Each list goes back to the main-thread handler, which installs it in its
 * spinner and preselects the stored name. A selection writes its name into currAdd and queries the
 * next level, so province, city and district load as a cascade. Submitting checks the fields,
 * refuses unchanged data and sends an UpdateAddressRequest; on success the activity returns result
 * 999 and finishes. onDestroy queues the database close behind pending queries.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.adpter.CityBaseAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.address.UpdateAddressRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.address.UpdateAddressResponse;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.CityItem;
import com.brirenia.chinaselfstorage.db.dao.AddressDao;
import com.brirenia.chinaselfstorage.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 修改地址
 */
public class UpdateAddressFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Null before initData, after onDestroy, or when its constructor threw; each query method
     * checks it and submits nothing while it is null.
     */
    private AddressDao addDao;
    /**
     * A single worker thread, so the queries and the final closeDb run one at a time, in the order
     * they were submitted.
     */
    private ExecutorService mExecutorService;

    /**
     * Values of Message.what that tell the handler which spinner the list in msg.obj belongs to.
     */
    protected static final int FILL_PROVINCE = 0;
    protected static final int FILL_CITY = 1;
    protected static final int FILL_DISTRICT = 2;

    @ViewInject(R.id.id_frag_newadd_name)
    private ClearEditText et_name;
    @ViewInject(R.id.id_frag_newadd_phone)
    private ClearEditText et_phone;
    @ViewInject(R.id.id_frag_newadd_details)
    private ClearEditText et_details;
    @ViewInject(R.id.id_frag_updadd_province)
    private Spinner sp_province;
    @ViewInject(R.id.id_frag_updadd_city)
    private Spinner sp_city;
    @ViewInject(R.id.id_frag_updadd_dis)
    private Spinner sp_district;

    /**
     * Replaced only on the main thread by the handler, together with their spinner's adapter, so a
     * spinner position always indexes the list that spinner shows.
     */
    private List<CityItem> provinces;
    private List<CityItem> cities;
    private List<CityItem> districts;

    private Dialog dialog;
    /**
     * The address being edited; every selection event overwrites its province, city or district
     * name, so those fields stop matching what was loaded.
     */
    private Address currAdd;
    /**
     * Snapshot of the loaded province, city and district, taken before any selection event can
     * overwrite currAdd; updateAddress compares against these to detect that nothing changed.
     */
    private String oldProvince;
    private String oldCity;
    private String oldDis;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_update_address, null);
        ViewUtils.inject(this, view);
        setContentShown(true);
        // Empty lists let onItemSelected return early if a selection event arrives before any data
        // has loaded.
        provinces = new ArrayList<CityItem>();
        cities = new ArrayList<CityItem>();
        districts = new ArrayList<CityItem>();
        sp_province.setOnItemSelectedListener(this);
        sp_city.setOnItemSelectedListener(this);
        sp_district.setOnItemSelectedListener(this);
        return view;
    }

    @Override
    protected void initData() {
        // Must exist before getAllProvince submits work.
        mExecutorService = Executors.newFixedThreadPool(1);
        // May be null; the text fields are filled only when an address was passed.
        currAdd = (Address) getActivity().getIntent().getSerializableExtra("address");

        setActionBarDefault("修改地址", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        }, null, null);
        if (currAdd != null) {
            oldProvince = currAdd.getProvince();
            oldCity = currAdd.getCity();
            oldDis = currAdd.getDistrict();
            et_details.setText(AbStrUtil.parseEmpty(currAdd.getDetailAddress()));
            et_name.setText(AbStrUtil.parseEmpty(currAdd.getContact()));
            et_phone.setText(AbStrUtil.parseEmpty(currAdd.getMobile()));
        }
        // If constructing AddressDao throws, a toast is shown and addDao stays null, so every
        // later query method does nothing.
        try {
            addDao = new AddressDao(context);
            getAllProvince();
        } catch (Exception e) {
            AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
        }
    }


    /**
     * 获取所有的省
     */
    private void getAllProvince() {
        if (null != addDao) {
            // The runnable keeps its own reference, so clearing the field in onDestroy does not
            // affect a query that is already queued.
            final AddressDao dao = addDao;
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The list goes with the message and replaces the field on the main thread, so
                    // the selection handler always indexes the list its spinner shows.
                    handler.obtainMessage(FILL_PROVINCE, dao.getAllProvince()).sendToTarget();
                }
            });
        }
    }

    /**
     * 查询省中的某个市
     */
    private void findCityByPro(final CityItem item) {
        if (null != addDao) {
            final AddressDao dao = addDao;
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The city list for the chosen province's code is sent back tagged FILL_CITY.
                    handler.obtainMessage(FILL_CITY, dao.getCitiesByPcode(item.getCode())).sendToTarget();
                }
            });
        }
    }


    /**
     * 查询市中的某个区
     */
    private void findDistrictByCity(final CityItem item) {
        if (null != addDao) {
            final AddressDao dao = addDao;
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The district list for the chosen city's code is sent back tagged
                    // FILL_DISTRICT.
                    handler.obtainMessage(FILL_DISTRICT, dao.getDistrictsByPcode(item.getCode())).sendToTarget();
                }
            });
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that builds the fragment, and all
     * spinner updates happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FILL_PROVINCE) {
                provinces = (List<CityItem>) msg.obj;
                // An empty or null result leaves the spinner's old adapter in place, but the field
                // now holds that empty list.
                if (null == provinces || provinces.size() <= 0) {
                    return;
                }
                // A new adapter makes the spinner select position 0 and report that selection,
                // which starts the city query. Example: with provinces A, B and C and a stored
                // name of B, position 0 holds A, which differs from B, so setSelection(1) runs and
                // B's cities load. If the stored name already sits at position 0, setSelection is
                // skipped and the adapter's own selection event does the work.
                sp_province.setAdapter(new CityBaseAdapter(context, R.layout.spinner, provinces, sp_province));
                String currProvince = currAdd.getProvince();
                if (!TextUtils.isEmpty(currProvince)) {
                    for (int i = 0; i < provinces.size(); i++) {
                        if (currProvince.equals(provinces.get(i).getName())) {
                            if (!currProvince.equals(provinces.get(sp_province.getSelectedItemPosition()).getName())) {
                                sp_province.setSelection(i);
                            }
                            break;
                        }
                    }
                }
            } else if (msg.what == FILL_CITY) {
                cities = (List<CityItem>) msg.obj;
                if (null == cities || cities.size() <= 0) {
                    return;
                }
                sp_city.setAdapter(new CityBaseAdapter(context, R.layout.spinner, cities, sp_city));
                // After the province changes, the stored city name is searched for in the new
                // list; when it is absent the spinner stays at position 0, and that city's name is
                // written into currAdd by the selection event.
                String currCity = currAdd.getCity();
                if (!TextUtils.isEmpty(currCity)) {
                    for (int i = 0; i < cities.size(); i++) {
                        if (currCity.equals(cities.get(i).getName())) {
                            if (!currCity.equals(cities.get(sp_city.getSelectedItemPosition()).getName())) {
                                sp_city.setSelection(i);
                            }
                            break;
                        }
                    }
                }
            } else if (msg.what == FILL_DISTRICT) {
                districts = (List<CityItem>) msg.obj;
                if (null == districts || districts.size() <= 0) {
                    return;
                }
                // The same preselection rule as for provinces, applied to districts.
                sp_district.setAdapter(new CityBaseAdapter(context, R.layout.spinner, districts, sp_district));
                String currDis = currAdd.getDistrict();
                if (!TextUtils.isEmpty(currDis)) {
                    for (int i = 0; i < districts.size(); i++) {
                        if (currDis.equals(districts.get(i).getName())) {
                            if (!currDis.equals(districts.get(sp_district.getSelectedItemPosition()).getName())) {
                                sp_district.setSelection(i);
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
        // All three spinners share this listener; the parent's view id picks the level.
        if (parent.getId() == R.id.id_frag_updadd_province) {
            if (null == provinces || provinces.size() <= 0) {
                return;
            }
            CityItem item = provinces.get(position);
            // An item with no code is ignored: currAdd keeps its old name and no next-level query
            // runs.
            if (null == item || TextUtils.isEmpty(item.getCode())) {
                return;
            }
            // The name is written before the query, so currAdd holds the new province while its
            // cities are still loading.
            currAdd.setProvince(item.getName());
            findCityByPro(item);
        } else if (parent.getId() == R.id.id_frag_updadd_city) {
            if (null == cities || cities.size() <= 0) {
                return;
            }
            CityItem item = cities.get(position);
            if (null == item || TextUtils.isEmpty(item.getCode())) {
                return;
            }
            currAdd.setCity(item.getName());
            findDistrictByCity(item);
        } else if (parent.getId() == R.id.id_frag_updadd_dis) {
            if (null == districts || districts.size() <= 0) {
                return;
            }
            // District is the last level, so only its name is recorded.
            CityItem item = districts.get(position);
            currAdd.setDistrict(item.getName());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Bound by ViewUtils.inject in initView through the xUtils annotation.
     */
    @OnClick({R.id.bt_newaddress_sure})
    public void OnClick(View v) {
        if (v.getId() == R.id.bt_newaddress_sure) {
            updateAddress();
        }
    }

    private void updateAddress() {
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String detail = et_details.getText().toString();
        // getSelectedItem is null when a spinner has no adapter or an empty one, and the name then
        // becomes "".
        CityItem item_pro = (CityItem) sp_province.getSelectedItem();
        CityItem item_city = (CityItem) sp_city.getSelectedItem();
        CityItem item_dis = (CityItem) sp_district.getSelectedItem();
        String province = item_pro == null ? "" : item_pro.getName();
        String city = item_city == null ? "" : item_city.getName();
        String district = item_dis == null ? "" : item_dis.getName();
        // Fields are checked in the order name, phone, detail; the first empty one gets a toast
        // and a shake, and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            AbToastUtil.showCustomerToast(context, "请输入联系人姓名");
            et_name.startShakeAnimation();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            AbToastUtil.showCustomerToast(context, "请输入联系方式");
            et_phone.startShakeAnimation();
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            AbToastUtil.showCustomerToast(context, "请输入详细地址");
            et_details.startShakeAnimation();
            return;
        }
        // Nothing changed since the address was loaded
        if (name.equals(currAdd.getContact()) && phone.equals(currAdd.getMobile())
                && detail.equals(currAdd.getDetailAddress()) && province.equals(oldProvince)
                && city.equals(oldCity) && district.equals(oldDis)) {
            // Province, city and district are compared with the snapshots rather than with
            // currAdd, because selection events overwrite currAdd; contact, mobile and detail are
            // never written back, so currAdd still holds their loaded values.
            AbToastUtil.showCustomerToast(context, "请修改后再提交...");
            return;
        }
        // Created once and reused when the request is retried.
        if (dialog == null) {
            dialog = createLoadingDialog(context, "修改中,请稍候...");
        }
        dialog.show();
        // Uses currAdd's id with the values read from the fields and spinners above, not the names
        // stored in currAdd.
        final UpdateAddressRequest request = new UpdateAddressRequest(currAdd.getId(), name, phone, detail, province, city, district);
        request.start(context, new APIResponseHandler<UpdateAddressResponse>() {
            @Override
            public void handleResponse(UpdateAddressResponse response) {
                // A null activity means the fragment is detached, so the response is dropped
                // without touching the dialog or the UI.
                if (getActivity() == null)
                    return;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // POST_OK hands result 999 to the calling activity before closing it; any other
                // status goes to the retry path.
                if (response.getStatus() == NetConfig.POST_OK) {
                    getActivity().setResult(999);
                    getActivity().finish();
                } else {
                    postErro();
                }
            }

            @Override
            public void handleError(String errorCode, String errorMessage) {
                if (getActivity() == null)
                    return;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Falls back to the generic message when the server gives none.
                AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..." : errorMessage);
            }
        });
    }

    private void postErro() {
        // The callback reruns updateAddress, which reads and checks the fields again and sends a
        // new request.
        postErroTry(new IpostErroCallBack() {
            @Override
            public void callBack() {
                updateAddress();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears addDao, so any later query call skips submitting work. Queued queries keep their
        // own copy; the database closes on the worker after them, and the worker then ends.
        if (null != addDao) {
            final AddressDao dao = addDao;
            addDao = null;
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    dao.closeDb();
                }
            });
        }
        // After shutdown the executor rejects new tasks, which is why addDao is cleared first: the
        // query methods then skip execute instead of having it rejected.
        mExecutorService.shutdown();
    }
}
