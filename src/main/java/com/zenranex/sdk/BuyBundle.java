package com.zenranex.sdk;

import android.os.Bundle;

/**
 * Purchase data with public fields and no checks here. buyItem keeps it as buyBD;
 * reportOrderResult reads orderId.
 */
public class BuyBundle {
	/**购买者的userId*/
	public String userId;
	/**购买者的userName*/
	public String userName;
	/**购买者的nickname*/
	public String nickName;
	/**购买商品的产品ID*/
	public String productId;
	/**购买商品的产品Name*/
	public String productName;
	/**购买商品的数量  **/
	public int productNumber;
	/**商品的总金额*/
	public double productPrice;
	/**角色所在的区服的Id*/
	public String serverId;
	/**游戏的id*/
	public String gameId;
	/**订单号*/
	public String orderId;
	/**回调地址*/
	public String payUrl;
	/**用游戏接口认证码*/
	public String accessToken;
	/**获取接口支付凭证地址*/
	public String tokenUrl;
	/**游戏支付通知的签名key*/
	public String payment_Key;
	/**用户的平台UIN*/
	public String platformUIN;
	/**业务扩展参数*/
	public String extParam;
	/**角色所在的区服的名称*/
	public String serverName;
	/**游戏的凭证**/
	public String payToken;
	/**应用订单号**/
	public String appOrderId;
	/**角色等级 **/
	public String userLVL;
	/**机器码 **/
	public String mac;
	public Bundle extra;
}
