/*
 * Shows a paged list of orders from a remote service in a pull-to-refresh list, and caches each
 * page's JSON reply under a key built from its page number. Loading starts in onStart through
 * getNetInfo, which checks connectivity and calls getMyUnFinishOrderData. That method either
 * parses a cached page at once or posts a request whose reply arrives in callBack_myunfinishorder.
 * Both paths end in showMyUnFinishOrder, which builds a new adapter for page 0 or appends later
 * pages. When the adapter calls CancelOrder for an unpaid row, the user's info is fetched and
 * BLConfirmRechargeActivity opens with that order; an OK result clears the rows and the cache
 * directories. Retry counters, isrefresh and the selected position are fields shared by these
 * callbacks, so they must be reset on each path that ends a request.
 */
package com.lorreria.boli.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.lorreria.boli.activity.BLConfirmRechargeActivity;
import com.lorreria.boli.activity.BLLoginActivity;
import com.lorreria.boli.activity.MyApplication;
import com.lorreria.boli.adapter.BuChaJiaOrderAdapter;
import com.lorreria.boli.listview.PLA_AdapterView;
import com.lorreria.boli.listview.XListView1;
import com.lorreria.boli.utils.ConfigCacheUtil;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetData2;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.utils.ThreadPoolManager;
import com.lorreria.boli.utils.Utils1;
import com.lorreria.boli.view.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the XListView1 listener, so a pull gesture calls onRefresh and reaching the list's
 * end calls onLoadMore.
 */
public class BuChaJiaOrderFragment extends BaseFragment implements XListView1.IXListViewListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    private View view;
    private RelativeLayout rl_hasnet;
    private LinearLayout ll_nonet, ll_nodata;
    private Button btn_refresh;
    private XListView1 unFinishOrderXListView;
    private BuChaJiaOrderAdapter adapter;
    /**
     * Retry count for the list request: a failure retries while it is below 2, so a request gets
     * at most three attempts before the failure toast; any completed or abandoned reply resets it
     * to 0.
     */
    private int post_num = 0;
    /**
     * Every row the adapter shows; page 0 replaces it and later pages are appended to it.
     */
    private List<JsonMap<String,Object>> listAllUnFinishOrderData = new ArrayList<JsonMap<String,Object>>();
    /**
     * Only the rows of the latest page parsed, from cache or network; showMyUnFinishOrder reads
     * it, and it is set to null when page 0 is reloaded.
     */
    private List<JsonMap<String,Object>> listUnFinishOrderData = new ArrayList<JsonMap<String,Object>>();
    private MyProgressDialog dialog;
    private ProgressDialog dialogx;
    private GetServicesDataUtil getDataUtil;
    private SharedPreferences sp;
    /**
     * Retry count for the cancel request, using the same at-most-two-retries rule as post_num.
     */
    private int post_num2 = 0;
    /**
     * True while a pull-to-refresh is running; it keeps the loading dialogs hidden and makes
     * request completion call stopRefresh instead of dismissing dialogs.
     */
    private boolean isrefresh = false;
    private Thread userinfoThread;
    /**
     * Retry count for the user-info request, with the same at-most-two-retries rule.
     */
    private int post_num3;
    /**
     * Order id sent by getCancelOrderData.
     */
    private String orderid;
    /**
     * Index into listAllUnFinishOrderData of the order chosen in CancelOrder; callBack_userinfo
     * reads it later to fill the recharge intent.
     */
    private int position;
    /**
     * isPrepared is set in onStart and, together with isVisible and mHasLoadedOnce, gates
     * lazyLoad.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private  List<JsonMap<String,Object>> listUserInfoData = new ArrayList<JsonMap<String,Object>>();

    /**
     * Keeps both strings in the arguments bundle so they survive fragment re-creation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static BuChaJiaOrderFragment newInstance(String param1, String param2) {
        BuChaJiaOrderFragment fragment = new BuChaJiaOrderFragment();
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
        // The custom dialog is centred with no vertical offset; dialogx is a second, standard
        // progress dialog shown beside it on first-page loads.
        dialog = new MyProgressDialog(getActivity());
        WindowManager.LayoutParams params =dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.y = 0;
        dialog.getWindow().setAttributes(params);
        dialogx = new ProgressDialog(getActivity());
        // These preferences supply the userid and phone sent with each request.
        sp=getActivity().getSharedPreferences("sp_userinfo", Context.MODE_APPEND);
        getDataUtil = GetServicesDataUtil.init();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onStart() {
        super.onStart();
        getNetInfo();
        Log.d("test", "BuChaJiaOrderFragment");
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_un_finish_order, container, false);
        initView();
        return view;
    }

    /**
     * When online, shows the list container and reloads from page 0 with clearing; when offline,
     * shows the no-network panel and makes the refresh button run this same check again.
     */
    public void getNetInfo(){
        if (MyApplication.getInstance().isConnectnet(getActivity())){
            ll_nonet.setVisibility(View.GONE);
            rl_hasnet.setVisibility(View.VISIBLE);
            getMyUnFinishOrderData(true);
        }else {
            Toast.makeText(getActivity(), R.string.neterror,
                    Toast.LENGTH_LONG).show();
            rl_hasnet.setVisibility(View.GONE);
            ll_nonet.setVisibility(View.VISIBLE);
            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getNetInfo();
                }
            });
        }
    }
    private void initView() {
        rl_hasnet = (RelativeLayout) view.findViewById(R.id.rl_hasnet);
        ll_nonet = (LinearLayout) view.findViewById(R.id.ll_no_network);
        btn_refresh= (Button) view.findViewById(R.id.btn_refresh);
        unFinishOrderXListView = (XListView1) view.findViewById(R.id.un_finish_orderXListView);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        unFinishOrderXListView.setPullLoadEnable(true);
        unFinishOrderXListView.setXListViewListener(this);
        unFinishOrderXListView.setFocusable(false);
        unFinishOrderXListView.setSelector(R.drawable.menu_selector);
        unFinishOrderXListView.closeAutoCorrectCurrentPage();

    }
    /**
     * Dialogs appear only for a first-page load that isn't a pull refresh, because only those
     * paths dismiss them. When chearAllData is true, the adapter and page list are dropped, so
     * showMyUnFinishOrder builds a new adapter. The cache key is "BuChaJiaOrder" plus the current
     * page, e.g. page 2 gives "BuChaJiaOrder2"; a hit is parsed on the calling thread, and a miss
     * runs the request on the thread pool.
     */
    public void getMyUnFinishOrderData(boolean chearAllData){
        if (!isrefresh && unFinishOrderXListView.getCurrentPage()==0) {
            if (!dialog.isShowing()){dialog.show();}
            if (!dialogx.isShowing()){dialogx.setMessage("正在加载数据");dialogx.show();}
        }
        if (chearAllData){
            unFinishOrderXListView.setAdapter(null);
            adapter = null;
            listUnFinishOrderData = null;
        }
        String cacheConfigString = ConfigCacheUtil.getUrlCache(getActivity(),"BuChaJiaOrder"+unFinishOrderXListView.getCurrentPage()
                ,ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM,"yiyiruxinbuchajiaorderdata");
        if (cacheConfigString!=null){
            pullOrderData(cacheConfigString);
        }else{
            ThreadPoolManager.getInstance().execute(get_myunfinishorder_runnable);
        }
    }
    /**
     * Expects the same shape the network reply has, a "data" object holding a "list" array;
     * dialogs are dismissed only on page 0, matching where getMyUnFinishOrderData shows them.
     */
    public void pullOrderData(String cacheConfigString) {
        if (unFinishOrderXListView.getCurrentPage()==0){
            if (dialog.isShowing()){dialog.dismiss();}
            if (dialogx.isShowing()){dialogx.dismiss();}
        }
        JsonMap<String,Object> data = JsonParseHelper.getJsonMap(cacheConfigString);
        listUnFinishOrderData = data.getJsonMap("data").getList_JsonMap("list");
        showMyUnFinishOrder();
    }
    /**
     * Sends the page as getNextPage() minus one, e.g. a next page of 3 posts "2"; what = 1 marks
     * this request in the callback.
     */
    Runnable get_myunfinishorder_runnable = new Runnable() {
        @Override
        public void run() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userid", sp.getString("userid", ""));
            map.put("page", (unFinishOrderXListView.getNextPage()-1)+"");
            GetData2.doPost(callBack_myunfinishorder, "https://api.shop.example/index.php/Home/Index/getfilllist/", map, 1);
            Log.e("map", "map:" + map);
        }

    };
    /**
     * Any index other than -1 is handled as a failed request. For what = 1 it retries, clearing
     * data only when still on page 0 so a load-more retry keeps the rows already shown.
     */
    GetData2.ResponseCallBack callBack_myunfinishorder = new GetData2.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            if (-1 != index) {
                if (what == 1 && post_num < 2) {
                    post_num++;
                    if (unFinishOrderXListView.getCurrentPage()==0){
                        getMyUnFinishOrderData(true);
                    }else{
                        getMyUnFinishOrderData(false);
                    }
                }else {
                    // Out of retries: the counter resets for the next request, the refresh or
                    // dialogs are stopped, load-more is closed, and a second toast tells a slow
                    // network apart from no network.
                    post_num = 0;
                    Toast.makeText(getActivity(), "加载失败，请下拉刷新！", Toast.LENGTH_SHORT).show();
                    if (isrefresh){
                        isrefresh=false;
                        unFinishOrderXListView.stopRefresh();
                    }else{
                        if (dialog.isShowing()){dialog.dismiss();}
                        if (dialogx.isShowing()){dialogx.dismiss();}
                    }
                    unFinishOrderXListView.stopLoadMore(false);
                    if (MyApplication.getInstance().isConnectnet(getActivity())) {
                        Toast.makeText(getActivity(), "当前网络不稳定，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Reply received. The body is stored under the same page key
                // getMyUnFinishOrderData reads, so another load of that page inside the cache
                // period skips the network.
                post_num = 0;
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (MyApplication.getInstance().isOk(data)) {
                    if (what == 1) {
                        if (isrefresh){
                            isrefresh=false;
                            unFinishOrderXListView.stopRefresh();
                        }else{
                            if (dialog.isShowing()){dialog.dismiss();}
                            if (dialogx.isShowing()){dialogx.dismiss();}
                        }
                        listUnFinishOrderData = data.getJsonMap("data").getList_JsonMap("list");
                        ConfigCacheUtil.setUrlCache(getActivity(),msage,"BuChaJiaOrder"+unFinishOrderXListView.getCurrentPage(),"yiyiruxinbuchajiaorderdata");
                        showMyUnFinishOrder();
                    }
                } else {
                    // The service rejected the request. Both spinners stop, and on page 0 the list
                    // is swapped for the empty-data panel; on later pages the rows already shown
                    // stay visible.
                    if (dialog.isShowing()){dialog.dismiss();}
                    if (dialogx.isShowing()){dialogx.dismiss();}
                    isrefresh = false;
                    unFinishOrderXListView.stopRefresh();
                    unFinishOrderXListView.stopLoadMore(true);
                    if (unFinishOrderXListView.getCurrentPage()==0) {
                        unFinishOrderXListView.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    /**
     * Does nothing when the latest page is empty. On page 0, a new adapter binds ordercode,
     * ordertime and ordercost to the three row views and passes callBack for row actions. Later
     * pages are appended, which needs the adapter built for page 0.
     */
    private void showMyUnFinishOrder() {
        if (listUnFinishOrderData.size() > 0) {
            unFinishOrderXListView.setVisibility(View.VISIBLE);
            unFinishOrderXListView.stopLoadMore(false);
            if (unFinishOrderXListView.getCurrentPage()==0){
                // Points at the page list itself rather than a copy; that works because later
                // pages assign a new list to listUnFinishOrderData before addAll runs.
                listAllUnFinishOrderData = listUnFinishOrderData;
                adapter = new BuChaJiaOrderAdapter(getActivity(), listAllUnFinishOrderData,
                        R.layout.item_buchajia_order, new String[]{
                        "ordercode",
                        "ordertime",
                        "ordercost"
                }, new int[]{
                        R.id.order_number,
                        R.id.qujian_time,
                        R.id.amount
                },0,callBack);
                unFinishOrderXListView.setAdapter(adapter);
            }else{
                listAllUnFinishOrderData.addAll(listUnFinishOrderData);
                adapter.notifyDataSetChanged();
            }
            unFinishOrderXListView.correctCurrentPage();
            unFinishOrderXListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
    }
    /**
     * Goes on only when the row's paystate is "0", keeping the index so the user-info reply can
     * read the order's id and cost.
     */
    BuChaJiaOrderAdapter.CancelOrderCallBack callBack =new BuChaJiaOrderAdapter.CancelOrderCallBack() {
        @Override
        public void CancelOrder(int postion) {
            if (listAllUnFinishOrderData.get(postion).getString("paystate").equals("0")){
                position=postion;
                getUserInfoData();
            }else{
                Toast.makeText(getActivity(), "该订单已支付", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Posts userid and orderid through GetServicesDataUtil, tagged with what = 100 so callBackData
     * can match the reply.
     */
    public void getCancelOrderData() {
        if (!dialog.isShowing()){dialog.show();}
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", sp.getString("userid",""));
        params.put("orderid", orderid);
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("cancelorder/?");
        queue.setParams(params);
        queue.setWhat(100);
        queue.setCallBack(callBackData);
        getDataUtil.getData(queue);
        Log.e("params", "params:" + params);
    }
    /**
     * A transport failure retries the cancel while post_num2 is below 2. A reply the service
     * accepts reloads the list from page 0 with clearing, and the server's "msg" text is shown
     * whether or not it was accepted.
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            if (entity.isOk()) {
                post_num2 = 0;
                JsonMap<String,Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
                Log.i("data", "data=" + data);
                if (MyApplication.getInstance().isOk(data)) {
                    if (100 == entity.what) {
                        if (dialog.isShowing()){dialog.dismiss();}
                        getMyUnFinishOrderData(true);
                        Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_LONG).show();

                    }
                } else {
                    if (dialog.isShowing()){dialog.dismiss();}
                    Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } else {
                if (entity.what == 100 && post_num2 < 2) {
                    post_num2++;
                    getCancelOrderData();
                } else {
                    post_num2 = 0;
                    if (dialog.isShowing()){dialog.dismiss();}
                    if (MyApplication.getInstance().isConnectnet(getActivity())) {
                        Toast.makeText(getActivity(), "当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_LONG).show();
                    }
                }

            }

        }

    };
    /**
     * Both startActivityForResult calls here use request code 1, so an OK result from recharge or
     * login clears the shown rows and all three cache directories; the next load, such as the one
     * onStart runs, then goes to the network.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK&&requestCode==1){
            if (listAllUnFinishOrderData.size() > 0) {
                listAllUnFinishOrderData.clear();
            }
            clearCacheData();
        }
    }
    /**
     * Runs the request on a new thread instead of the pool; the callback drops the reference to it
     * before a retry and on success.
     */
    public void getUserInfoData() {
        if (!dialog.isShowing()){dialog.show();}
        userinfoThread =new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", sp.getString("userid",""));
                map.put("tel", sp.getString("phone",""));
                GetData.doPost(callBack_userinfo, "https://api.shop.example/index.php/Home/Index/getuserinfo/", map, 1);
                Log.e("map", "map:" + map);
            }
        });
        userinfoThread.start();
    }
    /**
     * Failures retry while post_num3 is below 2. On success, the balance comes from the first
     * element of the "data" list, and the order id and cost come from the row saved in position. A
     * rejected reply opens the login screen instead, also with request code 1.
     */
    GetData.ResponseCallBack callBack_userinfo = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            if (-1 != index) {
                if (what == 1 && post_num3 < 2) {
                    if (userinfoThread!=null){
                        userinfoThread=null;
                    }
                    post_num3++;
                    getUserInfoData();
                }else {
                    post_num3 = 0;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (MyApplication.getInstance().isConnectnet(getActivity())) {
                        Toast.makeText(getActivity(), "当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_LONG).show();

                    }
                }
            } else {
                post_num3 = 0;
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (MyApplication.getInstance().isOk(data)) {
                    if (what == 1) {
                        if (userinfoThread!=null){
                            userinfoThread=null;
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        listUserInfoData = data.getList_JsonMap("data");
                        Intent intent =new Intent(getActivity(), BLConfirmRechargeActivity.class);
                        intent.putExtra("msg","BuChaJiaOrderFragment");
                        intent.putExtra("msg1",listAllUnFinishOrderData.get(position).getString("id"));
                        intent.putExtra("msg2",listAllUnFinishOrderData.get(position).getString("ordercost"));
                        intent.putExtra("balance",listUserInfoData.get(0).getString("balance"));
                        startActivityForResult(intent,1);
                    }
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    startActivityForResult(new Intent(getActivity(), BLLoginActivity.class), 1);

                }

            }

        }
    };
    /**
     * Forwards to the host listener only while one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(getActivity(), "onDestroy()" ,Toast.LENGTH_SHORT ).show();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * isrefresh must be set before getNetInfo so the loading dialogs stay hidden and completion
     * stops the refresh; clearing the cache first forces a network fetch instead of serving the
     * cached page again.
     */
    @Override
    public void onRefresh() {
        isrefresh=true;
        clearCacheData();
        getNetInfo();
    }

    /**
     * Passing false keeps the adapter and the rows already shown, so the fetched page is appended.
     */
    @Override
    public void onLoadMore() {
        getMyUnFinishOrderData(false);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
    }

    /**
     * Returns true for null, an empty string or the literal text "null"; any other value returns
     * false.
     */
    protected boolean isTextEmpty(String con){
        try{
            if (con==null || con.equals("") ||"null".equals(con))return true;
        }catch (Exception e){

        }
        return false;
    }
    /**
     * Uses external storage when Utils1.hasSdcard() reports a card, and the app's cache directory
     * otherwise. It clears three sibling directories under the same app folder; the third has the
     * name this fragment passes to ConfigCacheUtil for its own pages.
     */
    public void clearCacheData(){
        File dir;
        File dir2;
        File dir3;
        String dirPath;
        String dirPath2;
        String dirPath3;
        if (Utils1.hasSdcard()) {// 有sd卡的缓存地址
            dirPath = Environment.getExternalStorageDirectory() + File.separator
                    + "lorreria" + File.separator+"yiyiruxinmyunfinishorderdata";
            dirPath2 = Environment.getExternalStorageDirectory() + File.separator
                    + "lorreria" + File.separator+"yiyiruxinmyfinishorderdata";
            dirPath3 = Environment.getExternalStorageDirectory() + File.separator
                    + "lorreria" + File.separator+"yiyiruxinbuchajiaorderdata";
        } else {// 没有sd卡的缓存地址
            dirPath =  getActivity().getCacheDir().getPath()
                    + File.separator + "lorreria" + File.separator+"yiyiruxinmyunfinishorderdata";
            dirPath2 = getActivity().getCacheDir().getPath()
                    + File.separator + "lorreria" + File.separator+"yiyiruxinmyfinishorderdata";
            dirPath3 = getActivity().getCacheDir().getPath()
                    + File.separator + "lorreria" + File.separator+"yiyiruxinbuchajiaorderdata";
        }
        dir = new File(dirPath);
        dir2 = new File(dirPath2);
        dir3 = new File(dirPath3);
        ConfigCacheUtil.clearCache(dir);
        ConfigCacheUtil.clearCache(dir2);
        ConfigCacheUtil.clearCache(dir3);
    }
}
