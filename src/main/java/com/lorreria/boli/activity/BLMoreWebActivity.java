/*
 * Displays one fixed web page chosen by the msg1 string extra. onCreate maps that key to a title
 * and a page address, then getNetInfo either loads the page or shows the no-network panel with a
 * refresh button that repeats the check. init loads the page inside the WebView with JavaScript on
 * and caching off, and drives the progress bar from load progress.
 */
package com.lorreria.boli.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorreria.boli.R;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

public class BLMoreWebActivity extends ActActivity {
	@ViewInject(id = R.id.webView1)
	private WebView webView;
	@ViewInject(id = R.id.progressBar1)
	private ProgressBar progressbar;

	private String tag;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blmore_web);
		getMyApplication().addData_activity(this);
		// The senders put a page key under msg1, such as User_Agreement from the login and more
		// screens or one of the Chinese page titles.
		tag = getIntent().getStringExtra("msg1");
		// Keys are compared exactly in order. A key matching no branch leaves url unset while
		// getNetInfo still runs.
		if (tag.equals("User_Agreement")) {
			initActivityTitle(R.string.user_agreement, true, 0);
			url = "http://www.service.example/xieyi/2016/1121/151.html";

		} else if (tag.equals("Service_Feedback")) {
			initActivityTitle(R.string.service_feedback, true, 0);
			url = "https://www.baidu.com";
		} else if (tag.equals("Contact_Us")) {
			initActivityTitle(R.string.contact_us, true, 0);
			url = "http://www.service.example/xieyi/2016/1121/155.html";

		} else if (tag.equals("About_lorreria")) {
			initActivityTitle(R.string.about_lorreria, true, 0);
			url = "http://www.service.example/xieyi/2016/1121/154.html";

		}else if (tag.equals("BLPostMessageActivity")) {
			initActivityTitle("求助协议", true, 0);
			url = "http://www.service.example/xieyi/2016/1121/152.html";
			
		}else if (tag.equals("BLMyCouponActivity")) {
			initActivityTitle("优惠券使用规则", true, 0);
			url = "http://www.service.example/xieyi/2016/1121/156.html";
			
		}else if (tag.equals("BLMyScoreActivity")) {
			initActivityTitle("积分使用规则", true, 0);
			url = "http://www.service.example/xieyi/2016/1121/157.html";
			
		}else if (tag.equals("BLPriceListActivity2")) {
			initActivityTitle("价目说明", true, 0);
			url = "http://www.service.example/xieyi/2016/1125/162.html";
			
		}else if (tag.equals("服务介绍")) {
			initActivityTitle("服务介绍", true, 0);
			url = "http://www.service.example/xieyi/2016/1202/172.html?1480672724";
			
		}else if (tag.equals("支付流程")) {
			initActivityTitle("支付流程", true, 0);
			url = "http://www.service.example/xieyi/2016/1202/171.html?1480672764";
			
		}else if (tag.equals("洗衣价目说明")) {
			initActivityTitle("洗衣价目说明", true, 0);
			url = "http://www.service.example/xieyi/2016/1202/173.html?1480674322";
			
		}else if (tag.equals("家居价目说明")) {
			initActivityTitle("家居价目说明", true, 0);
			url = "http://www.service.example/xieyi/2016/1202/174.html?1480674345";
			
		}else if (tag.equals("鞋包价目说明")) {
			initActivityTitle("鞋包价目说明", true, 0);
			url = "http://www.service.example/xieyi/2016/1202/175.html?1480674376";
			
		}else if (tag.equals("奢侈品皮具价目说明")) {
			initActivityTitle("奢侈品皮具价目说明", true, 0);
			url = "http://www.service.example/xieyi/2016/1202/177.html?1480674433";
			
		}else if (tag.equals("高端鞋包配饰价目说明")) {
			initActivityTitle("高端鞋包配饰价目说明", true, 0);
			url = "http://www.service.example/xieyi/2016/1202/176.html?1480674391";
			
		}

		// The page is loaded only through getNetInfo, so with no connection nothing is requested
		// until the refresh button finds one.
		getNetInfo();
	}

	/**
	 * 获取网络连接信息
	 */
	public void getNetInfo() {
		// Only the connected branch calls init, so the WebView is set up on the first successful
		// check, whether that happens here or after a refresh.
		if (getMyApplication().isConnectnet(this)) {
			ll_no_net.setVisibility(View.GONE);
			ll_has_net.setVisibility(View.VISIBLE);
			init();
		} else {
			showToast(R.string.neterror);
			ll_has_net.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			// The refresh listener calls this method again, so a later tap with a connection loads
			// the page and hides the no-network panel.
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getNetInfo();
				}
			});
		}
	}

	private void init() {
		// The load starts before the WebView client and settings below are applied.
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果有需要进行页面跳转，那么在这里调用webView.loadUrl(Url)方法进行跳转；
				// 如果不需要，那么直接返回true就不会进行跳转了。
				view.loadUrl(url);
				// Returning true after loading the link in the same view keeps navigation inside
				// this WebView instead of handing it to another app.
				return true;
			}
		});
		WebSettings seting = webView.getSettings();
		seting.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches each page from the network, so edits to the server pages appear
		// without clearing a cache.
		seting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient() {
			/**
			 * 覆盖 WebChromeClient 的 onProgressChanged 方法来获取页面加载的进度。
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 and shown again with the new value whenever a later
				// load reports lower progress.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_blmore_web, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
