/*
 * Holds the server base address and the path suffixes of its endpoints. Callers join URL with a
 * suffix, as CartUtils does with URL + AddCart.
 */
package com.zalsatra.vegetablefruitstore.postresours;

public class StaticMember {
	/**
	 * Ends with "/", so every suffix below is written without a leading slash. Changing the host
	 * or port here moves every request built from it.
	 */
	public static final String URL = "http://203.0.113.10:8080/shop/";
	public static final String UserLogin = "users/userLogin"; // 登录时候发送的地址后缀
	public static final String UserReg = "users/userReg";// 注册
	public static final String GetNewPros = "products/getNewPros"; // 获得新品
	public static final String GetAds = "ads/getAdsByPages";// 广告地址后缀
	public static final String GetVegetable = "products/getallpros";// 获得蔬菜列表
	public static final String GetSearch = "products/getSearchPros";// 搜索
	public static final String Like = "products/getMySearchKeys";// 猜你喜欢列表
	/**
	 * These two suffixes have no "users/" or "products/" segment, so they resolve directly under
	 * the base path.
	 */
	public static final String GetAboutUs = "getAboutUs";// 关于我们列表
	public static final String GetServerInfo = "getServersInfo";// 服务器信息
	public static final String GetAllCart = "products/getAllCart";// 拿到整个购物车列表
	public static final String RemoveCart = "products/removeCart";// 删除一条记录
	public static final String RemoveAllCart = "products/removeAllCart";// 清空购物车列表
	public static final String CommitOrder = "products/addOrdersFormCart";// 提交订单
	public static final String MyOrder = "products/getMyOrders";// 我的订单
	public static final String OrderDetail = "products/getShopDetail";// 订单详情
	public static final String AddCart = "products/addCart";// 加入购物车
	public static final String User_Add_Address = "users/addAddress";// 添加地址
	public static final String User_EditAddress = "users/editAddress";// 修改地址
	public static final String User_DelAddress = "users/delAddress";// 删除地址
	public static final String User_GetAllAddressMe = "users/getAllAddressMe";// 所有地址查询
	public static final String User_ChangePassword = "users/changePassword";// 修改密码
}
