/*
 * Startup screen that decides whether to check for an update, show an update dialog, or go on to
 * the next screen. onCreate either forwards a push-launched start straight to MainActivity or
 * calls checkUpdate, which asks the version endpoint for details when the network is up. The
 * response callback compares the server's version name with the installed one and, on a mismatch,
 * builds a dialog whose accept button starts DownLoadApkTask to write the package to apkPath. When
 * the task ends, installApk checks the archive's package name and signatures before handing it to
 * the system installer. The dialog listeners and the background task share info, dialog,
 * progressBar, cancelUpdate and isDownLoadState, while mHandler and the two TagAliasCallback
 * fields retry JPush alias and tag registration after a timeout.
 */
package com.lorreria.boli.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.util.sdcard.SdcardHelper;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorreria.boli.R;
import com.lorreria.boli.adapter.VersionIntroduceAdapter;
import com.lorreria.boli.entity.AppInfo;
import com.lorreria.boli.utils.ConfigCacheUtil;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.utils.JpushUtil;
import com.lorreria.boli.utils.Utils;
import com.lorreria.boli.utils.Utils1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 程序欢迎界面
 */
@SuppressLint("HandlerLeak")
public class InitActivity extends InstrumentedActivity {
    private TelephonyManager tm;
    private final String TAG = InitActivity.class.getSimpleName();
    private MyApplication application;
    private String serviceApkVersin;

    private GetData getData;

    private SdcardHelper sdHelper;

    private ProgressBar progressBar;

    /**
     * Set once in onCreate: the app cache directory when no SD card is present, otherwise the
     * external storage root. The download task writes to this same path and installApk reads it
     * back.
     */
    private static String apkPath;

    /**
     * Replaced by the server's "content" list, which may be null, so the dialog code checks for
     * null and for an empty list before binding it.
     */
    private List<JsonMap<String, Object>> versionIntroduce = new ArrayList<JsonMap<String, Object>>();

    private Dialog dialog;

    private TextView dialog_ok;
    private TextView dialog_back;
    private TextView dialog_text;
    private TextView dialog_title;
    private ListView dialog_introduce;
    private String isMustUpdate;
    /**
     * Polled on the worker thread after every chunk to stop the download loop. onPostExecute also
     * checks it so that a cancelled download neither installs nor navigates a second time.
     */
    private boolean cancelUpdate = false;
    /**
     * Turns true only after the accept button has started a download. It makes the optional-mode
     * back button set cancelUpdate rather than just leaving the dialog.
     */
    private boolean isDownLoadState = false;
    private SharedPreferences spf;
    protected String[] error;
    protected GetServicesDataUtil getDataUtil;
    /**
     * Filled by the version callback. DownLoadApkTask later reads its download URL from here, so a
     * download can only start after a successful response.
     */
    AppInfo info = new AppInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_init);
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        application = (MyApplication) getApplication();
        getData = new GetData(this);
        sdHelper = new SdcardHelper();
        // Picks where the downloaded package goes. Both branches use the same file name, so each
        // new download overwrites the previous one.
        if (!sdHelper.ExistSDCard()) {
            apkPath = this.getCacheDir().getPath() + File.separator + "LorreRia.apk";
        } else {
            apkPath = Environment.getExternalStorageDirectory() + File.separator + "LorreRia.apk";
        }
        getDataUtil = GetServicesDataUtil.init();
        // A start that carries a "TAG" extra skips the update check entirely. Its "message" extra
        // is forwarded to MainActivity, with TAG set to "JPush" so that screen can tell where the
        // launch came from.
        if (getIntent().getStringExtra("TAG") != null) {
            Toast.makeText(InitActivity.this, "*****", Toast.LENGTH_SHORT).show();
            SharedPreferences sharedPreferences = getSharedPreferences("sp_userinfox", MODE_APPEND);
            String user = sharedPreferences.getString("userid", "");
            if (!user.equals("")) {
            }
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("message", getIntent().getStringExtra("message"));
            mainIntent.putExtra("TAG", "JPush");
            startActivity(mainIntent);
        } else {
            checkUpdate();
        }
    }

    /**
     * Returns the installed versionName, or null if the package manager cannot find this app's own
     * package.
     */
    public String getCurrentApkVerson() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;
        String myVersonName = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            myVersonName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return myVersonName;
    }

    /**
     * With no network the update check is skipped and startup goes straight to goMainActivity.
     */
    public void checkUpdate() {
        if (Utils.isNetConnected(this)) {
            getDataAppInfo();
        } else {
            goMainActivity();
        }
    }

    /**
     * Sends type=1 to the version endpoint. The what code 100 is what routes the response to the
     * matching case in callback.
     */
    public void getDataAppInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");


        GetDataQueue queue = new GetDataQueue("http://api.example/index.php/Home/Index/getversion/?");
        queue.setActionName("");
        queue.setParams(params);
        queue.setWhat(100);
        queue.setCallBack(callback);
        getDataUtil.getData(queue);
        Log.e("params", "params:" + params);


    }

    /**
     * Every failure path, whether the request itself failed or the JSON did not pass isOk, falls
     * through to goMainActivity. A response whose what is not 100 matches no case and does
     * nothing.
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callback = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            if (entity.isOk()) {
                Log.i("info", entity.getInfo());
                JsonMap<String, Object> data = JsonParseHelper
                        .getJsonMap(entity.getInfo());
                if (MyApplication.getInstance().isOk(data)) {
                    switch (entity.what) {
                        case 100:

                            // The version fields are expected under data.list. The server's
                            // download URL is stored as the URL the task will fetch.
                            JsonMap<String, Object> data_app = data.getJsonMap("data").getJsonMap("list");
                            info.setAppName(data_app.getString("appName"));
                            info.setAppPackageName(data_app.getString("appPackageName"));
                            info.setAppVersion(data_app.getString("appVersion"));
                            info.setAppVersionCode(data_app.getString("appVersionCode"));
                            info.setIsMustUpdate(data_app.getString("isMustUpdate"));
                            info.setUrl(data_app.getString("downloadurl"));
                            versionIntroduce = data_app.getList_JsonMap("content");
                            serviceApkVersin = info.getAppVersion();
                            isMustUpdate = info.getIsMustUpdate();
                            String currentVersion = getCurrentApkVerson();
                            // This is a plain string inequality, not an ordering. For example,
                            // installed "1.2" against server "1.1" still shows the dialog, and
                            // only an exact match skips it.
                            if (!currentVersion.equals(serviceApkVersin)) {
                                dialog = new Dialog(InitActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.update_dialog);
                                dialog_ok = (TextView) dialog.getWindow()
                                        .findViewById(R.id.version_dialog_ok);
                                dialog_back = (TextView) dialog.getWindow()
                                        .findViewById(R.id.version_dialog_back);
                                dialog_text = (TextView) dialog.getWindow()
                                        .findViewById(R.id.versionDialogTv);
                                dialog_introduce = (ListView) dialog.getWindow()
                                        .findViewById(R.id.versionDialog_content);
                                dialog_title = (TextView) dialog.getWindow()
                                        .findViewById(R.id.dialog_title);
                                progressBar = (ProgressBar) dialog.getWindow()
                                        .findViewById(R.id.update_progress);
                                progressBar.setMax(100);
                                // Accepting switches the dialog into progress mode and then starts
                                // the download. The bar width is the screen width divided by 3,
                                // then times 2, in integer math: a 1080 px screen gives 360 * 2 =
                                // 720 px.
                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog_introduce.setVisibility(View.GONE);
                                        dialog_text.setVisibility(View.GONE);
                                        progressBar.getLayoutParams().width = InitActivity.this
                                                .getResources().getDisplayMetrics().widthPixels / 3 * 2;
                                        progressBar.setVisibility(View.VISIBLE);
                                        dialog_back.setText("取消下载");
                                        dialog_back.setVisibility(View.VISIBLE);
                                        dialog_ok.setVisibility(View.GONE);
                                        dialog_title.setText("正在更新");
                                        downloadApk();
                                        isDownLoadState = true;
                                    }
                                });

                                // isMustUpdate must parse as an integer, or Integer.valueOf
                                // throws. A value of 0 means optional and 1 means mandatory. Any
                                // other number gives the dialog no message text and leaves the
                                // back button without a listener.
                                if (Integer.valueOf(isMustUpdate) == 0) {
                                    dialog_text.setText(
                                            "当前版本号：" + "（V" + currentVersion + "）；" +
                                                    "检测到新版本：" + "（V" + serviceApkVersin + "），" +
                                                    "，是否更新！");
                                    if (versionIntroduce != null && versionIntroduce.size() > 0) {
                                        dialog_introduce.setVisibility(View.VISIBLE);

                                        VersionIntroduceAdapter adapter = new VersionIntroduceAdapter(InitActivity.this,
                                                versionIntroduce, R.layout.item_version_introduce,
                                                new String[]{"tex"}, new int[]{R.id.text}, 0);
                                        dialog_introduce.setAdapter(adapter);
                                    } else {
                                        dialog_introduce.setVisibility(View.GONE);
                                    }

                                    // In optional mode the back button cancels a running download,
                                    // then opens the next screen and closes the dialog. The task's
                                    // onPostExecute then does nothing more, because cancelUpdate
                                    // is true.
                                    dialog_back.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (isDownLoadState) {
                                                cancelUpdate = true;
                                            }
                                            goMainActivity();
                                            dialog.dismiss();
                                        }
                                    });
                                } else if (Integer.valueOf(isMustUpdate) == 1) {
                                    dialog_text.setText("当前版本号：" + "（V" + currentVersion + "）；" +
                                            "检测到新版本：" + "（V" + serviceApkVersin + "），" +
                                            "该版本必须更新才能继续使用，" + "是否更新！");
                                    // Unlike the optional branch, this branch never sets the list
                                    // visible explicitly; it only hides the list when there is
                                    // nothing to show.
                                    if (versionIntroduce != null && versionIntroduce.size() > 0) {
                                        VersionIntroduceAdapter adapter = new VersionIntroduceAdapter(InitActivity.this,
                                                versionIntroduce, R.layout.item_version_introduce,
                                                new String[]{"tex"}, new int[]{R.id.text}, 0);
                                        dialog_introduce.setAdapter(adapter);
                                    } else {
                                        dialog_introduce.setVisibility(View.GONE);
                                    }
                                    dialog_back.setText("立即退出");
                                    // For a mandatory update, declining closes the dialog and ends
                                    // the whole process with System.exit(0).
                                    dialog_back.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            System.exit(0);
                                        }
                                    });
                                    // Consumes the first back-key event, where the repeat count is
                                    // 0, so the mandatory dialog cannot be dismissed with the back
                                    // key. Repeated events return false.
                                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                        @Override
                                        public boolean onKey(DialogInterface dialog,
                                                             int keyCode, KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK
                                                    && event.getRepeatCount() == 0) {
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                }
                                // In both modes, touching outside the dialog does not dismiss it,
                                // so the user has to choose one of its buttons.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                goMainActivity();
                            }
                            break;
                    }

                } else {
                    goMainActivity();
                }
            } else {
                goMainActivity();
            }
        }
    };

    /**
     * Streams info's URL into apkPath in 2048-byte chunks and publishes a percentage after each
     * read. It returns the byte count when the stream closes normally, or null if opening the URL
     * or any I/O throws.
     */
    class DownLoadApkTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                URL url = new URL(info.getUrl());
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                // Progress is count divided by length, times 100, truncated. For example, 250,000
                // bytes read out of 1,000,000 gives 25.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                int count = 0;
                byte buff[] = new byte[2048];
                File file = new File(apkPath);
                FileOutputStream fos = new FileOutputStream(file);
                do {
                    // read returns -1 at end of stream. Progress is published before that check,
                    // so the final read also posts an update.
                    int numread = is.read(buff);
                    count += numread;
                    int progress = (int) (((float) count / length) * 100);
                    publishProgress(progress);
                    if (numread <= 0) {
                        break;
                    }
                    fos.write(buff, 0, numread);
                } while (!cancelUpdate);
                fos.close();
                is.close();
                return count;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread. The value comes from the percentage computed in
            // doInBackground.
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Outcomes: not cancelled with a result starts the install. A null result exits the
            // process if the update is mandatory, and otherwise moves on to the next screen. A
            // cancelled download takes no action here, because the back listener has already
            // navigated.
            dialog.dismiss();
            if (!cancelUpdate && result != null)
                installApk();
            else if (!cancelUpdate && Integer.valueOf(isMustUpdate) == 1)
                System.exit(0);
            else if (!cancelUpdate)
                goMainActivity();
        }

    }

    /**
     * With no network nothing starts, and the dialog stays in progress mode with only the cancel
     * button usable.
     */
    private void downloadApk() {
        if (Utils.isNetConnected(this)) {
            new DownLoadApkTask().execute();
        }
    }

    private void installApk() {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * True only when the archive parses, carries at least one signature, declares this app's own
     * package name, and has a signature array equal element by element to the installed app's.
     * Order and count must match exactly.
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(self.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Back presses are reported as unhandled without calling super, so the default back handling
     * is never started and this screen cannot be left with the back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Message codes for mHandler. Each one selects whether msg.obj is sent as the alias or as the
     * tag set.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * On code 0 it only logs. On 6002, a timeout, it queues MSG_SET_ALIAS again after 60,000 ms
     * when JpushUtil reports a connection. Other codes are only logged as errors.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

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
                    if (JpushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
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

    /**
     * Created along with the activity, so it handles messages on the thread that built it. Each
     * call passes the matching callback, so a timeout comes back here for another attempt.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }
    };

    /**
     * Mirrors the alias callback, but a timeout re-queues MSG_SET_TAGS carrying the tag set it
     * received.
     */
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
                    // 延迟 60 秒来调用 Handler 设置标签
                    if (JpushUtil.isConnected(getApplicationContext())) {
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

    /**
     * The alias is the id with "lorreria" in front, so id "42" becomes "lorreria42". The alias is
     * sent through mHandler so it goes through the same retry path.
     */
    private void setJpushAliax(String id) {
        String alias = "lorreria" + id;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }


    /**
     * Reads "sp_userinfox" and copies its phone value into the application. The "second" flag
     * separates a returning launch, which opens MainActivity, from a first launch, which clears
     * caches and stored login fields and then opens NavigationActivity.
     */
    private void goMainActivity() {
        SharedPreferences sp = getSharedPreferences("sp_userinfox",
                MODE_APPEND);
        String user = sp.getString("userid", "");
        if (!user.equals("")) {
        }
        application.setCenterTellNum(sp.getString("phone", ""));

        Log.i(TAG, "sp=" + sp.getBoolean("second", false));
        if (sp.getBoolean("second", false)) {
            Intent intent = new Intent(InitActivity.this, MainActivity.class);
            intent.putExtra("TAG", "InitActivity");
            sp.edit().putBoolean("second", true).commit();

            startActivity(intent);
        } else {
            String dirPath;
            String dirPath_database;
            // Picks the cache and database folders on external storage or in internal storage,
            // depending on whether an SD card is present.
            if (Utils1.hasSdcard()) {
                dirPath = Environment.getExternalStorageDirectory() + File.separator + "lorreria";

                dirPath_database = Environment.getExternalStorageDirectory()
                        .getPath() + "/yiyiruxindatabase/";
            } else {
                dirPath = this.getCacheDir().getPath() + File.separator + "lorreria";

                dirPath_database = this.getFilesDir().getPath()
                        + "/yiyiruxindatabase/";
            }
            File dir = new File(dirPath);
            File dir1 = new File(dirPath_database);
            ConfigCacheUtil.clearCache(dir);
            ConfigCacheUtil.clearCache(dir1);

            // This is "sp_userinfo", a different preferences file from the "sp_userinfox" read
            // above.
            spf = this.getSharedPreferences("sp_userinfo",
                    MODE_APPEND);

            // Each key is blanked with its own synchronous commit. After this, phone, pass,
            // userid, userkey, usertoken, shop_id and call_account all read as empty strings.
            spf.edit()
                    .putString("phone", "")
                    .commit();
            spf.edit()
                    .putString("pass", "")
                    .commit();

            spf.edit()
                    .putString("userid", "")
                    .commit();
            spf.edit()
                    .putString("userkey", "")
                    .commit();
            spf.edit()
                    .putString("usertoken", "")
                    .commit();
            spf.edit()
                    .putString("shop_id", "")
                    .commit();
            spf.edit()
                    .putString("call_account", "")
                    .commit();

            // Set only after the cleanup, so every later launch takes the MainActivity branch.
            sp.edit()
                    .putBoolean("second", true)
                    .commit();

            Intent intent = new Intent(InitActivity.this,
                    NavigationActivity.class);
            startActivity(intent);
        }

        // Runs on both branches, so this screen is removed from the back stack once the next
        // screen has started.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_init, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed by returning true and triggers no other action. Every
        // other item goes to the default handling.
        return (item.getItemId() == R.id.action_settings) || super.onOptionsItemSelected(item);
    }
}
