/*
 * Loads the signed-in user's help requests page by page into a pull-to-refresh list and lets the
 * user delete an entry after confirming in a dialog. getNetInfo checks connectivity and either
 * starts a full reload or shows the no-network panel with a retry button; onRefresh and onLoadMore
 * re-enter through getNetInfo and getMySeekHelpManagerData. callBackData parses each page and
 * hands it to showSeekHelpManager, which either replaces or extends listAllSeekHelpManagerData
 * depending on the list's current page. The adapter's delete callback records the row and its id,
 * and the dialog's second button sends the delete request, whose callback removes that row.
 * Transport failures of either request are retried up to twice through post_num and post_num2.
 */
package com.lorreria.boli.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.SeekHelpManagerAdapter;
import com.lorreria.boli.listview.XListView1;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.view.WihtebackgroundDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

public class BLSeekHelpManagerActivity extends ActActivity implements XListView1.IXListViewListener{
	@ViewInject(id = R.id.SeekHelpManagerListView) private XListView1 mListView;
	private SeekHelpManagerAdapter adapter;
	/**
	 * Retry counter for the list request; it is reset to 0 only after a successful list response,
	 * not when a new request starts.
	 */
	private int post_num = 0;
	/**
	 * The page most recently parsed from the server; a full reload sets it to null until the next
	 * response arrives.
	 */
	private List<JsonMap<String, Object>> listSeekHelpManagerData=new ArrayList<JsonMap<String, Object>>();
	/**
	 * The list shown by the adapter: after a first-page response it is the same object as that
	 * page's list, and later pages are appended into it.
	 */
	private List<JsonMap<String, Object>> listAllSeekHelpManagerData=new ArrayList<JsonMap<String, Object>>();
	private WihtebackgroundDialog delete_dialog;
	/**
	 * True while a pull-to-refresh is running; completion then stops the refresh header instead of
	 * dismissing the loading dialog.
	 */
	private boolean isrefresh = false;
	/**
	 * Set in onCreate, so it points at the most recently created instance; cleared when that one is
	 * destroyed.
	 */
	public static BLSeekHelpManagerActivity instance = null;
	/** 待删除的求助信息的位置 */
	private int delete_position;
	/**
	 * Id of the row chosen for deletion, taken from its "id" key and sent as "messageid".
	 */
	private String messageid;
	/**
	 * Retry counter for the delete request, reset to 0 only after a successful delete.
	 */
	private int post_num2=0;

	@Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blseek_help_manager);
        getMyApplication().addData_activity(this);
        initActivityTitle(R.string.title_activity_blseek_help_manager, true, 0);
        instance = this;
        getNetInfo();
        mListView.setPullRefreshEnable(true); // 刷新
		mListView.setPullLoadEnable(true); // 加载更多
		mListView.setXListViewListener(this);
		mListView.setFocusable(false);
		mListView.setSelector(R.drawable.menu_selector);
		mListView.closeAutoCorrectCurrentPage();
    }
	/**
	 * 判断网络
	 */
	public void getNetInfo(){
		// When offline, any running refresh is stopped first so the header does not stay open, and
		// the retry button re-runs this same check.
		if (getMyApplication().isConnectnet(this)) {
			ll_no_net.setVisibility(View.GONE);
			ll_has_net.setVisibility(View.VISIBLE);
			getMySeekHelpManagerData(true);
		} else {
			if (isrefresh) {
				isrefresh = false;
				mListView.stopRefresh();
			}
			showToast(R.string.neterror);
			ll_has_net.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNetInfo();
				}
			});
		}
	}
	/**
	 * 获取我的求助列表的信息
	 */
	public void getMySeekHelpManagerData(boolean chearAllData) {
		// The blocking dialog appears only for a first-page load that is not a pull-to-refresh.
		if (!isrefresh && mListView.getCurrentPage() == 0) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		// A full reload detaches the adapter and drops the page buffer; showSeekHelpManager builds
		// a new adapter once the current page is 0.
		if(chearAllData == true){
			mListView.setAdapter(null);
			adapter = null;
			listSeekHelpManagerData = null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid",sp.getString("userid", ""));
		// The page sent is the list view's next page minus one, so a next page of 1 sends "0".
		params.put("page",(mListView.getNextPage()-1)+"");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("getmymessageinfo/?");
		queue.setParams(params);
		// Tag 100 routes the response into the list branch of callBackData and makes it eligible
		// for retry.
		queue.setWhat(100);
		queue.setCallBack(callBackData);
		getDataUtil.getData(queue);
		Log.e("params","params:"+params);
	}
	/**
	 * 获取网络数据的回调
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Three outcomes are handled: transport failure, a response the server marks as not
			// ok, and success.
			if (entity.isOk()) {
				final JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
				Log.i("data", "data=" + data);
				if (MyApplication.getInstance().isOk(data)) {
					if (100 == entity.what) {
						if (isrefresh) {
							isrefresh = false;
							mListView.stopRefresh();
						} else {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						// Rows come from the "datalist" array inside the "data" object.
						listSeekHelpManagerData = data.getJsonMap("data").getList_JsonMap("datalist");
						post_num = 0;
						showSeekHelpManager();
					}
				} else {
					if (isrefresh) {
						isrefresh = false;
						mListView.stopRefresh();
					}
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// On a server rejection the refresh, dialog and load-more footer are all ended
					// so the list is not left waiting.
					mListView.stopLoadMore(true);
				}
			} else {
				// Up to two retries, three attempts in all: page 0 repeats a full reload, while a
				// later page is fetched again without clearing the rows already shown.
				if (entity.what == 100 && post_num < 2) {
					post_num++;
					int page = mListView.getCurrentPage();
					if (page == 0) {
						getMySeekHelpManagerData(true);
					} else {
						getMySeekHelpManagerData(false);
					}
				} else {
					// Once retries are exhausted, all progress UI is ended and a second toast
					// tells apart a still-connected device from an offline one.
					showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u4e0b\u62c9\u5237\u65b0\uff01");
					if (isrefresh) {
						isrefresh = false;
						mListView.stopRefresh();
					} else {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					mListView.stopLoadMore(false);
					if (MyApplication.getInstance().isConnectnet(BLSeekHelpManagerActivity.this)) {
						Toast.makeText(BLSeekHelpManagerActivity.this, "\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BLSeekHelpManagerActivity.this, R.string.neterror, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};
	/**
	 * 显示我的求助信息列表
	 */
	private void showSeekHelpManager() {
		mListView.stopLoadMore(false);
		// Page 0 replaces the displayed list and rebuilds the adapter around it; any other page is
		// appended and the adapter is notified.
		if (mListView.getCurrentPage() == 0) {
			listAllSeekHelpManagerData = listSeekHelpManagerData;
			adapter = new SeekHelpManagerAdapter(this, listAllSeekHelpManagerData,
					R.layout.item_seekhelpmanager_view, new String[] { "title", "createtime"},
					new int[] { R.id.title, R.id.createtime}, 0,callBack);
			mListView.setAdapter(adapter);
		} else {
			listAllSeekHelpManagerData.addAll(listSeekHelpManagerData);
			adapter.notifyDataSetChanged();
		}
		mListView.correctCurrentPage();
	}
	/**
	 * 删除我的求助信息的回调
	 */
	SeekHelpManagerAdapter.DeleteCallBack callBack=new SeekHelpManagerAdapter.DeleteCallBack() {
		@Override
		public void Delete(int postion) {
			// Position and id are stored before the dialog opens because the dialog callback and
			// the delete response callback read them later.
			delete_position=postion;
			messageid=listAllSeekHelpManagerData.get(postion).getString("id");
			delete_dialog= new WihtebackgroundDialog(BLSeekHelpManagerActivity.this, 
					R.style.MyDialogStyle,2, callBackErrodialog);
			delete_dialog.setTitletext("\u6e29\u99a8\u63d0\u793a");
			delete_dialog.setMessagetext("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u8be5\u6761\u6c42\u52a9\u4fe1\u606f\u5417?");
			delete_dialog.setButtonText("\u53d6\u6d88", "\u786e\u5b9a");
			delete_dialog.show();
		}
	};
	
	private WihtebackgroundDialog.DialogCallBack callBackErrodialog=new WihtebackgroundDialog.DialogCallBack() {
		
		@Override
		public void bttonclick(int index, int what) {
			
		}
		
		@Override
		public void bttonclick(int index) {
			
			// Index 1 only closes the dialog; index 2 sends the delete request and then closes it.
			switch (index) {
			case 1:
				delete_dialog.dismiss();
				break;

			case 2:
				getDelMessageInfoData();
				delete_dialog.dismiss();
				break;
			}
			
		}
	};
	/**
	 * 请求删除求助信息
	 */
	public void getDelMessageInfoData(){
		if (!dialog.isShowing()) {
			dialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", sp.getString("userid", ""));
		params.put("messageid", messageid);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("delmessageinfo/?");
		queue.setParams(params);
		// Uses the same tag 100 as the list request, but callBackData2 keeps the delete responses
		// separate.
		queue.setWhat(100);
		queue.setCallBack(callBackData2);
		getDataUtil.getData(queue);
		Log.e("params","params:"+params);
	
	}
	/**
	 * 删除求助信息结果的回调
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBackData2 = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				final JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
				Log.i("data", "data=" + data);
				if (MyApplication.getInstance().isOk(data)) {
					if (100 == entity.what) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						post_num2 = 0;
						// The row at the stored position is removed only after the server
						// confirms, and the server's "msg" is shown.
						listAllSeekHelpManagerData.remove(delete_position);
						adapter.notifyDataSetChanged();
						Toast.makeText(BLSeekHelpManagerActivity.this, data.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(BLSeekHelpManagerActivity.this, data.getString("msg"), Toast.LENGTH_LONG).show();
				}
			} else {
				// A transport failure is retried up to twice with the same stored messageid.
				if (entity.what == 100 && post_num2 < 2) {
					post_num2++;
					getDelMessageInfoData();
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (MyApplication.getInstance().isConnectnet(BLSeekHelpManagerActivity.this)) {
						Toast.makeText(BLSeekHelpManagerActivity.this, "\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BLSeekHelpManagerActivity.this, R.string.neterror, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blseek_help_manager, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference is cleared only if it still points here, so destroying an older
		// instance does not wipe a newer one.
		if (instance == this) {
			instance = null;
		}
	}
	@Override
	public void onRefresh() {
		// The flag is set before getNetInfo so this load reports through the refresh header rather
		// than the dialog.
		isrefresh = true;
		getNetInfo();
	}
	@Override
	public void onLoadMore() {
		// Load-more keeps the existing rows and requests the following page.
		getMySeekHelpManagerData(false);
	}
}
