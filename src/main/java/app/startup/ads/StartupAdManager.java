/*
 * Decides at startup whether to show the startup guide or to prepare ads, and holds the flags and
 * ad objects that the rest of startup reads. The constructor makes the decision at once. If the
 * feature-switch guide version is absent from the stored one, the guide is marked shown and the
 * new value is saved. Otherwise a single daemon scheduler and an ad manager are created. destroy
 * stops the scheduler, releases any presenter and clears the running flag.
 */
package app.startup.ads;

import com.sydevia.manager.countrycode.presenter.CountryCodeManager;

import ads.AdManager;
import ads.AdPresenter;

import common.FeatureSwitch;
import utils.PreferenceHelper;
import welcome.WelcomeView;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class StartupAdManager {
    public boolean adEnabled;
    public boolean guideShown;
    public boolean adRunning;
    public AdManager adManager;
    public AdPresenter adPresenter;
    public ScheduledExecutorService scheduler;
    public int state = 1;
    public boolean adReady;
    public boolean loading = false;
    public WelcomeView host;

    public StartupAdManager(WelcomeView host) {
        this.host = host;
        initStartupGuide();
    }

    /**
     * Returns an empty title when no presenter is set.
     */
    public String getAdTitle() {
        return adPresenter != null ? adPresenter.getTitle() : "";
    }

    public final void initStartupGuide() {
        CountryCodeManager.getInstance(host.getActivity()).refresh(null);
        String sGuideVersion = PreferenceHelper.getInstance(host.getActivity()).getString("show_app_start_up_guide_version", "0");
        String sValue = FeatureSwitch.getString(host.getActivity(), "APP_START_UP_GUIDE_VERSION");
        // StringUtils.contains is false when either string is null, so a missing switch value
        // takes the guide branch; it also matches substrings, so a stored "12" with switch value
        // "1" counts as already seen.
        if (!StringUtils.contains(sGuideVersion, sValue)) {
            guideShown = true;
            host.showGuidePages(guideShown);
            PreferenceHelper.getInstance(host.getActivity()).putString("show_app_start_up_guide_version", sValue);
        } else {
            scheduler = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());
            adManager = new AdManager(host.getActivity());
        }
    }

    public boolean isAdReady() {
        return adReady;
    }

    public void setAdEnabled(boolean avail) {
        // Only the ad branch creates a scheduler, so on the guide path or after destroy the flag
        // is left unchanged; the scheduler itself is the lock.
        if (scheduler != null) {
            synchronized (scheduler) {
                adEnabled = avail;
            }
        }
    }

    public void destroy() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (adPresenter != null) {
            adPresenter.release();
        }
        adRunning = false;
    }
}
