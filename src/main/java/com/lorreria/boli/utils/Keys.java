package com.lorreria.boli.utils;

/**
 * Numbered parameter names whose meaning depends on the group below (register, data, product
 * edit). The same key can mean a different field per request.
 */
public class Keys {
	
	/**1.注册**/
	public static final String Key_Msg1 ="msg1";//用户名
	public static final String Key_Msg2 ="msg2";//密码
	public static final String Key_Msg3 ="msg3";//手机号
	public static final String Key_Msg4 ="msg4";//验证码
	public static final String Key_Msg5 ="msg5";//推荐码
	public static final String Key_Msg6 ="msg6";//注册验证码
	public static final String Key_Msg7 ="msg7";//类型
	public static final String Key_Msg8 ="msg8";//变化码
	
	/**2.数据**/
	public static final String Key_Msg9 ="msg9";//id（产品购物车）
	public static final String Key_Msg10="msg10";//页面
	
	
	/**3.产品修改**/
	public static final String Key_Msg11="msg11";//购物车id
	public static final String Key_Msg12="msg12";//用户id
	public static final String Key_Msg13="msg13";//名称
	public static final String Key_Msg14="msg14";//数量
	public static final String Key_Msg15="msg15";//备注
	
}
