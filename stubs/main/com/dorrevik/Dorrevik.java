/*
 * Plain stand-in for the platform's sign-in and billing SDK, which is not to be had here: see
 * stubs/README.md. Sign-in answers from what the user types in its dialog; billing answers unpaid
 * (2001) unless a test's own call to setPaid says otherwise; exit asks and answers 2000 on OK.
 * Role data that the game submits is kept in submittedRoles; a paid payment becomes a consume
 * record of the account, and top-ups (none are made here) would be its charge records.
 */
package com.dorrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Dorrevik {
    public static final int OK = 2000;
    public static final int FAILED = 2001;
    public static final int PAGE_SIZE = 10;

    private static Dorrevik instance;
    private static boolean paid = false;
    /** Each submitGameRoleData call: server id, server name, role id, role name, level, type. */
    public static final List<String[]> submittedRoles = new ArrayList<>();

    /** Each account's records by umid: order, amount or game, amount or way, time. */
    public static final Map<String, List<String[]>> chargeRecords = new HashMap<>();
    public static final Map<String, List<String[]>> consumeRecords = new HashMap<>();

    private LogoutListener logoutListener;
    private LoginInfo account;

    public static Dorrevik getInstance() {
        if (instance == null) {
            instance = new Dorrevik();
        }
        return instance;
    }

    /** Only a test's own call may mark payments as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void showDorrevikIconAfterLogined(boolean show) {
    }

    public void setInitLocation(int location) {
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void openLoginDialog(Activity activity, final CallbackListener<LoginInfo> listener) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText user = new EditText(activity);
        user.setHint("账号");
        final EditText password = new EditText(activity);
        password.setHint("密码");
        form.addView(user);
        form.addView(password);
        new AlertDialog.Builder(activity).setTitle("登录").setView(form).setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    String name = user.getText().toString().trim();
                    if (name.isEmpty() || password.getText().length() == 0) {
                        listener.callback(FAILED, new LoginInfo("", name, ""));
                        return;
                    }
                    account = new LoginInfo(UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", ""),
                            name, UUID.randomUUID().toString());
                    listener.callback(OK, account);
                })
                .setNegativeButton("取消", (dialog, which) -> listener.callback(FAILED, new LoginInfo("", "", "")))
                .show();
    }

    public void openPaymentDialog(Activity activity, float price, String productCode, String productName,
            String gameProductName, final String order, String userInf, String serverId, String serverName,
            String vipCode, String roleName, String sign, final CallbackListener<String> listener) {
        new AlertDialog.Builder(activity).setTitle("支付")
                .setMessage(productName + "  ¥" + price + "\n订单: " + order)
                .setCancelable(false)
                .setPositiveButton("支付", (dialog, which) -> {
                    if (paid && account != null) {
                        records(consumeRecords, account.getUmid()).add(new String[] {order, gameProductName,
                                price + "元", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())});
                    }
                    listener.callback(paid ? OK : FAILED, order);
                })
                .setNegativeButton("取消", (dialog, which) -> listener.callback(FAILED, order))
                .show();
    }

    private static List<String[]> records(Map<String, List<String[]>> all, String umid) {
        List<String[]> list = all.get(umid);
        if (list == null) {
            list = new ArrayList<>();
            all.put(umid, list);
        }
        return list;
    }

    /** One page of the account's charge or consume records. */
    public void queryRecords(String umid, boolean charge, int page, CallbackListener<List<String[]>> listener) {
        List<String[]> list = records(charge ? chargeRecords : consumeRecords, umid);
        int from = Math.min(list.size(), page * PAGE_SIZE);
        listener.callback(OK, new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE))));
    }

    public void submitGameRoleData(String serverId, String serverName, String roleId, String roleName,
            long createTime, long levelTime, String level, String vip, String balance, Object extra, int type,
            ResultListener listener) {
        submittedRoles.add(new String[] {serverId, serverName, roleId, roleName, level, String.valueOf(type)});
        listener.onResult("ok");
    }

    /** The member centre: the signed-in account, and a logout that hands back to the game. */
    public void openMemberCenterDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("会员中心")
                .setMessage(account == null ? "未登录" : "账号: " + account.getUserName())
                .setPositiveButton("注销", (dialog, which) -> {
                    if (account == null) {
                        logoutListener.onLogoutError("not logged in");
                        return;
                    }
                    account = null;
                    logoutListener.onLogoutSuccess();
                })
                .setNegativeButton("关闭", null)
                .show();
    }

    public void openExitDialog(Activity activity, final CallbackListener<String> listener) {
        new AlertDialog.Builder(activity).setTitle("退出").setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", (dialog, which) -> listener.callback(OK, "exit"))
                .setNegativeButton("取消", (dialog, which) -> listener.callback(FAILED, "stay"))
                .show();
    }

    public void resume(Activity activity) {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
