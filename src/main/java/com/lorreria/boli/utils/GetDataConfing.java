/*
 * Collects the server addresses the app's network code needs as static string constants, so
 * nothing here runs and no instance is needed. Three shapes appear. Action_ values are short paths
 * that begin with a slash. The _ip group mixes complete https URLs with bare path segments that
 * carry no scheme or host. A few full URLs cover update checks, sharing and images. GetDataQueue
 * takes ip as its default base address and receives an Action_ value per request. A trailing "?"
 * or "=" on a value marks where text appended by a caller becomes the query string.
 */
package com.lorreria.boli.utils;

/**
 * Declares no constructor, so Java supplies a public no-argument one; every member is static, so
 * callers read the constants through the class name.
 */
public class GetDataConfing {

    //获取数据路径
    public static final String Action_Basic = "/";

    /**
     * A dotted identifier rather than a path or URL.
     */
    public static final String DESCRIPTOR = "com.umeng.share";//分享

    //检查更新路径
    public static final String CHECK_FOR_UPDATE_URL = "https://api.shop-backend.example/index.php/Home/Index/getversion/?";
    /**
     * A dotted name, not a URL, kept apart from the update address above.
     */
    public static final String CHECK_FOR_UPDATE = "tang.check.update";

    /**
     * Like SOCIAL_CONTENT, this is a static final String set from a literal, so it is a
     * compile-time constant that Java inlines wherever it is referenced; changing it means
     * recompiling those users.
     */
    public static final String SOCIAL_TITLE = "一款帮您省钱的APP";//分享标题
    public static final String SOCIAL_CONTENT = "一款帮您赚钱的APP，一款用她消费就送话费卡的APP";//分享内容
    /**
     * Not final, unlike the share texts, so any code can replace this address at runtime and every
     * later reader sees the new value. It uses plain http, and because it ends in "id=", appending
     * a value such as 42 gives ".../reg.php?id=42".
     */
    public static String SOCIAL_URL = "http://i.mall-portal.example/reg.php?id=";//分享网址
    /**
     * Also mutable and on the same host as SOCIAL_URL; appending a user id such as 7 yields
     * ".../shop.php?uid=7".
     */
    public static String SHOP_URL = "http://i.mall-portal.example/shop.php?uid=";//分享店铺

    //注册
    public static final String Action_staffLogin = "/stafflogin";//用户登录

    //关注粉丝
    public static final String Action_RecommendBuyInfo = "/Out2?";//推荐会员周边信息
    public static final String Action_QueryFriend = "/myFans";//关注粉丝

    //店铺
    public static final String Action_OutClassifyData = "/OutShopCate";//推荐左侧分类
    //周边
    public static final String Action_OutData = "/outShop?";//查看周边
    public static final String Action_OutCommoData = "/OutCommo";//查看商家周边商品
    public static final String Action_Spec_Sale_Data = "/Temaigoods";//特卖推荐
    public static final String Action_Spec_Sale_Info_Data = "/inGoods";
    /**
     * Holds "/NewTuan", while Action_RecommendBulkInfo holds "/Tuan2?", so these are two separate
     * paths.
     */
    public static final String Action_GroupBuyData = "/NewTuan";//团购

    //搜索
    public static final String Action_SearchByOid = "/SearchOrder";//订单搜索

    /**
     * Ends with "?", so appended text becomes the query.
     */
    public static final String Action_locationInfo = "/getcity?";

    public static final String Action_ChargeCardInfoData = "/AdUrl";//充值卡代充界面广告

    //购物车
    public static final String Action_GetShopCarInfo = "/selectCar";//查看购物车
    public static final String Action_AddShopCarInfo = "/addCar";//添加商品到购物车
    public static final String Action_DeleteShopCarInfo = "/deleteCar";//删除购物车商品数量
    public static final String Action_UpdateShopCarInfo = "/updateCar";//单个修改商品数量

    public static final String Action_CarUserInfoData = "/CarTribeInfo";//摩友会个人信息
    public static final String Action_AddCarUserInfoData = "/AddCarInfo";//盟友信息
    public static final String Action_CarSafeUrlData = "/CarInsurance";//车险
    public static final String Action_Shop_Info = "/ShopContent";//商家详细信息

    public static final String Action_CollectStatus = "/isCollection";//判断是否收藏

    public static final String Action_Forgetpwd = "/forgetpass";//忘记密码
    public static final String Action_Delete_redData = "/RedDelete";//删除现金红包（连同积分一起删除）
    public static final String Action_Resume_redData = "/RedPacketList";//获取现金红包列表
    public static final String Action_Resume_redSumData = "/RedPacketCount";//获取现金红包总额
    public static final String Action_Resume_redAddData = "/RedAddYuer";//将红包数据添加到余额
    public static final String Action_Yuer_Pay_Data = "/TemaiYuerPay";//余额充值
    /**
     * Distinct from Action_Yuer_Pay_Data ("/TemaiYuerPay"). The two names differ only in
     * underscores and case, but they reach different paths.
     */
    public static final String Action_YuerPay = "/yuerPay";
    public static final String Action_TeMai_Total_Rebate_Data = "/TeOrderRebate";//查看今日返利和累计返利
    public static final String Action_TeMai_Today_Rebate_Data = "/TeRebate";//查看今日返利
    public static final String Action_TeMai_Rebate_List_Data = "/TeRebatelist";//查看特卖返利记录
    public static final String Action_Yuer_Pay_list = "/YuerRecord";//查看余额购买记录
    public static final String Action_TeMai_Order_List_Data = "/teorderList";//特卖历史订单
    public static final String Action_delete_order = "/DeleteOrder";//删除订单

    /**
     * A separate path from Action_Yuer_Pay_list ("/YuerRecord"), although both carry
     * balance-record labels.
     */
    public static final String Action_Rusume_Yuer_Pay_list = "/BalanceRecord";//全部余额记录
    /**
     * Merchant order paths are spread out: "/StaffOrderList" here, and "/StaffOrder2" and
     * "/orderList2" further down, each its own route.
     */
    public static final String Action_GetBackManageInfo = "/StaffOrderList";//商家订单管理
    public static final String Action_GetOrderManageDetalsInfo = "/inOrder";//商家订单详情
    public static final String Action_SellerRefund = "/staffReply";//商家退款回复

    /**
     * 收藏
     * */
    public static final String Action_CollectAdd = "/Collection";//添加我的收藏
    public static final String Action_CollectListData = "/collectionList";//收藏列表

    /**
     * Several constants carry withdrawal labels: "/GetMoney" here, plus "/reCharge" and
     * "/confirmReCharge" further down. Each one is a separate path.
     */
    public static final String Action_GetMoney = "/GetMoney";//提现

    public static final String Action_Show_order_Data = "/AddTeMaiOrder";//提交特卖订单
    public static final String Action_TeMai_Recommend_Code_Data = "/MyCode";//获取特卖推荐码

    public static final String Action_Address = "/address";//设置商城地址
    public static final String Action_GetStaffOrderData = "/StaffOrder2";//商家登陆查看2.0版订单
    /**
     * Not the same as Action_delete_order ("/DeleteOrder"); this one holds "/UserDeleteOrder".
     */
    public static final String Action_user_delete_order = "/UserDeleteOrder";
    //更多订单
    public static final String Action_GetOrderManageDetalsInfoInfo = "/orderMore";

    public static final String Action_shop_type_Data = "/ApplyMallCategory";//开店分类
    public static final String Action_shop_info_Data = "/MallApply";//提交开店资料
    public static final String Action_open_shop_Data = "/SetUpMall";
    public static final String Action_modify_open_shop_Data = "/UpdateMall";
    public static final String Action_open_shop_id_Data = "/PayMall";//开店生成微信订单
    public static final String Action_open_shop_success_Data = "/PayMallStatus";//确定开店

    public static final String Action_ValidateData = "/VerifyPass";//确定商家扫码成为推荐商家
    public static final String Action_Recommend_Code_Data = "/VerifyCode";//获取推广数据

    public static final String Action_Delete_Alipay = "/deleteAlipay";//删除支付宝
    public static final String Action_Delete_Bank = "/deleteBankCard";//删除银行卡
    public static final String Action_modifyApilayPassword = "/updatePay";
    /**
     * Same path as Action_code ("/getcode"), so both names reach one endpoint.
     */
    public static final String Action_modifyApilayPassCode = "/getcode";

    //评价
    public static final String Action_EvaluateDataList = "/grade";
    public static final String Action_EvaluationRequest = "/evaluation";
    public static final String Action_Shop_Comment = "/EvaShop";
    /**
     * The Info name here holds "/EvaStaff", and the Comment name below holds "/EvaStaffInfo".
     * Match server routes by the path string, not by the suffix of the name.
     */
    public static final String Action_Staff_Info = "/EvaStaff";
    public static final String Action_Staff_Comment = "/EvaStaffInfo";

    //摩友会主界面
    public static final String Action_GetImageInfo="/indexBanner";
    /**
     * Differs from wxpay_ip ("wxpay/?") in case, leading slash and query marker, so the two cannot
     * be swapped.
     */
    public static final String Action_GetWeiXinData = "/wxPay";                      //微信数据
    /**
     * Ends in "?", unlike the "/NewTuan" path held by Action_GroupBuyData.
     */
    public static final String Action_RecommendBulkInfo = "/Tuan2?";                 //团购
    public static final String Action_SearchGoodsInfo = "/inCommo";                  //商品详情
    public static final String Action_SearchShopInfo = "/inShop";                    //摩友会商店详情
    /**
     * Ends with "?", so appended parameters form the query directly.
     */
    public static final String Action_AddShopInfoData = "/ShopDm?";
    public static final String Action_ShopList = "/homeCate";                        //商品列表
    public static final String Action_classifyList = "/shopcat";                     //商品分类列表
    public static final String Action_shopcar_list_delete = "/CleanCar";             //清空购物车


    public static final String Action_shop_total = "/shopincome";     //商店总收

    /**
     * Unrelated to "/MallShopCount" held by Action_GetQiDianMallCarNumData, despite the shared
     * ShopCount wording.
     */
    public static final String Action_TypeNumInfo = "/ShopCount?";
    /**
     * 首页返回的详细的分类
     * */
    public static final String Action_ShopProductClassifyList = "/shopCate";
    /**
     * 商品的详细信息
     * */
    public static final String Action_ShopProductList = "/commo";

    public static final String Action_Advert_Data = "/Notice";                      //摩友会 醒目广告
    public static final String Action_Search_History = "/searchRecord";
    /**
     * The search paths from here to Action_SearchTuanShopInfoData end in "?", except
     * "/inShopImages", so appended text becomes the query.
     */
    public static final String Action_Search_Product = "/searchcommo?";
    public static final String Action_Search_Shop = "/searchshop?";
    public static final String Action_Search_Qidian = "/mallSearch?";               //商城搜索
    public static final String Action_SearchShopPhoto = "/inShopImages";
    public static final String Action_SearchTuanShopInfoData = "/searchTuanCommo?";
    /**
     * A relative path; add_update_ip further down is a full URL ending in "useraddress/" and is
     * independent of this one.
     */
    public static final String Action_newAddress = "/updateAdd";
    public static final String Action_about_usData = "/about";

    public static final String Action_recommendList = "/NearShop?";
    public static final String Action_Get_Address = "/AddInfo";                       //摩友会 获取收货地址信息
    /**
     * Two deletion addresses exist: this relative "/deleteAddress" and the full deladdress_ip URL
     * near the end of the class.
     */
    public static final String Action_Delete_Address = "/deleteAddress";              //摩友会 删除收货地址
    public static final String Action_GetQiDianData = "/mallCommo";              //获取商城分类数据
    public static final String Action_QiDianMall_InfoData = "/mallcate";         //商城内部数据
    public static final String Action_GetQiDianMallCarNumData = "/MallShopCount";//购物车数量
    public static final String Action_QiDianMall_ClassifyData = "/MallParentCategory";//商城分类数据
    public static final String Action_QiDianMall_RecommendData = "/MallHotRec";  //商城'点击分类'推荐商城数据
    public static final String Action_QiDianMall_Classify_Data = "/categoods";       //商城第二优先级分类数据
    public static final String Action_QiDianMallTeMai_info_Data = "/TeExplain";      //充值卡广告
    public static final String Action_GetQiDianMallIndexData = "/MallIndex";         //商城首页

    /**
     * The two search-out constants share one label but differ by path: this one is
     * "/searchOutCommo?" and the next is "/searchOutShop?".
     */
    public static final String Action_SearchOutProductInfoData = "/searchOutCommo?"; //搜索出去 店铺 商品名字
    public static final String Action_SearchOutShopInfoData = "/searchOutShop?";     //搜索出去 店铺 商品名字


    /**
     * Same pattern as the search-out pair above, with "Oso" in place of "Out".
     */
    public static final String Action_SearchProductInfoData = "/searchOsoCommo?";    //首页搜索
    public static final String Action_SearchShopInfoData = "/searchOsoShop?";        //首页搜索
    public static final String Action_WithdrawData = "/reCharge";                    //提现
    public static final String Action_ConfirmWithdrawData = "/confirmReCharge";      //提现
    public static final String Action_add_Assist_order = "/helpOrder2";              //添加代购
    public static final String Action_Assist_order = "/helpOrderList2";              //代购商品列表
    public static final String Action_Assist_order_info = "/inHelpCommo";            //代购单个商品详情
    public static final String Action_Assist_order_deleteOne = "/deleteHelpCommo";   //删除一个代购商品
    /**
     * The name says Modify, while the path holds "/addHelpCommo"; go by the path string when
     * matching server routes.
     */
    public static final String Action_Modify_Assist_order = "/addHelpCommo";         //添加代购（修改编辑代购商品）
    public static final String Action_Assist_order_deleteAll = "/deleteAllHelp";     //删除所有代购商品
    public static final String Action_Assist_order_diff = "/diff";                   //代购商品的提成

    public static final String Action_HadPayOrderData = "/PayOrderList";             //已付款订单
    public static final String Action_Reply_Address = "/LodRespond";                 //接受其他商家经纬度
    public static final String Action_Send_Address = "/ReLocation";                  //上传经纬度

    public static final String Action_GetAlipayData = "/alipayContent";               //获取阿里支付数据
    public static final String Action_alipaySuccess = "/payStatus";
    public static final String Action_Gps_Respond = "/Respond";
    public static final String Action_Gps_Account = "/LocationInfo";
    public static final String Action_Gps_Add_Account = "/Gps";
    /**
     * Not the same as "/alipayContent", "/getAlipay" or "/deleteAlipay"; each Alipay-named
     * constant reaches its own path.
     */
    public static final String Action_Alipay = "/alipay";
    /**
     * Separate from "/getBankCard" and "/deleteBankCard", which are held by Action_getBank and
     * Action_Delete_Bank.
     */
    public static final String Action_Bank = "/bankCard";
    public static final String Action_Rebate_list = "/rebatelist";
    public static final String Action_getpay = "/getAlipay";
    public static final String Action_RebateInfo = "/rebate";
    public static final String Action_CreateOrderId = "/addOrder";                   //生成订单编号
    public static final String Action_GetWeiXinNotif = "/wxNotice";      //获取微信异步通知
    public static final String Action_GetFinishRequest = "/ToFinishOrder";           //抢单
    public static final String Action_GetStaffFinishRequest = "/staffFinshOrer";     //员工确认已送達
    public static final String Action_FinishServiceData = "/PayFinishOrder";
    public static final String Action_GetOrderResponse = "/orderStatus";             //获取轮询结果
    /**
     * Mixed case: "/reFund" must be kept as written.
     */
    public static final String Action_GetOrderReFund = "/reFund";                    //退款

    public static final String Action_Order_Print = "/OrderPrint";                   //打印订单

    public static final String Action_GetOrderManageListInfo = "/orderList2";        //商家订单管理列表
    public static final String Action_ModifyUser_Photo = "/saveFace";                 //修改用户头像
    public static final String Action_ModifyPerInfo = "/updateUser";                 //修改个人信息

    public static final String Action_TeMai_Order_Info_Data = "/teInOrder";          //查询特卖详情

    public static final String Action_delete_message = "/DeleteMessage";
    public static final String Action_Yuer_Pay_Status_Data = "/TemaiPayStatus";    //余额支付状态
    public static final String Action_delete_charge_Data = "/DeleteReChargeLog";   //删除充值卡码
    public static final String Action_delete_withdraw_Data = "/DeleteGetMoney";    //删除提现记录
    public static final String Action_charge_log_Data = "/ReChargeLog" ;           //查看充值卡记录

    public static final String Action_getBank = "/getBankCard";
    public static final String Action_getNowYuer = "/getYuer";
    public static final String Action_MessageStation = "/message";                   //消息
    public static final String Action_MessageStationInfo = "/readMessage";           //消息详细
    public static final String Action_MessageStationInfoSend = "/setMessage";        //发送消息

    /**
     * Same path as Action_GetShopCarInfo near the top: both resolve to "/selectCar".
     */
    public static final String Action_ShoppingCarListData = "/selectCar";             //获取购物车商家列表信息
    public static final String Action_ShoppingCarNum = "/OneShopCar";                 //获取 某商家 购物车产品数量,

    public static final String Action_ShoppingCarProductData = "/CarShop";            //获取  某商店 购物车所有产品信息
    public static final String Action_MessageNumber = "/messageCount";                //获取未读消息数量

    public static final String Action_SeeGetMoney = "/seeGetMoney";                  //查看提现记录

    /**
     * A bare "/update", separate from "/updatePay" (Action_modifyApilayPassword) and "/updateUser"
     * (Action_ModifyPerInfo).
     */
    public static final String Action_userPassword = "/update";                   //修改密码
    public static final String Action_code = "/getcode";                              //用户注册
    public static final String Action_register = "/register";                         //用户注册
    public static final String Action_userLogin = "/login";                           //用户登陆
    public static final String Action_userInfo = "/userinfo";                         //用户登

    public static final String Action_GetShoPersent = "/shopPersent";                //积分提成

    /**
     * Default base for GetDataQueue: its no-argument constructor and its constructor taking a
     * callback both pass this value. It ends in "/", and each Action_ path begins with "/".
     */
    public static final String ip = "https://api.shop-backend.example/index.php/Home/Index/";
    /**
     * A different host from ip and plain http, ending in "attachment/"; a relative file path
     * appended to it lands under that folder.
     */
    public static final String img_ip = "http://www.shop-backend.example/attachment/";
    /**
     * From here on, the full URLs repeat ip's prefix literally instead of building on it. Moving
     * the server therefore means editing each of them as well as ip.
     */
    public static final String add_update_ip="https://api.shop-backend.example/index.php/Home/Index/useraddress/";
    public static final String getbaskets_ip="https://api.shop-backend.example/index.php/Home/Index/getbaskets/";
    public static final String address_ip="https://api.shop-backend.example/index.php/Home/Index/getuseraddress/";
    /**
     * Only a path segment plus a query marker, with no scheme or host, so it is not a usable URL
     * until it is joined to a base.
     */
    public static final String getbasketstxt_ip="getbasketstxt/?";
    public static final String addbaskets_ip="https://api.shop-backend.example/index.php/Home/Index/addbaskets/";
    public static final String order_ip="https://api.shop-backend.example/index.php/Home/Index/getorderlist/";
    /**
     * Relative counterpart of order_ip: same "getorderlist" segment, but without the host and with
     * "?" added.
     */
    public static final String order_ipx="getorderlist/?";
    public static final String orderdetail_ip="https://api.shop-backend.example/index.php/Home/Index/getoneorder/";
    public static final String orderupdate_ip="accomplishorder/?";
    public static final String pricelist_ip="https://api.shop-backend.example/index.php/Home/Index/gettypeproduct/";
    public static final String getcoupons_ip="https://api.shop-backend.example/index.php/Home/Index/getcouponslist/";
    public static final String removeordergoods_ip="https://api.shop-backend.example/index.php/Home/Index/removeordergoods/";
    public static final String uploadimg_ip="https://api.shop-backend.example/index.php/Home/Index/uploadimg/";
    public static final String userxiadan_ip="https://api.shop-backend.example/index.php/Home/Index/userxiadan/";
    public static final String ordervalidation_ip="ordervalidation/?";
    /**
     * Unlike most bare segments here, this ends in "/" with no "?"; getaddresslist_ip,
     * getstreet_ip and getphonelist_ip share that shape.
     */
    public static final String getreserve_ip="getreserve/";
    public static final String getserverinfo_ip="getserverinfo/?";
    public static final String getrecharge_ip="https://api.shop-backend.example/index.php/Home/Index/getrecharge/";
    public static final String lookemployees_ip="lookemployees/?";
    public static final String wxpay_ip="wxpay/?";
    public static final String getaddresslist_ip="getaddresslist/";
    public static final String userrecharge_ip="userrecharge/?";
    public static final String getrechargelists_ip="getrechargelists/?";
    /**
     * Another login address, "userlogin/" under ip's prefix, separate from the relative "/login"
     * in Action_userLogin.
     */
    public static final String login_ip="https://api.shop-backend.example/index.php/Home/Index/userlogin/";
    public static final String loginstatus_ip="loginstatus/?";
    public static final String saveuserinfo_ip="saveuserinfo/?";
    /**
     * Reaches "mobilecode/", not the "/getcode" path shared by Action_code and
     * Action_modifyApilayPassCode.
     */
    public static final String getcode_ip="https://api.shop-backend.example/index.php/Home/Index/mobilecode/";
    public static final String city_ip="https://api.shop-backend.example/index.php/Home/Index/getcitylist/";
    public static final String cityid_ip="https://api.shop-backend.example/index.php/Home/Index/getcityidjson/";
    public static final String deladdress_ip="https://api.shop-backend.example/index.php/Home/Index/deladdress/";
    public static final String getstreet_ip="getstreet/";
    public static final String getstreetone_ip="getstreetone/?";
    /**
     * Reaches "getuserinfo/", not the relative "/userinfo" held by Action_userInfo.
     */
    public static final String userinfo_ip="https://api.shop-backend.example/index.php/Home/Index/getuserinfo/";
    public static final String getphonelist_ip="getphonelist/";
    public static final String banner_ip="https://api.shop-backend.example/index.php/Home/Index/stytembanner/";
    public static final String getweather_ip="https://api.shop-backend.example/index.php/Home/Index/telematics/";
    public static final String getoneordermoney_ip="getoneordermoney/?";
    /**
     * The name begins with get, but the segment is "addfeedback/?".
     */
    public static final String getaddfeedback_ip="addfeedback/?";
    public static final String addmessageinfo_ip="addmessageinfo/?";
    public static final String getmymessageinfo_ip="getmymessageinfo/?";
    /**
     * The name begins with get, but the segment is "messageinfo/?".
     */
    public static final String getmessageinfo_ip="messageinfo/?";
    public static final String delmessageinfo_ip="delmessageinfo/?";
    public static final String balancepay_ip="balancepay/?";
    public static final String cancelorder_ip="cancelorder/?";
    /**
     * Holds "userscore/?", a segment that shares no word with the constant's name.
     */
    public static final String evaluating_ip="userscore/?";
    public static final String buchajia_order_ip="https://api.shop-backend.example/index.php/Home/Index/getfilllist/";
    /**
     * Reaches "getintegrallist/" under the same prefix as ip.
     */
    public static final String getmyscore_ip="https://api.shop-backend.example/index.php/Home/Index/getintegrallist/";
}
