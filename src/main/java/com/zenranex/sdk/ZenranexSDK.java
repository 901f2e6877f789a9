/*
 * Maps the game's generic SDK calls, inherited from BaseZenranexSDK, onto the Dorrevik platform.
 * init fetches the shared Dorrevik instance and registers a logout listener. login opens the
 * Dorrevik login dialog and turns its callback into a LoginResultBundle. buyItem builds a
 * pipe-joined business string and an MD5 signature, then opens the payment dialog. Results go back
 * through listener fields and a context inherited from the base class, and the platform user id
 * stored at login is folded into the payment signature, so a successful login should come before
 * buyItem.
 */
package com.zenranex.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;
import com.dorrevik.ResultListener;
import com.zenranex.comm.Utils;

import java.util.Date;

public class ZenranexSDK extends BaseZenranexSDK {

    /**
     * Static, so one Dorrevik instance is shared by every ZenranexSDK object. It stays null until
     * init obtains it, which the null checks below guard against.
     */
    private static Dorrevik mDorrevik = null;
    /**
     * Platform user id from the last successful login. It is empty until then, and buyItem signs
     * it as one field of the payment note.
     */
    private String        mDorrevikUserUmid = "";

    public void init(InitBundle initBundle,Handler handler,InitResultListener listener)
    {
        // The base init runs first, since onInitResult and context used below are inherited fields
        // read after it.
        super.init(initBundle, handler,listener);

        Log.i("LJ init", "LJ init come in");

        Log.i("LJ init", "LJ init come mDorrevik");
        mDorrevik = Dorrevik.getInstance();

        // Without an instance this returns silently, so the init listener hears neither success
        // nor failure.
        if(mDorrevik == null)
        {
            return;
        }

        onInitResult.onInitResult(ResultCode.LJ_INIT_SUCCESS);
        mDorrevik.showDorrevikIconAfterLogined(true);
        mDorrevik.setInitLocation(4);

        // After a logout, the switch-account listener gets 0 and the login dialog reopens at once.
        // A failed logout instead shows a dialog whose button uses Utils.exitOcl.
        mDorrevik.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.i("LJ onLogoutSuccess", "LJ onLogoutSuccess");
                onSwitchAccountResult.onSwitchAccountResult(0);
                dorrevikLogin();
            }

            @Override
            public void onLogoutError(String errMsg) {
                Log.i("LJ onLogoutError", "LJ onLogoutError");
                Utils.showDialog(context, null,"注销账户需要退出重新启动游戏","确定", Utils.exitOcl, null, null);
            }
        });
    }

    public void login(LoginResultListener listener, int param)
    {
        // The base call runs before the dialog opens, so whatever it stores from listener is in
        // place when the login callback reads onLoginResult.
        super.login(listener,param);
        dorrevikLogin();
    }

    /**
     * Click handler that ends the app by killing the current process.
     */
    public DialogInterface.OnClickListener mConfirmDialog = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    public DialogInterface.OnClickListener mExitDialog = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    private void dorrevikLogin()
    {
        if(mDorrevik == null)
        {
            return;
        }

        // Status 2000 with data builds a success bundle and 2001 with data builds a failure bundle
        // holding only resultCode. Status 2002 with data restarts login through
        // login(onLoginResult, 0). Any other status, or null data, leads to no login result at
        // all.
        mDorrevik.openLoginDialog(context, new CallbackListener<LoginInfo>() {

            @Override

            public void callback(int statusCode, LoginInfo data) {
                try {
                    if(statusCode==2000 && data !=null) {

                        // Stored before the listener is called, so a later buyItem can include it
                        // in the payment signature.
                        mDorrevikUserUmid = data.getUmid();

                        String userId   = data.getUmid();
                        String userName = data.getUserName();
                        String nickName = data.getNickName();
                        String accessToken = data.getToken();
                        Log.i("LJ","LJ dorrevik login ok:->"+data.toString());

                        LoginResultBundle loginResultBundle = new LoginResultBundle();
                        loginResultBundle.resultCode = ResultCode.LJ_LOGIN_SUCCESS;
                        loginResultBundle.userId     = userId;
                        loginResultBundle.userName   = userName;
                        loginResultBundle.nickName   = nickName;
                        // The platform token reaches the game as session, while accessToken and
                        // the remaining bundle fields keep their empty defaults.
                        loginResultBundle.session    = accessToken;
                        if (onLoginResult != null) {
                            onLoginResult.onLoginResult(loginResultBundle);
                        }


                    }else if(statusCode==2001 && data !=null) {
                        LoginResultBundle loginResultBundle = new LoginResultBundle();
                        loginResultBundle.resultCode = ResultCode.LJ_LOGIN_FAIL;
                        if (onLoginResult != null) {
                            onLoginResult.onLoginResult(loginResultBundle);
                        }

                    }else if(statusCode==2002 && data !=null) {
                        login(onLoginResult, 0);
                    }
                }
                catch (Exception e) {
                    // Any exception here, including one thrown by the game's listener, is only
                    // logged, so the game may never get a login result.
                    Log.d("LJ", "ZenranexSDK::login::callback");
                }
            }
        });


    }

    public void buyItem(BuyBundle buyBundle , BuyItemResultListener listener)
    {
        // A null bundle returns before the base buyItem runs and before any listener is called.
        if(buyBundle == null)
        {
            return ;
        }

        // buyBD, initBD and order below are inherited fields read after this call, so values
        // stored by the base buyItem are in place.
        super.buyItem(buyBundle,listener);

        try {
            //业务信息
            String userInf = initBD.appId + ""+"|";
            // Builds eight fields joined by '|':
            // appId|gameId|serverId|productId|userId|mac|channelId|order. A null field appears as
            // the text null.
            userInf += buyBD.gameId + "|";                  //游戏唯一标识
            userInf += buyBD.serverId + "|";                //游戏区服编号
            userInf += buyBD.productId + "|";               //产品唯一标识
            userInf += buyBD.userId + "|";                  //用户唯一标识
            userInf += buyBD.mac + "|";                     //设备唯一值
            userInf += initBD.channelId + "|";              //渠道值
            userInf += order;                               //订单号

            String gameProductName = buyBD.productName;             //商品名称

            Log.i("LJ ","LJ buyBD.productId = "+buyBD.productId
                        + "LJ buyBD.productName = "+buyBD.productName
                        + "LJ buyBD.productNumber" + buyBD.productNumber
                        + "LJ buyBD.productPrice ="+buyBD.productPrice);

            Log.i("LJ ","LJ order ="+order);
            Log.i("LJ ","LJ userInf ="+userInf + "userInf length = "+userInf.length());

            String 	gameservername = buyBD.serverId;                             //游戏区服编号
            String 	gameservername1 = buyBD.serverName;                          //服务器区服区名
            String 	gamevipcode =buyBD.userId;                                    //用户唯一标识
            String 	gamerolename = buyBD.userName;                               //角色名称
            String 	gameproductcode = buyBD.productId;                            //商品编码

            int     price = 0;
            // The cast drops any fraction, so a price of 6.5 becomes 6 and buyAmount becomes
            // "6.00"; the payment dialog still receives the float price.
            price= (int)buyBD.productPrice;
            String buyAmount = String.valueOf(price)+".00";                     //商品单价

            //MD5签名
            String    note = order+"|"+userInf+"|"+buyAmount+"|"+gamevipcode+"|"+mDorrevikUserUmid+"|"+buyBD.payment_Key;
            // The note is order|userInf|buyAmount|userId|platform umid|payment_Key. Because
            // userInf already ends with the order, the order appears twice. Its Utils.getMd5
            // result goes to the dialog as durl.
            String    durl = Utils.getMd5(note);

            //打开支付页面
            mDorrevik.openPaymentDialog(context,
                                       (float)buyBD.productPrice, gameproductcode, buyBD.productName,
                                        gameProductName,order, userInf,
                                        gameservername, gameservername1,
                                        gamevipcode, gamerolename,durl, new CallbackListener<String>() {

                @Override
                public void callback(int statusCode, String resultData) {
                    // Only statuses 2000 and 2001 reach the game, as success and failure; any
                    // other status produces no purchase result.
                    if(statusCode == 2000){

                        if(onBuyItemResult != null) {
                            onBuyItemResult.onBuyItemResult(true, order, buyBD.productId);
                        }

                    }else if(statusCode == 2001){

                        if(onBuyItemResult != null) {
                            onBuyItemResult.onBuyItemResult(false, order, buyBD.productId);
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            // A failure while building the strings or opening the dialog reports a failed purchase
            // for the current order and product id.
            e.printStackTrace();
            if(onBuyItemResult != null) {
                onBuyItemResult.onBuyItemResult(false, order, buyBD.productId);
            }
        }
    }


    public void sendRegisterDataToSdk(Bundle bundle)
    {

     String gameServerID   = bundle.getString("GAME_SERVER_ID");
     String gameServerName = bundle.getString("GAME_SERVER_NAME");
     String userID         = bundle.getString("USER_ID");
     String userName       = bundle.getString("USER_NAME");
     String lvl            = bundle.getString("USER_LVL");

        // The current time in epoch milliseconds fills both time arguments of the role data.
        long time = (new Date()).getTime();

        Log.i("LJ","LJ dorrevik sendRegisterDataToSdk:->"+gameServerID+","+gameServerName+","+userID+","+userName+","+lvl);

        // Same call as in sendStaticsToSdk, except it passes the current time and 2 rather than
        // the fixed literal and 3. The result object is only logged.
        mDorrevik.submitGameRoleData(gameServerID, gameServerName, userID, userName, time, time,
                                    lvl, "","",null,2, new ResultListener() {

            @Override
            public void onResult(Object resultObj) {
                Log.i("LJ ","LJ dorrevik sendRegisterDataToSdk submitGameRoleData ="+resultObj.toString());
            }

        });
    }

    public void sendStaticsToSdk(Bundle bundle)
    {


     String gameServerID   = bundle.getString("GAME_SERVER_ID");
     String gameServerName = bundle.getString("GAME_SERVER_NAME");
     String userID         = bundle.getString("USER_ID");
     String userName       = bundle.getString("USER_NAME");
     String lvl            = bundle.getString("USER_LVL");

        Log.i("LJ","LJ dorrevik sendStaticsToSdk:->"+gameServerID+","+gameServerName+","+userID+","+userName+","+lvl);
        // Passes the fixed literal for both time arguments and 3 as the final int, in contrast to
        // sendRegisterDataToSdk.
        mDorrevik.submitGameRoleData(gameServerID, gameServerName, userID, userName, 1480747870001L, 1480747870001L,
                                     lvl, "","",null,3, new ResultListener() {

            @Override
            public void onResult(Object resultObj) {
                Log.i("LJ ","LJ dorrevik sendStaticsToSdk submitGameRoleData ="+resultObj.toString());

            }

        });
    }

    public void enterPlatform()
    {
        // Opens the Dorrevik member center on the inherited context.
        mDorrevik.openMemberCenterDialog(context);
    }

    public void onResume()
    {

        // Lifecycle calls are forwarded only once init has obtained an instance.
        if(mDorrevik != null)
        {
            mDorrevik.resume(context);
        }
    }

    public void onPause()
    {

        if(mDorrevik != null)
        {
            mDorrevik.pause();
        }
    }

    public void onDestroy()
    {

        if(mDorrevik != null)
        {
            mDorrevik.destroy();
        }
    }

    public void destroy(AppExistListener appExistListener) {

        this.onExistListener = appExistListener;
        // Nothing happens without a context. The exit sequence runs only when the dialog callback
        // reports status 2000.
        if (context != null) {
            mDorrevik.openExitDialog(context, new CallbackListener<String>() {

                @Override
                public void callback(int statusCode, String data) {

                    if( 2000 == statusCode){
                        context.finish();
                        // After finishing the activity, waits 200 ms, then clears the inherited
                        // bundle, listeners and context before killing the process.
                        new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if(buyBD != null)
                                    {
                                        buyBD = null;
                                    }

                                    if(onInitResult != null)
                                    {
                                        onInitResult = null;
                                    }

                                    if(onLoginResult != null )
                                    {
                                        onLoginResult = null;
                                    }

                                    if(onBuyItemResult != null )
                                    {
                                        onBuyItemResult = null;
                                    }

                                    if(onSwitchAccountResult != null )
                                    {
                                        onSwitchAccountResult = null ;
                                    }

                                    context = null;

                                    //杀死当前进程
                                    android.os.Process.killProcess(android.os.Process.myPid());

                                }
                        }, 200L);
                    }

                }
            });
        }

    }
}
