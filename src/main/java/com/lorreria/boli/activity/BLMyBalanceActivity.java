/*
 * Shows the user's current balance and lets them pick or type a recharge amount, then asks the
 * server to create a recharge order. On start it checks connectivity and fetches the recharge
 * tiers on a worker thread. The reply's "recharge" string holds '#'-separated "amount-bonus"
 * pairs, which are split into the parallel arrays recharge and givemoney and written onto up to
 * six radio buttons. Choosing a button or typing an amount sets the shared fields amount and
 * give_money and updates the promo text. Confirming posts the user id and amount; the returned
 * order id, amount and bonus go to BLConfirmRechargeActivity, and this screen closes when that
 * activity returns RESULT_OK.
 */
package com.lorreria.boli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.lorreria.boli.R;
import com.lorreria.boli.utils.ConfigCacheUtil;
import com.lorreria.boli.utils.GetData;
import com.lorreria.boli.utils.GetDataQueue;
import com.lorreria.boli.view.FlowRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

public class BLMyBalanceActivity extends ActActivity
{

    @ViewInject(id = R.id.current_balance)
    private TextView current_balance;
    @ViewInject(id = R.id.scrollView)
    private ScrollView scrollView;

    /**
     * Counts retries of the tier request after transport failures; the callback retries only while
     * it is below 2, and nothing resets it, so at most two retries happen per activity instance.
     */
    private int post_num = 0;

    /**
     * Worker thread that runs the tier request; the response callback drops this reference once a
     * reply or failure arrives.
     */
    private Thread mybalanceThread;
    /**
     * Filled from the "data" list of the tier response, or of the cached copy when offline.
     */
    private List<JsonMap<String, Object>> listMyBalanceData = new ArrayList<>();

    //点击充值
    @ViewInject(click = "Confirm_Button", id = R.id.Confirm_Button)
    private Button Confirm_Button;

    //金额出资文本
    @ViewInject(id = R.id.presenter)
    private TextView presenter;

    //选择金额种类
    @ViewInject(id = R.id.rg)
    private FlowRadioGroup rg;
    @ViewInject(id = R.id.radioButton)
    private RadioButton radioButton;
    @ViewInject(id = R.id.radioButton2)
    private RadioButton radioButton2;
    @ViewInject(id = R.id.radioButton3)
    private RadioButton radioButton3;
    @ViewInject(id = R.id.radioButton4)
    private RadioButton radioButton4;
    @ViewInject(id = R.id.radioButton5)
    private RadioButton radioButton5;
    @ViewInject(id = R.id.radioButton6)
    private RadioButton radioButton6;
    /**
     * Holds whichever button the selection listener inspected last; it is a field rather than a
     * local, so it keeps that value after the loop ends.
     */
    private RadioButton rb;

    //其它金额输入框
    @ViewInject(id = R.id.other_amount)
    private EditText other_amount;

    /**
     * Amount sent as "money" and passed on as msg2; written by both the radio listener (button
     * label) and the text watcher (typed text), so whichever fired last wins. Confirm refuses to
     * proceed while it is empty.
     */
    private String amount;
    /**
     * Bonus for the current amount, passed to the confirm screen as msg3; it comes from givemoney
     * for a button choice or from the fixed tier table for typed amounts.
     */
    private String give_money;
    /**
     * Parallel arrays, index i is the tier shown on the i-th radio button; both stay null until a
     * tier response or cached copy has been parsed.
     */
    private String[] recharge;
    private String[] givemoney;
    /**
     * Raw "amount-bonus" pieces from splitting the "recharge" string on '#'.
     */
    private List<String> list;

    /**
     * Finds the checked button's index by comparing ids, then uses that same index into recharge
     * and givemoney, so the button order in the group must match the tier order in the response.
     */
    private FlowRadioGroup.OnCheckedChangeListener onCheckedListener = new FlowRadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(FlowRadioGroup group, int checkedId)
        {
            for (int i = 0; i < group.getRadioButtonCount(); i++)
            {
                rb = group.getRadioButton(i); //根据下标获得指定RadioButton
                // While givemoney is still null (tiers not loaded yet) a selection changes
                // nothing.
                if (checkedId == rb.getId() && givemoney != null)
                {
                    // Must run before amount is assigned: setText fires the text watcher, which
                    // sets amount to the now-empty field text, and the next line then overwrites
                    // it with the button label.
                    other_amount.setText("");
                    // The label was set from recharge[i] when tiers loaded, so for a labelled
                    // button this equals recharge[i].
                    amount = rb.getText().toString();
                    give_money = givemoney[i];
                    // Example: with recharge[i] = "100" and givemoney[i] = "5" the text reads
                    // 充100送5,多充多送！.
                    presenter.setText("充" + recharge[i] + "送" + givemoney[i] + ",多充多送！");
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blmy_balance);
        // Passes this activity to the application object's addData_activity.
        getMyApplication().addData_activity(this);

        initActivityTitle(R.string.title_activity_blmy_balance, true, 0);
        // all_top_line, like ll_no_net, ll_has_net, btn_refresh, dialog and sp, is a member
        // inherited from ActActivity.
        all_top_line.setVisibility(View.GONE);//title下面的一条线

        //进入界面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //请求数据
        getNetInfo();

        //设置用户当前余额
        current_balance.setText(getIntent().getStringExtra("msg1") );

        //选择充值金额
        rg.setOnCheckedChangeListener(onCheckedListener);
        //不消费触摸事件
        other_amount.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        //监听用户输入的充值金额
        other_amount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
            {
                // Reads the whole field on every change; when it becomes empty, amount becomes
                // empty and give_money keeps its previous value.
                amount = other_amount.getText().toString();
                if (!isTextEmpty(amount))
                {
                    // Fixed bonus table by typed amount: under 100 gives 0, 100–199 gives 5,
                    // 200–299 gives 15, 300–499 gives 30, 500–799 gives 60, 800–999 gives 100,
                    // 1000–1199 gives 150, 1200–1499 gives 200, 1500–1999 gives 300, 2000 and up
                    // gives 500. Example: typing 250 fails the first three tests, matches 200 <=
                    // 250 < 300, and sets give_money to "15".
                    if (Integer.parseInt(amount) < 100)
                    {
                        give_money = "0";
                        presenter.setText("充" + amount + "送0,多充多送！");
                    } else if (100 <= Integer.parseInt(amount) && Integer.parseInt(amount) < 200)
                    {
                        give_money = "5";
                        presenter.setText("充" + amount + "送" + give_money + ",多充多送！");
                    } else if (200 <= Integer.parseInt(amount) && Integer.parseInt(amount) < 300)
                    {
                        give_money = "15";
                        presenter.setText("充" + amount + "送" + give_money + ",多充多送！");
                    } else if (300 <= Integer.parseInt(amount) && Integer.parseInt(amount) < 500)
                    {
                        give_money = "30";
                        presenter.setText("充" + amount + "送" + give_money + ",多充多送！");
                    } else if (500 <= Integer.parseInt(amount) && Integer.parseInt(amount) < 800)
                    {
                        give_money = "60";
                        presenter.setText("充" + amount + "送" + give_money + ",多充多送！");
                    } else if (800 <= Integer.parseInt(amount) && Integer.parseInt(amount) < 1000)
                    {
                        give_money = "100";
                        presenter.setText("充" + amount + "送" + give_money + ",多充多送！");
                    } else if (1000 <= Integer.parseInt(amount) && Integer.parseInt(amount) < 1200)
                    {
                        give_money = "150";
                        presenter.setText("充" + amount + "送" + give_money + ",多充多送！");
                    } else if (1200 <= Integer.parseInt(amount) && Integer.parseInt(amount) < 1500)
                    {
                        give_money = "200";
                        presenter.setText("充" + amount + "送" + give_money + ",多充多送！");
                    } else if (1500 <= Integer.parseInt(amount) && Integer.parseInt(amount) < 2000)
                    {
                        give_money = "300";
                        presenter.setText("充" + amount + "送" + give_money + ",多充多送！");
                    } else if (2000 <= Integer.parseInt(amount))
                    {
                        give_money = "500";
                        presenter.setText("充" + amount + "送" + give_money + ",多充多送！");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }


    /**
     * 判断网络状态
     */
    public void getNetInfo()
    {
        // Online: shows the content panel and starts the fetch. Offline: shows the no-network
        // panel and makes its refresh button run this same check again, so a later tap can
        // recover.
        if (getMyApplication().isConnectnet(this))
        {
            ll_no_net.setVisibility(View.GONE);
            ll_has_net.setVisibility(View.VISIBLE);
            getMyBalanceData();
        } else
        {
            showToast(R.string.neterror);
            ll_has_net.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            btn_refresh.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    getNetInfo();
                }
            });
        }
    }

    /***************************************************网络请求代码**************************************************************/
    //获取所有充值选择信息
    public void getMyBalanceData()
    {
        // Retries call this again while the dialog is already up, so it is shown only if not
        // already showing.
        if (!dialog.isShowing())
        {
            dialog.show();
        }

        // The POST runs off the UI thread; its outcome arrives in callBack_mybalance tagged with
        // what = 1, which is how that callback tells this request apart.
        mybalanceThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                Map<String, String> map = new HashMap<String, String>();
                GetData.doPost(callBack_mybalance, "http://api.shop.example/index.php/Home/Index/getrecharge/", null, 1);
                Log.e("map", "map:" + map);
            }
        });
        mybalanceThread.start();
    }

    //提交用户充值金额,生成充值订单
    public void getUserRechargeData()
    {
        if (!dialog.isShowing())
        {
            dialog.show();
        }
        // Request parameters: the stored "userid" preference (empty string if none) and the
        // current amount as "money".
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", sp.getString("userid", ""));    //用户id
        params.put("money", amount);

        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("userrecharge/?");

        queue.setParams(params);
        // Tag 100 is what callBackData checks to recognise both the reply and the retry for this
        // request.
        queue.setWhat(100);
        queue.setCallBack(callBackData);
        getDataUtil.getData(queue);
        Log.e("params", "params:" + params);
    }


    /***************************************************网络请求回调代码**************************************************************/

    GetData.ResponseCallBack callBack_mybalance = new GetData.ResponseCallBack()
    {
        @Override
        public void response(String msage, int what, int index)
        {
            // The callback treats index -1 as a delivered response to parse; any other index goes
            // to the retry and failure branch.
            if (-1 == index)
            {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (isOk(data))
                {
                    // Only requests tagged 1 by getMyBalanceData are handled here.
                    if (what == 1)
                    {
                        if (mybalanceThread != null)
                            mybalanceThread = null;
                        if (dialog.isShowing())
                            dialog.dismiss();

                        // Example parse: "recharge" = "50-0#100-5" splits into ["50-0","100-5"],
                        // giving recharge = ["50","100"] and givemoney = ["0","5"]; everything
                        // after the first '-' becomes the bonus.
                        listMyBalanceData = data.getList_JsonMap("data");

                        String str = data.getString("recharge");
                        String[] ss = str.split("#");
                        list = new ArrayList<String>();
                        for (int i = 0; i < ss.length; i++)
                        {
                            list.add(ss[i]);
                            Log.d("Str", ss[i]);
                        }

                        recharge = new String[list.size()];
                        givemoney = new String[list.size()];
                        for (int i = 0; i < list.size(); i++)
                        {
                            recharge[i] = list.get(i).substring(0, list.get(i).indexOf("-"));
                            givemoney[i] = list.get(i).substring(list.get(i).indexOf("-") + 1);
                        }

                        // Each block labels one fixed button from the tier at its index; with
                        // fewer than six tiers the missing index throws and the catch hides that
                        // button. INVISIBLE keeps its space in the layout. An empty tier amount
                        // leaves the layout's label unchanged. Example: four tiers leave
                        // radioButton5 and radioButton6 hidden.
                        try
                        {
                            if (!isTextEmpty(recharge[0]))
                                radioButton.setText(recharge[0]);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            radioButton.setVisibility(View.INVISIBLE);
                        }
                        try
                        {
                            if (!isTextEmpty(recharge[1]))
                                radioButton2.setText(recharge[1]);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            radioButton2.setVisibility(View.INVISIBLE);
                        }
                        try
                        {
                            if (!isTextEmpty(recharge[2]))
                                radioButton3.setText(recharge[2]);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            radioButton3.setVisibility(View.INVISIBLE);
                        }
                        try
                        {
                            if (!isTextEmpty(recharge[3]))
                                radioButton4.setText(recharge[3]);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            radioButton4.setVisibility(View.INVISIBLE);
                        }
                        try
                        {
                            if (!isTextEmpty(recharge[4]))
                                radioButton5.setText(recharge[4]);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            radioButton5.setVisibility(View.INVISIBLE);
                        }

                        try
                        {
                            if (!isTextEmpty(recharge[5]))
                                radioButton6.setText(recharge[5]);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            radioButton6.setVisibility(View.INVISIBLE);
                        }
                        //设置缓存
                        ConfigCacheUtil.setUrlCache(BLMyBalanceActivity.this, msage, "BLMyBalance", "yiyiruxinmybalancedata");
                    }
                } else
                {
                    // The server answered but isOk rejected the payload: close the dialog and show
                    // the server's "msg".
                    if (dialog.isShowing())
                        dialog.dismiss();
                    showToast(data.getString("msg"));
                }
            } else
            {
                // Transport failure: the first two failures re-issue the request (post_num goes 0
                // to 1, then 1 to 2); the third falls through to the messages below.
                if (what == 1 && post_num < 2)
                {
                    if (mybalanceThread != null)
                        mybalanceThread = null;
                    post_num++;
                    getMyBalanceData();
                } else
                {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    // Still connected means the request itself kept failing; otherwise the device
                    // is offline and the cached response is used.
                    if (getMyApplication().isConnectnet(BLMyBalanceActivity.this))
                    {
                        showToast("当前网络不稳定，请稍后再试");
                    } else
                    {
                        showToast(R.string.neterror);
                        //显示本地缓存数据

                        String str = ConfigCacheUtil.getUrlCache(BLMyBalanceActivity.this, "BLMyBalance", ConfigCacheUtil.ConfigCacheModel.ALWAYS, "yiyiruxinmybalancedata");
                        // With no cache only the network error toast appears and the buttons keep
                        // their layout defaults.
                        if (str != null)
                        {
                            // Repeats the online parsing and button labelling on the cached text;
                            // a change to the "recharge" format or to the button set has to be
                            // made in both places.
                            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(str);
                            listMyBalanceData = data.getList_JsonMap("data");

                            String str2 = data.getString("recharge");
                            String[] ss = str2.split("#");
                            list = new ArrayList<String>();
                            for (int i = 0; i < ss.length; i++)
                            {
                                list.add(ss[i]);
                                Log.d("Str", ss[i]);
                            }

                            recharge = new String[list.size()];
                            givemoney = new String[list.size()];
                            for (int i = 0; i < list.size(); i++)
                            {
                                recharge[i] = list.get(i).substring(0, list.get(i).indexOf("-"));
                                givemoney[i] = list.get(i).substring(list.get(i).indexOf("-") + 1);
                                showToast(recharge[i] + "***" + givemoney[i]);
                            }

                            try
                            {
                                if (!isTextEmpty(recharge[0]))
                                    radioButton.setText(recharge[0]);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                radioButton.setVisibility(View.INVISIBLE);
                            }
                            try
                            {
                                if (!isTextEmpty(recharge[1]))
                                    radioButton2.setText(recharge[1]);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                radioButton2.setVisibility(View.INVISIBLE);
                            }
                            try
                            {
                                if (!isTextEmpty(recharge[2]))
                                    radioButton3.setText(recharge[2]);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                radioButton3.setVisibility(View.INVISIBLE);
                            }
                            try
                            {
                                if (!isTextEmpty(recharge[3]))
                                    radioButton4.setText(recharge[3]);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                radioButton4.setVisibility(View.INVISIBLE);
                            }
                            try
                            {
                                if (!isTextEmpty(recharge[4]))
                                    radioButton5.setText(recharge[4]);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                radioButton5.setVisibility(View.INVISIBLE);
                            }

                            try
                            {
                                if (!isTextEmpty(recharge[5]))
                                    radioButton6.setText(recharge[5]);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                radioButton6.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

            }
        }
    };


    /**
     * Order id returned by the order request, passed to the confirm screen as msg1.
     */
    private String orderid;
    /**
     * Retry counter for the order request, same scheme as post_num: two retries at most, never
     * reset.
     */
    private int post_num2;
    private GetServicesDataUtil.IGetServicesDataCallBack callBackData = new GetServicesDataUtil.IGetServicesDataCallBack()
    {
        @Override
        public void onLoaded(GetServicesDataQueue entity)
        {

            // entity.isOk reports whether the request returned at all; the application's isOk then
            // judges the parsed payload.
            if (entity.isOk())
            {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
                Log.i("data", "data=" + data);
                if (MyApplication.getInstance().isOk(data))
                {
                    if (100 == entity.what)
                    {
                        if (dialog.isShowing())
                            dialog.dismiss();

                        // Extras for the confirm screen: "msg" names this caller, then msg1 order
                        // id, msg2 amount and msg3 bonus; request code 1 is what onActivityResult
                        // matches.
                        orderid = data.getString("orderid");
                        Intent intent = new Intent(BLMyBalanceActivity.this, BLConfirmRechargeActivity.class);
                        intent.putExtra("msg", "BLMyBalanceActivity");
                        intent.putExtra("msg1", orderid);
                        intent.putExtra("msg2", amount);
                        intent.putExtra("msg3", give_money);
                        startActivityForResult(intent, 1);
                    }

                } else
                {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    Toast.makeText(BLMyBalanceActivity.this, data.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } else
            {
                // A failed order request is re-sent while post_num2 < 2, rebuilding its parameters
                // from the current amount.
                if (entity.what == 100 && post_num2 < 2)
                {
                    post_num2++;
                    getUserRechargeData();
                } else
                {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    if (MyApplication.getInstance().isConnectnet(BLMyBalanceActivity.this))
                    {
                        Toast.makeText(BLMyBalanceActivity.this, "当前网络不稳定，请稍后再试", Toast.LENGTH_LONG).show();
                    } else
                    {
                        Toast.makeText(BLMyBalanceActivity.this, R.string.neterror, Toast.LENGTH_LONG).show();
                    }
                }
            }


        }
    };

    //点击充值操作
    public void Confirm_Button(View view)
    {
        // Named by the click attribute in the Confirm_Button field's annotation, so both names
        // must stay the same. Only the emptiness of amount is checked here before the order
        // request is sent.
        if (!isTextEmpty(amount))
        {
            getUserRechargeData();
        } else
        {
            showToast(R.string.please_choose_input_amount);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirm screen reporting RESULT_OK for request 1 closes this screen too; other
        // results leave it open for another attempt.
        if (resultCode == RESULT_OK && requestCode == 1)
        {
            finish();
        }
    }

    private void changeScrollView()
    {
        // The Handler is bound to the calling thread's looper; after 100 ms it scrolls vertically
        // to an offset equal to the ScrollView's own height.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        }, 100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blmy_balance, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
