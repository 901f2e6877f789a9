/*
 * Plain data holder for one login outcome. resultCode starts at -1 and every string at empty, so
 * any field a platform leaves unset reads as empty rather than null.
 */
package com.zenranex.sdk;

public class LoginResultBundle {

    public int     resultCode      = -1;                //登录时候的结果码
    public String  userId          = "";                //游戏的全局唯一的用户Id
    public String  userName        = "";                //用户账号名称
    public String  nickName        = "";                //用户昵称
    public String  session         = "";                //用户的当前登录状态标识
    public String  accessToken     = "";
    public String  authorizationCode ="";
    public String  payToken        = "";
    public String  pf              = "";
    public String  pfKey           = "";
    public String  unid            = "";
    public String  openId          = "";
    public int     QQWX            = 0;
}
