// Stand-in for Yandex Metrica's config and its builder.
package com.yandex.metrica;

public class YandexMetricaConfig {
    public final String apiKey;
    public final Boolean crashReporting;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        crashReporting = builder.crashReporting;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private Boolean crashReporting;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
