/*
 * Stand-in for the StartApp ad SDK's splash settings: the ad service is not rebuilt here. It only
 * holds what the app sets, so that StartAppAd.showSplash can log it.
 */
package com.startapp.sdk.ads.splash;

public class SplashConfig {
    public enum Theme { BLAZE }

    public Theme theme;
    public int logo;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public SplashConfig setLogo(int logo) {
        this.logo = logo;
        return this;
    }

    @Override
    public String toString() {
        return "theme=" + theme + " logo=" + logo;
    }
}
