/*
 * Immutable SDK setup that can only be built through Builder, which normalises channelId and
 * domain and supplies defaults. The builder's custom map is copied when the config is built, so
 * later builder calls do not change a config that already exists. Custom entries are stored as
 * arbitrary objects and read back as strings by the typed getters.
 */
package com.example.HelpBot.core;

import java.util.HashMap;
import java.util.Map;

/**
 * HelpBot 安装配置：渠道、服务域名、隐私与超时设置，以及透传给 Web SDK 的自定义配置
 * （useDevAPI、companyId、userId、preGeneratedToken 也从中读取）。
 */
public final class HelpBotConfig {
    private final String channelId;
    private final String domain;
    private final boolean fullPrivacyMode;
    private final boolean enableSseNotification;
    private final int initTimeout;
    private final int webViewLoadTimeout;
    private final Map<String, Object> customConfig;

    private HelpBotConfig(Builder builder) {
        channelId = builder.channelId;
        domain = builder.domain;
        fullPrivacyMode = builder.fullPrivacyMode;
        enableSseNotification = builder.enableSseNotification;
        initTimeout = builder.initTimeout;
        webViewLoadTimeout = builder.webViewLoadTimeout;
        customConfig = new HashMap<>(builder.customConfig);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isFullPrivacyMode() {
        return fullPrivacyMode;
    }

    public boolean isEnableSseNotification() {
        return enableSseNotification;
    }

    public int getInitTimeout() {
        return initTimeout;
    }

    public int getWebViewLoadTimeout() {
        return webViewLoadTimeout;
    }

    /**
     * Accepts Boolean.TRUE, "true" in any casing, or any value whose text is "1", such as the
     * Integer 1; "yes", 2 or a missing key all give false.
     */
    public boolean isUseDevApi() {
        Object value = customConfig.get("useDevAPI");
        return value != null && ("true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value)));
    }

    public String getCompanyId() {
        return custom("companyId");
    }

    public String getUserId() {
        return custom("userId");
    }

    public String getPreGeneratedToken() {
        return custom("preGeneratedToken");
    }

    /**
     * Turns whatever was stored into text, so an Integer 42 reads as "42"; a missing key gives
     * null rather than an empty string.
     */
    private String custom(String key) {
        Object value = customConfig.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static final class Builder {
        /**
         * Defaults apply to any setting that is never set: empty channel and domain, privacy mode
         * off, SSE notifications on, and timeouts of 30000 and 15000.
         */
        private String channelId = "";
        private String domain = "";
        private boolean fullPrivacyMode;
        private boolean enableSseNotification = true;
        private int initTimeout = 30000;
        private int webViewLoadTimeout = 15000;
        private final Map<String, Object> customConfig = new HashMap<>();

        public Builder channelId(String channelId) {
            // Null becomes empty and surrounding spaces are dropped, so " ch01 " becomes "ch01".
            this.channelId = channelId == null ? "" : channelId.trim();
            return this;
        }

        /** The help desk's address; a missing trailing slash is added. */
        public Builder domain(String domain) {
            String d = domain == null ? "" : domain.trim();
            this.domain = d.isEmpty() || d.endsWith("/") ? d : d + "/";
            return this;
        }

        public Builder fullPrivacyMode(boolean fullPrivacyMode) {
            this.fullPrivacyMode = fullPrivacyMode;
            return this;
        }

        public Builder enableSseNotification(boolean enableSseNotification) {
            this.enableSseNotification = enableSseNotification;
            return this;
        }

        public Builder initTimeout(int initTimeout) {
            this.initTimeout = initTimeout;
            return this;
        }

        public Builder webViewLoadTimeout(int webViewLoadTimeout) {
            this.webViewLoadTimeout = webViewLoadTimeout;
            return this;
        }

        public Builder addCustomConfig(String key, Object value) {
            // A repeated key replaces the earlier value.
            customConfig.put(key, value);
            return this;
        }

        public HelpBotConfig build() {
            return new HelpBotConfig(this);
        }
    }
}
