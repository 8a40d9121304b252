/*
 * Holds only static constants and no logic. The two storage paths are built from the external
 * storage root once, when the class is first initialized. imgCache is nested inside productPath,
 * and both end with a separator so file names can be appended directly. The remaining values are
 * short key strings, a page size of 8 and a set of cache file names. Code that writes and reads
 * any of these must use the same constant on both sides, because changing a value orphans data
 * kept under the old one.
 */
package com.lorreria.boli.utils;

import android.os.Environment;

import java.io.File;

public class Confing {
	
	/**app保存目录*/
	public static final String productPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "OuChiManager"+ File.separator;
	
	/**app图片缓存*/
	public static final String imgCache = productPath + "imgCache" + File.separator;
	
	/**
	 * Renaming the constant affects nothing that compares by value, but changing "ismycarinfo"
	 * alters every place that string is used.
	 */
	public static final String IsEditMyCarInfo = "ismycarinfo";
	
	public static final String IsPutMyCarPass = "ismycarpass";
	
	/**
	 * Despite the prefix, the value is just "price". It appears nowhere else in this class, so it
	 * does not collide with the other keys here.
	 */
	public static final String SP_SaveUserJie_price = "price";
	
	/**
	 * This value is the only one in the SP_SaveUserInfo group that carries the sp_ prefix. The
	 * keys that follow do not repeat it in their values.
	 */
	public static final String SP_SaveUserInfo = "sp_userinfo";
	/**我的车名*/public static final String SP_SaveUserInfo_Name = "name";
	/**正常商家认证状态*/public static final String SP_SaveUserInfo_IsWithdraw = "is_withdraw";
	/**用户是否正常商家身份认证中*/public static final String SP_SaveUserInfo_CardValid = "card_valid";
	/**我的车型*/public static final String SP_SaveUserInfo_Number = "number";
	/**用户iD*/public static final String SP_SaveUserInfo_UID = "userid";
	/**用户Key*/public static final String SP_SaveUserInfo_UKey = "userkey";
	/**用户Token*/public static final String SP_SaveUserInfo_UToken = "usertoken";
	/**用户电话*/public static final String SP_SaveUserInfo_UPhone = "phone";
	/**用户密码 加密过的*/public static final String SP_SaveUserInfo_UPassWord = "pass";
	/**我的车牌*/public static final String SP_SaveUserInfo_People = "people";
	/**我的余额*/public static final String SP_SaveUserInfo_AccountYuer = "account_yuer";
	/**商家id*/public static final String SP_SaveUserInfo_SID = "staffid";
	/**商家key*/public static final String SP_SaveUserInfo_SKey = "staffkey";
	/**商家token*/public static final String SP_SaveUserInfo_SToken = "stafftoken";
	/**高级用户code*/public static final String SP_SaveUserInfo_CallAccount = "call_account";
	/**阿里账号*/public static final String SP_SaveUserInfo_Alipay = "alipay";
	/**正常用户身份*/public static final String SP_SaveUserInfo_Shop = "has_shop";
	/**订单ID*/public static final String SP_SaveUserOrder_id = "order_id";
	/**商铺ID*/public static final String SP_SaveUserShop_id = "shop_id";
	
	
	/**
	 * The value "is_slip" is spelled differently from its constant. Renaming the constant is
	 * harmless, but changing the value orphans saved data.
	 */
	public static final String SP_SaveIsSlip = "is_slip";
	/**保存历史记录*/
	public static final String SP_SaveSearchInfo = "sp_histroyInfo";
	/**
	 * Differs from SP_SaveSearchInfo's value only by a second "Info" at the end, so mixing up the
	 * two goes unnoticed at compile time.
	 */
	public static final String SP_SaveSearchInfoInfo = "sp_histroyInfoInfo";
	/**每页大小*/
	public static final int PageSize = 8;
	
	
	/**服务器上的名字*/
	public static final String Out_FileName = "qidianout";
	/**服务器上的名字*/
	public static final String OrderSystem_FileName = "qidianordersystem";
	/**服务器上的名字*/
	public static final String OutOrderSystem_FileName = "qidianoutordersystem";
	/**服务器上的名字*/
	public static final String GroupBuy_FileName = "qidiantuangou";
	/**服务器上的名字*/
	public static final String HomePage_FileName = "qidianhomepage";
	/**服务器上的名字 下发商品的分类*/
	public static final String QiDianmall_Classify_FileName = "qidianmallclassify";
	/**服务器上的名字 品牌分类*/
	public static final String QiDianmall_ClassifyInfo_FileName = "qidianmallclassifyinfo";
	/**服务器上的名字 qidian全部分类页*/
	public static final String QiDianMallClassify_FileName = "qidianallclassifyInfo";
	/**服务器上的名字*/
	public static final String BannerImgData_FileName = "yiyiruxinbannerimgdata";
	/**服务器上的名字*/
	public static final String PriceList_FileName = "yiyiruxinpricelistdata";
	/**服务器上的名字*/
	public static final String Address_FileName = "yiyiruxinaddressdata";
	/**服务器上的名字*/
	public static final String UserInformotion_FileName = "yiyiruxinuserinfodata";
	/**服务器上的名字*/
	public static final String Weather_FileName = "yiyiruxinweatherdata";
	/**服务器上的名字*/
	public static final String MessageInfo_FileName = "yiyiruxinmessagedata";
	/**服务器上的名字*/
	public static final String MessageInfo_FileNamex = "yiyiruxinmessagexdata";
	/**服务器上的名字*/
	public static final String MyUnFinishOrder_FileName = "yiyiruxinmyunfinishorderdata";
	/**服务器上的名字*/
	public static final String MyFinishOrder_FileName = "yiyiruxinmyfinishorderdata";
	/**服务器上的名字*/
	public static final String MyBalance_FileName = "yiyiruxinmybalancedata";
	/**服务器上的名字*/
	public static final String BuChaJiaOrder_FileName = "yiyiruxinbuchajiaorderdata";
	/**服务器上的名字*/
	public static final String CommonAddress_FileName = "yiyiruxincommonaddressdata";
	/**服务器上的名字*/
	public static final String DredgeCityData_FileName = "yiyiruxindredgecitydata";
	
}
