/*
 * Runs a phone-number login in which the user requests a verification code, types it in, accepts
 * the user agreement and has the credentials posted to the server. get_code and Login_Button check
 * the input first. getCodeData and loginCheck then post on new threads and send every reply to the
 * shared callBack, which tells the two requests apart by their what value (1 for code, 2 for
 * login) and retries each up to twice. A successful login stores the user id and phone in sp,
 * registers the id as the push alias through mHandler, returns RESULT_OK and closes the screen.
 */
package com.lorreria.boli.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.JpushUtil;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

public class BLLoginActivity extends ActActivity {
	@ViewInject(id = R.id.Login_AccountNum)
	private EditText User_Phone;
	@ViewInject(id = R.id.Login_PasswordNum) 
	private EditText User_Code;
	/**
	 * The click attribute names the activity method, here get_code, that the injector wires to
	 * this view, so renaming such a method requires changing the annotation too.
	 */
	@ViewInject(click="get_code",id=R.id.get_code)
	private Button GetCode;
	@ViewInject(click="use_agreement",id = R.id.use_agreement)
	private TextView UserAgreement;
	@ViewInject(id = R.id.user_register_cb_agreement)
	private CheckBox user_register_cb_agreement;
	@ViewInject(click = "Login_Button", id = R.id.Login_Button)
	private Button Login_Button;
	@ViewInject(click="delete_phone",id = R.id.iv_delete)
	private ImageView iv_delete_phone;
	@ViewInject(click="delete_pwd",id = R.id.iv_delete1)
	private ImageView iv_delete_pwd;

	 /**
	  * Retry counters for the code request (post_num) and the login request (post_num2), raised by
	  * callBack on each failed reply and held for the life of the activity.
	  */
	 private int post_num = 0;
	    private int post_num2 = 0;

	/**
	 * Locks the get-code button during the countdown that starts once a code request passes
	 * validation.
	 */
	private TimeCount timeCount;

	// 输入账号时显示清除按钮
	private TextWatcher textWatcher_phone = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// Any edit, even clearing the field, makes the clear icon visible; delete_phone hides
			// it again afterwards.
			iv_delete_phone.setVisibility(View.VISIBLE);
		}
	};

	// 输入验证码时显示清除按钮
	private TextWatcher textWatcher_pwd = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			iv_delete_pwd.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bllogin);
		getMyApplication().addData_activity(this);
		initActivityTitle(R.string.title_activity_bllogin, true, 0);
		initView();


	}
	/**
	 * 获取网络连接信息
	 */
	public void getNetInfo() {
		// Switches between the content panel and the no-network panel, and gives the refresh
		// button a listener that repeats this check until a connection exists.
		if (getMyApplication().isConnectnet(this)) {
			ll_no_net.setVisibility(View.GONE);
			ll_has_net.setVisibility(View.VISIBLE);
		} else {
			ll_has_net.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getNetInfo();
				}
			});
		}
	}
	
	/**
	 * Hold the most recently started request threads; callBack sets them to null once a reply for
	 * that request arrives.
	 */
	private Thread getcodeThread, loginThread;
	private void initView(){
		// Sixty seconds in one-second ticks, so each code request locks the button for one minute.
		timeCount = new TimeCount(60000, 1000);
		UserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		User_Phone.addTextChangedListener(textWatcher_phone);
		User_Code.addTextChangedListener(textWatcher_pwd);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops onTick and onFinish from updating the button after the activity is
		// gone.
		timeCount.cancel();
		super.onDestroy();
	}
	//清除账号
	public void delete_phone(View view){
		User_Phone.setText("");
		// Hiding must come after setText, because clearing the text fires textWatcher_phone, which
		// makes the icon visible again.
		iv_delete_phone.setVisibility(View.INVISIBLE);
	}
	
	//清除密码
	public void delete_pwd(View view){
		User_Code.setText("");
		iv_delete_pwd.setVisibility(View.INVISIBLE);
	}

	/**
	 * Checks run in order: empty input, fewer than 11 characters, then the checkPhone pattern, and
	 * each failure shows its own message without sending a request.
	 */
	public void get_code(View v) {
		
		if (isTextEmpty(User_Phone.getText().toString())) {
			Toast.makeText(this, R.string.please_input_phone, Toast.LENGTH_LONG).show();
		} else if (User_Phone.getText().toString().length()<11) {
			Toast.makeText(this, R.string.please_correct_phone, Toast.LENGTH_LONG).show();
	      }else if (!checkPhone(User_Phone.getText().toString())) {
			Toast.makeText(this, R.string.no_phone, Toast.LENGTH_LONG).show();
		} else {
			// The countdown starts before the request is sent, so the button stays locked for the
			// full minute even if the request fails.
			timeCount.start();
			GetCode.setClickable(false);
			getCodeData();
			
		}
	}

	/**
	 * An index other than -1 means the request failed, and a retry is attempted. An index of -1
	 * means msage holds the server's JSON reply.
	 */
	GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {		
		@Override
		public void response(String msage, int what, int index) {
			if (-1 != index) {
				// Example trace: the first failure finds post_num at 0, retries and raises it to
				// 1; the second retries and raises it to 2; the third falls through to the error
				// toast. That allows three attempts in all.
				if (what == 1 && post_num < 2) {
		            if (getcodeThread != null) {
		                getcodeThread = null;
		            }
		            post_num++;
		            getCodeData();
		        }else if (what == 2 &&  post_num2 < 2) {
		            if (loginThread != null) {
		                loginThread = null;
		            }
		            post_num2++;
		            loginCheck();
		        }else {
		            // The progress dialog is only shown by loginCheck, so it is dismissed here
		            // before the network message is toasted.
		            if (dialog.isShowing()) {
		                dialog.dismiss();
		            }
		            // Online but still failing gives the unstable-network message; offline gives
		            // the no-network message.
		            if (getMyApplication().isConnectnet(BLLoginActivity.this)) {
		                showToast("当前网络不稳定，请稍后再试");
		            } else {
		                showToast(R.string.neterror);
		            }
		        }
			} else {
				// isOk decides success from the parsed map. On failure the server's msg text is
				// shown as it was received.
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
				Log.i("data", "data="+data);
				if (isOk(data)) {
					if (what==1) {
						if (getcodeThread != null) {
		                    getcodeThread = null;
		                }
		                showToast(data.getString("msg"));
					}else if (what == 2) {
						if (loginThread!= null) {
		                    loginThread = null;
		                }
		                if (dialog.isShowing()) {
		                    dialog.dismiss();
		                }
		                // The login reply carries the user under data, with its id and phone
		                // stored as id and tel.
		                String user_id = data.getJsonMap("data").getString("id");
		                String phone_number = data.getJsonMap("data").getString("tel");
		                // BLMoreActivity reads userid to decide whether the user is logged in.
		                sp.edit().putString("userid", user_id).commit();
		                sp.edit().putString("phone", phone_number).commit();
		                // Registers the user id as the push alias through mHandler, which retries
		                // on a timeout.
		                setJpushAliax(user_id);
		                // Gives the caller RESULT_OK, as BLMoreActivity expects when it starts
		                // this screen for a result.
		                setResult(RESULT_OK);
		                finish();
		                showToast(data.getString("msg"));
					}
				}else {
					if (dialog.isShowing()) {
	                    dialog.dismiss();
	                }
	                showToast(data.getString("msg"));
				}
				
			}
		}
	};
	
	/**
	 * Posts the phone number on a new thread with what = 1, so callBack handles the reply as a
	 * code request and retries through this same method.
	 */
	public void getCodeData(){
		 getcodeThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tel", User_Phone.getText().toString());
				GetData.doPost(callBack,
						"https://api.service.example/index.php/Home/Index/mobilecode/",
						map, 1);
				Log.e("map", "map:" + map);
             
			}
		});
		 getcodeThread.start();

	}

	/**
	 * Repeats the phone checks from get_code, then requires a code and a checked agreement box
	 * before loginCheck runs.
	 */
	public void Login_Button(View v) {
		
		 if (isTextEmpty(User_Phone.getText().toString())) {
			Toast.makeText(this, R.string.please_input_phone, Toast.LENGTH_LONG).show();
		} else if (User_Phone.getText().toString().length()<11) {
			Toast.makeText(this, R.string.please_correct_phone, Toast.LENGTH_LONG).show();
	      }else if (!checkPhone(User_Phone.getText().toString())) {
			Toast.makeText(this, R.string.no_phone, Toast.LENGTH_LONG).show();
		} else if (isTextEmpty(User_Code.getText().toString())) {
			Toast.makeText(this, R.string.please_input_code, Toast.LENGTH_LONG).show();
		} else if (!user_register_cb_agreement.isChecked()) {
            showToast("您未同意用户协议");
        } else {
        	loginCheck();
        }

		
		
	}

	/**
	 * Shows the progress dialog, then posts the phone, code and a device identifier on a new
	 * thread with what = 2. callBack may call this method again to retry.
	 */
	public void loginCheck() {
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		 // On a retry the dialog is already showing, so it is not shown a second time.
		 if (!dialog.isShowing()) {
			 dialog.show();
	            dialog.setTextTitle("正在登录...");
	        }
		 loginThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tel", User_Phone.getText().toString());
				map.put("code", User_Code.getText().toString());
				// The device identifier has a fixed prefix added before it is sent as phoneid.
				map.put("phoneid", "lorreria"+tm.getDeviceId());
				GetData.doPost(callBack,
						"https://api.service.example/index.php/Home/Index/userlogin/",
						map, 2);
			}
		});
		 loginThread.start();
	
		
	}

	/**
	 * Drives the countdown text and the clickable state of the get-code button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			GetCode.setText(R.string.refresh_code);
			GetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			GetCode.setClickable(false);
			// Integer division truncates the remaining time, so 59500 ms left shows as 59 followed
			// by the seconds suffix.
			GetCode.setText(millisUntilFinished / 1000 + getString(R.string.second_text));
		}
	}

	/**
	 * Accepts exactly 11 digits that begin with 1 followed by a digit from 3 to 9. For example,
	 * 13800000000 matches, while 12800000000 and any entry containing a non-digit do not.
	 */
	public static boolean checkPhone(String phone) {
		Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher matcher = pattern.matcher(phone);

		return matcher.matches();
	}
	// 使用协议
    public void use_agreement(View view) {
		// The msg1 key selects the page in BLMoreWebActivity and must match one of its tag strings
		// exactly.
		Intent intent = new Intent(this,BLMoreWebActivity.class);
		intent.putExtra("msg1", "User_Agreement");
		startActivity(intent);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_bllogin, menu);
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
	 /**
	  * Sends the alias to mHandler rather than calling JPush directly, so a first attempt and a
	  * delayed retry take the same path.
	  */
	 private void setJpushAliax(String id) {
    	 String alias = id;
         mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

     	// call back for aliases and tags settings
     	private static final int MSG_SET_ALIAS = 1001;

     	private static final int MSG_SET_TAGS = 1002;

     	private final String TAG = InitActivity.class.getSimpleName();

     	/**
     	 * MSG_SET_ALIAS sets only the alias with tags left null, and MSG_SET_TAGS sets only the
     	 * tags with the alias left null.
     	 */
     	private final Handler mHandler = new Handler() {
     		@Override
     		public void handleMessage(android.os.Message msg) {
     			super.handleMessage(msg);

     			switch (msg.what) {
     			case MSG_SET_ALIAS:
     				// 调用 JPush 接口来设置别名。
     				JPushInterface.setAliasAndTags(getApplicationContext(),
     						(String) msg.obj,
     						null,
     						mAliasCallback);
     				break;

     			case MSG_SET_TAGS:
     				// 调用 JPush 接口来设置标签。
     				JPushInterface.setAliasAndTags(getApplicationContext(),
     						null,
     						(Set<String>) msg.obj,
     						mTagsCallback);
     				break;

     			default:
     			}
     		}
     	};

     	/**
     	 * Code 0 means success. Code 6002 is a timeout, after which the alias is resent 60 seconds
     	 * later, but only while connected. Any other code is logged as an error.
     	 */
     	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
     		@Override
     		public void gotResult(int code, String alias, Set<String> tags) {
     			String logs;
     			switch (code) {
     			case 0:
     				logs = "Set tag and alias success";
     				aym.util.log.Log.i(TAG, logs);
     				break;
     			case 6002:
     				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
     				aym.util.log.Log.i(TAG, logs);
     				// delay 60 秒来调用 Handler 设置别名
     				if (JpushUtil.isConnected(getApplicationContext())) {
     					// 1000 * 60 gives the 60000 ms delay, and the same alias is queued as
     					// MSG_SET_ALIAS.
     					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
     				} else {
     					aym.util.log.Log.i(TAG, "No network");
     				}
     				break;
     			default:
     				logs = "Failed with errorCode = " + code;
     				aym.util.log.Log.e(TAG, logs);
     			}
     		}
     	};

     	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
     		@Override
     		public void gotResult(int code, String alias, Set<String> tags) {
     			String logs;
     			switch (code) {
     			case 0:
     				logs = "Set tag and alias success";
     				Log.i(TAG, logs);
     				break;
     			case 6002:
     				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
     				Log.i(TAG, logs);
     				// delay 60 秒来调用 Handler 设置标签
     				if (JpushUtil.isConnected(getApplicationContext())) {
     					// Same timeout handling as for the alias, but the tag set from the result
     					// is queued again as MSG_SET_TAGS.
     					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
     				} else {
     					Log.i(TAG, "No network");
     				}
     				break;
     			default:
     				logs = "Failed with errorCode = " + code;
     				Log.e(TAG, logs);
     			}
     		}
     	};

    }
