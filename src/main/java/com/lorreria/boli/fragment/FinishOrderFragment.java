/*
 * Shows the signed-in user's finished orders (orderstatus "2") in a paged pull-to-refresh list.
 * Each page is read from a file cache or fetched from the server. onStart calls getNetInfo, which
 * shows either the list area or a no-network panel and requests a page. The request goes through
 * one of two paths, GetDataQueue with callBackData or a thread-pool Runnable with
 * callBack_myfinishorder; both cache the raw response under the page number and call
 * showMyFinsihOrder. isrefresh, post_num and the two order lists are shared by both paths, and
 * pull-to-refresh or a RESULT_OK return clears the cache directories.
 */
package com.lorreria.boli.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.activity.BLEvaluatingActivity;
import com.lorreria.boli.activity.BLLoginActivity;
import com.lorreria.boli.activity.BLOrderDetailActivity;
import com.lorreria.boli.activity.MyApplication;
import com.lorreria.boli.adapter.FinishOrderAdapter;
import com.lorreria.boli.listview.PLA_AdapterView;
import com.lorreria.boli.listview.XListView1;
import com.lorreria.boli.utils.ConfigCacheUtil;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.utils.ThreadPoolManager;
import com.lorreria.boli.utils.Utils1;
import com.lorreria.boli.view.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Use the {@link FinishOrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FinishOrderFragment extends BaseFragment implements  XListView1.IXListViewListener{
    /**
     * Bundle keys: newInstance stores its two strings under them and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * onButtonPressed forwards to this listener only when it is non-null, and onDetach sets it
     * back to null.
     */
    private OnFragmentInteractionListener mListener;

    private XListView1 FinishOrderXListView;
    private LinearLayout ll_nodata,ll_nonet;
    private RelativeLayout rl_hasnet;
    private Button btn_refresh;

    private View view;
    /**
     * Both dialogs are shown together during a first-page load that is not a pull-to-refresh, and
     * they are dismissed together.
     */
    private MyProgressDialog dialog;
    private ProgressDialog dialogx;

    /**
     * Holds the logged-in user's data; its "userid" is sent with every request and also decides
     * the login check on item click.
     */
    private SharedPreferences sp;

    private GetServicesDataUtil getDataUtil;
    /**
     * Retry counter for failed requests, capped below 2, so one page is tried at most three times
     * (0→1→2, then give up). Both callbacks reset it to 0 on any response they handle or when they
     * give up.
     */
    private int post_num=0;

    private FinishOrderAdapter adapter;
    /**
     * Backing list of the adapter; positions from the evaluate callback and from item clicks index
     * into it.
     */
    private List<JsonMap<String, Object>> listAllFinishOrderData=new ArrayList<JsonMap<String, Object>>();  //全部已完成订单
    /**
     * The page most recently parsed from a response or from the cache; a clearing load sets it to
     * null until data arrives.
     */
    private List<JsonMap<String, Object>> listFinishOrderData=new ArrayList<JsonMap<String, Object>>();  //当前页已完成订单


    /**
     * Set by onRefresh; while true, loads skip the progress dialogs and end with stopRefresh
     * instead of dismissing them.
     */
    private boolean isrefresh=false;//标识是否是下拉刷新操作

    /**
     * Set in onStart and checked by lazyLoad together with mHasLoadedOnce.
     */
    private boolean isPrepared;//是否已准备好
    private boolean mHasLoadedOnce;//已经加载

    public FinishOrderFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FinishOrderFragment.
     */
    public static FinishOrderFragment newInstance(String param1, String param2) {
        // Stores both parameters in the arguments Bundle so onCreate can read them back after the
        // fragment is recreated.
        FinishOrderFragment fragment = new FinishOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The custom dialog is centred with y offset 0; it is built here so every later load can
        // show it without null checks.
        dialog = new MyProgressDialog( getActivity());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.y = 0;					// y坐标
        dialog.getWindow().setAttributes(params);
        dialogx=new ProgressDialog(getActivity());

        sp=getActivity().getSharedPreferences("sp_userinfo", getActivity().MODE_APPEND);

        // Client used by the queue-based request path; its responses arrive in callBackData.
        getDataUtil = GetServicesDataUtil.init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Issues a load on every start; onCreateView has already run by then, so the views used by
        // getNetInfo exist.
        getNetInfo();//检测网络
        Log.d("test", "FinishOrderFragment");
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_finish_order, container, false);
        // Must run before any load, because every load method reads FinishOrderXListView and the
        // panels found here.
        initView();

        return view;
    }

    /**
     * When connected, always asks for the current page through the queue path and drops the shown
     * list first. When offline, it shows the no-network panel and wires the refresh button to call
     * this method again.
     */
    public void getNetInfo(){
        if (MyApplication.getInstance().isConnectnet(getActivity())){
            ll_nonet.setVisibility(View.GONE);
            rl_hasnet.setVisibility(View.VISIBLE);

            getMyFinishOrderDataByQueue(true);

        }else{
            Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_LONG).show();
            rl_hasnet.setVisibility(View.GONE);
            ll_nonet.setVisibility(View.VISIBLE);
            // A new listener is set on every offline check and replaces the previous one, so one
            // tap triggers one retry.
            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    getNetInfo();
                }
            });
        }
    }

    private void initView(){
        rl_hasnet= (RelativeLayout) view.findViewById(R.id.rl_hasnet);
        ll_nonet= (LinearLayout) view.findViewById(R.id.ll_no_network);
        btn_refresh= (Button) view.findViewById(R.id.btn_refresh);

        FinishOrderXListView= (XListView1) view.findViewById(R.id.finish_orderXListView);
        ll_nodata= (LinearLayout) view.findViewById(R.id.ll_nodata);

        FinishOrderXListView.setPullLoadEnable(true);
        // The fragment receives onRefresh and onLoadMore from the list.
        FinishOrderXListView.setXListViewListener(this);
        FinishOrderXListView.setFocusable(false);
        FinishOrderXListView.setSelector(R.drawable.menu_selector);

        // This class calls correctCurrentPage itself, after a non-empty page is shown.
        FinishOrderXListView.closeAutoCorrectCurrentPage();
    }

    /**
     * Thread-pool variant of the loader, used by onLoadMore and by retries in
     * callBack_myfinishorder. Dialogs appear only for page 0 outside a refresh. chearAllData
     * detaches the adapter so the list shows nothing until the new page arrives.
     */
    public void getMyFinishOrderData(boolean chearAllData){
        if (!isrefresh){
            if (FinishOrderXListView.getCurrentPage()==0){
                if (!dialog.isShowing())
                    dialog.show();
                if (!dialogx.isShowing()){
                    dialogx.setMessage("正在加载数据");
                    dialogx.show();
                }
            }
        }
        if (chearAllData){
            FinishOrderXListView.setAdapter(null);
            adapter=null;
            listFinishOrderData=null;
        }

        // Cache key is "MyFinishOrder" plus the current page, e.g. "MyFinishOrder0" for the first
        // page, in the directory that clearCacheData also empties. A non-null string is used
        // directly; otherwise the request runs off the main thread.
        String cacheConfigString = ConfigCacheUtil.getUrlCache(getActivity(), "MyFinishOrder"+FinishOrderXListView.getCurrentPage(),
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM,"yiyiruxinmyfinishorderdata");
        if (cacheConfigString != null) {
            //..加载缓存数据
            pullOrderData(cacheConfigString);
        }else {
            ThreadPoolManager.getInstance().execute(get_myfinishorder_runnable);
        }

    }

    //加载缓存数据
    public void pullOrderData(String cacheConfigString){
        // Dialogs are only ever shown for page 0, so only that page dismisses them here.
        if (FinishOrderXListView.getCurrentPage()==0){
            if (dialog.isShowing())
                dialog.dismiss();
            if (dialogx.isShowing())
                dialogx.dismiss();
        }
        // The cached text is a raw server response, so it is parsed with the same data.list path
        // the callbacks use.
        JsonMap<String, Object> data=JsonParseHelper.getJsonMap(cacheConfigString);
        listFinishOrderData=data.getJsonMap("data").getList_JsonMap("list");

        showMyFinsihOrder();
    }


    /**
     * Queue variant of the loader, called by getNetInfo and by retries in callBackData. It builds
     * the same request as a map and tags it with what 100 so callBackData handles it.
     */
    public void getMyFinishOrderDataByQueue(boolean chearAllData){
        if (!isrefresh){
            if (FinishOrderXListView.getCurrentPage()==0){
                if (!dialog.isShowing())
                    dialog.show();
                if (!dialogx.isShowing()){
                    dialogx.setMessage("正在加载数据");
                    dialogx.show();
                }
            }
        }
        if (chearAllData){
            FinishOrderXListView.setAdapter(null);
            adapter=null;
            listFinishOrderData=null;
        }

        String cacheConfigString = ConfigCacheUtil.getUrlCache(getActivity(), "MyFinishOrder"+FinishOrderXListView.getCurrentPage(),
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM, "yiyiruxinmyfinishorderdata");
        if (cacheConfigString != null) {
            //..加载缓存数据
            pullOrderData(cacheConfigString);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", sp.getString("userid", ""));
            params.put("orderstatus", "2");
            // The page sent is one less than the list's next page, e.g. next page 1 sends "0".
            params.put("page", (FinishOrderXListView.getNextPage()-1)+"");

            GetDataQueue queue = new GetDataQueue();
            queue.setActionName("getorderlist/?");
            queue.setParams(params);
            // callBackData acts on a successful response only when what is 100, and it retries a
            // failed request only when what is 100.
            queue.setWhat(100);
            queue.setCallBack(callBackData);
            getDataUtil.getData(queue);
            Log.e("params","params:"+params);
        }
    }

    @Override
    protected void lazyLoad() {
        // Returns early unless onStart has set isPrepared, isVisible from BaseFragment is true and
        // mHasLoadedOnce is false.
        if (!isPrepared || !isVisible ||mHasLoadedOnce) {
            return;
        }
    }

    /**
     * The adapter calls this with a row index into listAllFinishOrderData. The evaluation screen
     * opens with request code 1, so a RESULT_OK return clears the caches in onActivityResult.
     */
    FinishOrderAdapter.PingJiaCallBack callBack=new FinishOrderAdapter.PingJiaCallBack() {
        @Override
        public void PingJia(int postion) {
            Intent intent=new Intent(getActivity(), BLEvaluatingActivity.class);
            intent.putExtra("msg1",listAllFinishOrderData.get(postion).getString("id"));
            startActivityForResult(intent,1);//1:评价后刷新
        }
    };


    //第二种网络请求，结果写入缓存
    private GetServicesDataUtil.IGetServicesDataCallBack callBackData=new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {

            if (entity.isOk()) {
                post_num = 0;
                JsonMap<String, Object> data=JsonParseHelper.getJsonMap(entity.getInfo());
                Log.i("data", "data=" + data);
                if (MyApplication.getInstance().isOk(data)) {
                    if (100 == entity.what) {
                        // A refresh only needs its pull indicator stopped, because no dialogs were
                        // shown for it.
                        if (isrefresh){
                            isrefresh = false;
                            FinishOrderXListView.stopRefresh();
                        }else{
                            if (dialog.isShowing())
                                dialog.dismiss();
                            if (dialogx.isShowing())
                                dialogx.dismiss();
                        }

                        listFinishOrderData=data.getJsonMap("data").getList_JsonMap("list");

                        // The raw response is stored under the current page key, so a repeat load
                        // within the cache lifetime goes through pullOrderData instead of the
                        // network.
                        ConfigCacheUtil.setUrlCache(getActivity(), entity.getInfo(), "MyFinishOrder"+FinishOrderXListView.getCurrentPage(),
                                "yiyiruxinmyfinishorderdata");

                        //显示我的订单
                        showMyFinsihOrder();
                    }
                } else {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    if (dialogx.isShowing())
                        dialogx.dismiss();
                    isrefresh = false;
                    FinishOrderXListView.stopRefresh();
                    // Passing true here, unlike the false in the other branches, marks the end of
                    // loading as having no further data.
                    FinishOrderXListView.stopLoadMore(true);
                    if (FinishOrderXListView.getCurrentPage() == 0) {
                        FinishOrderXListView.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                }
            } else if (entity.what == 100 && post_num < 2) {
                post_num++;
                if (FinishOrderXListView.getCurrentPage() == 0) {
                    getMyFinishOrderDataByQueue(true);
                } else {
                    getMyFinishOrderDataByQueue(false);
                }
            } else {
                post_num = 0;
                if (dialog.isShowing())
                    dialog.dismiss();
                if (dialogx.isShowing())
                    dialogx.dismiss();
                isrefresh = false;
                FinishOrderXListView.stopRefresh();
                FinishOrderXListView.stopLoadMore(false);
                // The toast tells an unstable connection apart from having no network at all.
                if (MyApplication.getInstance().isConnectnet(getActivity())) {
                    Toast.makeText(getActivity(), "当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_LONG).show();
                }
            }

        }
    };

    /**
     * Runs on a thread-pool thread and sends the same three parameters as the queue path. Its
     * response goes to callBack_myfinishorder tagged with what 1.
     */
    Runnable get_myfinishorder_runnable=new Runnable() {
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userid", sp.getString("userid", "")));
            params.add(new BasicNameValuePair("orderstatus","2"));
            params.add(new BasicNameValuePair("page", (FinishOrderXListView.getNextPage()-1)+""));
            GetData.doPostx(callBack_myfinishorder,
                    "https://api.laundry-service.example/index.php/Home/Index/getorderlist/",
                    params,1);
            Log.e("params", "params:" + params);
        }
    };

    //第一种网络请求，结果写入缓存
    GetData.ResponseCallBack callBack_myfinishorder=new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            if (-1 != index) {
                // Retries only requests tagged what 1 and, as with post_num, tries one page at
                // most three times.
                if (what==1 && post_num<2) {
                    post_num++;
                    if (FinishOrderXListView.getCurrentPage()==0){
                        getMyFinishOrderData(true);
                    }else{
                        getMyFinishOrderData(false);
                    }

                }else{

                    post_num = 0;
                    if (isrefresh){
                        isrefresh = false;
                        FinishOrderXListView.stopRefresh();
                    }else{
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (dialogx.isShowing())
                            dialogx.dismiss();
                    }

                    // Ends load-more without marking the list complete, so the user can pull again
                    // after a network error.
                    FinishOrderXListView.stopLoadMore(false);
                    if(MyApplication.getInstance().isConnectnet(getActivity())){
                        Toast.makeText(getActivity(), "当前网络不稳定，请稍后再试",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), R.string.neterror,Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                post_num = 0;
                JsonMap<String, Object> data=JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (MyApplication.getInstance().isOk(data)) {
                    // Only responses tagged what 1 update the list; others accepted by isOk are
                    // ignored.
                    if (what==1){
                        if (isrefresh){
                            isrefresh = false;
                            FinishOrderXListView.stopRefresh();
                        }else{
                            if (dialog.isShowing())
                                dialog.dismiss();
                            if (dialogx.isShowing())
                                dialogx.dismiss();

                        }

                        listFinishOrderData=data.getJsonMap("data").getList_JsonMap("list");

                        ConfigCacheUtil.setUrlCache(getActivity(), msage, "MyFinishOrder"+FinishOrderXListView.getCurrentPage(),
                                "yiyiruxinmyfinishorderdata");

                        //显示我的订单
                        showMyFinsihOrder();
                    }
                } else {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    if (dialogx.isShowing())
                        dialogx.dismiss();
                    isrefresh = false;
                    FinishOrderXListView.stopRefresh();
                    // Same no-data handling as in callBackData: the no-data panel replaces the
                    // list only when the failing page is the first.
                    FinishOrderXListView.stopLoadMore(true);
                    if (FinishOrderXListView.getCurrentPage() == 0) {
                        FinishOrderXListView.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };


    /**
     * An empty page leaves the list unchanged. Page 0 makes the page list the adapter's backing
     * list and creates a new adapter; later pages are appended and the adapter is notified. The
     * item click handler is set again on every call.
     */
    private void showMyFinsihOrder(){
        if (listFinishOrderData.size()>0){
            FinishOrderXListView.setVisibility(View.VISIBLE);
            FinishOrderXListView.stopLoadMore(false);
            if (FinishOrderXListView.getCurrentPage()==0){
                // No copy is made: both fields point to one list until the next response replaces
                // listFinishOrderData.
                listAllFinishOrderData=listFinishOrderData;
                // Binds the ordercode, ordertime and ordercost keys to the order number, pickup
                // time and amount views, in that order. The adapter also receives the evaluate
                // callback.
                adapter = new FinishOrderAdapter(
                        getActivity(),
                        listAllFinishOrderData,
                        R.layout.item_finish_order,
                        new String[]{"ordercode", "ordertime", "ordercost"},
                        new int[]{R.id.order_number, R.id.qujian_time, R.id.amount},0,callBack);

                FinishOrderXListView.setAdapter(adapter);
            }else{
                listAllFinishOrderData.addAll(listFinishOrderData);
                adapter.notifyDataSetChanged();
            }
            FinishOrderXListView.correctCurrentPage();
        }
        FinishOrderXListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                                    int position, long id) {
                //判断是否登录
                if (isTextEmpty(sp.getString("userid", ""))) {
                    startActivityForResult(new Intent(getActivity(), BLLoginActivity.class),1);
                } else {
                    // Orders with orderstate "8" or "9" only show a toast; for example, list
                    // position 1 reads data index 0.
                    if (listAllFinishOrderData.get(position-1).getString("orderstate").equals("8") || listAllFinishOrderData.get(position-1).getString("orderstate").equals("9")) {
                        Toast.makeText(getActivity(), "该订单已取消，不可操作！", Toast.LENGTH_SHORT).show();
                    } else {
                        //position 需减1对应数据下标
                        Intent intent = new Intent(getActivity(), BLOrderDetailActivity.class);
                        intent.putExtra("msg1", listAllFinishOrderData.get(position-1).getString("id"));

                        intent.putExtra("ordercode",listAllFinishOrderData.get(position-1).getString("ordercode"));

                        intent.putExtra("customername", listAllFinishOrderData.get(position-1).getString("customername"));
                        intent.putExtra("customertel", listAllFinishOrderData.get(position-1).getString("customertel"));
                        //收衣时间
                        intent.putExtra("shouyitime", listAllFinishOrderData.get(position-1).getString("fuwuriqi")+" "+ listAllFinishOrderData.get(position-1).getString("fuwushijian"));
                        // The address parts are joined with no separator between them.
                        intent.putExtra("address",
                                listAllFinishOrderData.get(position-1).getString("customercity") +
                                        listAllFinishOrderData.get(position-1).getString("customerarea") +
                                        listAllFinishOrderData.get(position-1).getString("customerunity") +
                                        listAllFinishOrderData.get(position-1).getString("xiangxdz"));
                        startActivityForResult(intent,1);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers the evaluation, detail and login screens. On RESULT_OK the shown
        // list is emptied and both cache directories are cleared, so the next load goes to the
        // server.
        if (resultCode==Activity.RESULT_OK&&requestCode==1){
            if (listAllFinishOrderData.size()>0){
                listAllFinishOrderData.clear();
            }
            clearCacheData();//评价成功后清除缓存
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Returns true for null, "" or the literal "null"; if the check throws, it returns false.
     */
    protected boolean isTextEmpty(String con){
        try{
            return con ==null||con.equals("")||"null".equals(con)?true:false;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public void onRefresh() {
        // The flag makes the load skip the dialogs. Clearing the cache first forces getNetInfo's
        // load to fetch page data from the server.
        isrefresh = true;
        clearCacheData();
        getNetInfo();
    }

    @Override
    public void onLoadMore() {
        // Keeps the pages already shown and asks for the next one through the thread-pool path,
        // using the cache when it has that page.
        getMyFinishOrderData(false);
    }

    //每次重新加载清除原来的缓存数据
    public void clearCacheData(){
        //删除以前的数据
        String dirPath=null,dirPath2=null;
        // External storage is used when Utils1.hasSdcard reports a card; otherwise the app cache
        // directory is used. Both directory names sit under "lorreria", and the second is the one
        // this class passes to ConfigCacheUtil.
        if (Utils1.hasSdcard()){
            dirPath=Environment.getExternalStorageDirectory() + File.separator + "lorreria" +File.separator + "yiyiruxinmyunfinishorderdata";
            dirPath2=Environment.getExternalStorageDirectory() + File.separator + "lorreria" +File.separator + "yiyiruxinmyfinishorderdata";
        }else{
            dirPath=getActivity().getCacheDir().getPath() + File.separator + "lorreria" +File.separator + "yiyiruxinmyunfinishorderdata";
            dirPath2=getActivity().getCacheDir().getPath() + File.separator + "lorreria" +File.separator + "yiyiruxinmyfinishorderdata";
        }

        File dir1 =new File(dirPath);
        File dir2 =new File(dirPath2);

        ConfigCacheUtil.clearCache(dir1);
        ConfigCacheUtil.clearCache(dir2);
    }
}
