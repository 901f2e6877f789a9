/*
 * Builds a NetworkDiagnosis of the active network and turns it into a hint for the user. diagnose
 * stops at the first missing piece, which leaves every later flag false and transport at "none".
 * buildUserHint reads the flags in the same order, so the hint names the earliest problem.
 */
package com.example.HelpBot.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * 网络环境诊断
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static final class NetworkDiagnosis {
        public boolean hasAccessNetworkStatePermission;
        public boolean networkConnected;
        public boolean hasInternetCapability;
        public boolean validated;
        /** wifi、cellular、ethernet、other 或 none */
        public String transport = "none";

        /**
         * Checks run in order and the first failure wins: for example, connected Wi-Fi that has
         * internet capability but is not validated gives the "connected but no internet" hint.
         */
        public String buildUserHint() {
            if (!hasAccessNetworkStatePermission) {
                return "无法读取网络状态";
            }
            if (!networkConnected) {
                return "网络未连接，请检查网络设置";
            }
            if (!hasInternetCapability || !validated) {
                return "网络已连接但无法访问互联网";
            }
            return "网络正常";
        }
    }

    public static NetworkDiagnosis diagnose(Context context) {
        NetworkDiagnosis diagnosis = new NetworkDiagnosis();
        // Without ACCESS_NETWORK_STATE the connectivity calls below would throw SecurityException,
        // so the result stops here with every flag false.
        diagnosis.hasAccessNetworkStatePermission = context.checkSelfPermission(
                Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!diagnosis.hasAccessNetworkStatePermission) {
            return diagnosis;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // No connectivity service, no active network, or no capabilities all count as not
        // connected.
        if (caps == null) {
            return diagnosis;
        }
        diagnosis.networkConnected = true;
        diagnosis.hasInternetCapability = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        diagnosis.validated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular reads as wifi.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            diagnosis.transport = "wifi";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            diagnosis.transport = "cellular";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            diagnosis.transport = "ethernet";
        } else {
            diagnosis.transport = "other";
        }
        return diagnosis;
    }
}
