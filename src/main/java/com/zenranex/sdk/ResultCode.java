/*
 * Integer result codes: the high byte groups the operation and the low byte gives the outcome, so
 * for example LJ_LOGIN_SUCCESS = 0x0300 | 0x0001 = 0x0301.
 */
package com.zenranex.sdk;

/**
 * Description:返回代码类  <br>
 */
public class ResultCode {

    public static int LJ_INIT_SUCCESS = 0X0200 | 0X0001;
    public static int LJ_INIT_FAIL    = 0X0200 | 0X0002;

    public static int LJ_LOGIN_SUCCESS = 0X0300 | 0X0001;
    public static int LJ_LOGIN_FAIL    = 0X0300 | 0X0002;

    public static int LJ_SWITCH_ACCOUNT_BEGIN   = 0X0100 | 0X0000;
    public static int LJ_SWITCH_ACCOUNT_SUCCESS = 0X0100 | 0X0001;
    public static int LJ_SWITCH_ACCOUNT_FAIL    = 0X0100 | 0X0002;


}
