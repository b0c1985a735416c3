/*
 * Checks the banner job in the container: a location other than 0 or 1 is refused with an error,
 * then a bottom banner reports show, click and close in order.
 */
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.SdkTestBase;
import com.ss.union.game.sdk.v.ad.VGameAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import adhost.BannerHost;

import static com.ss.union.game.sdk.ad.AdJobsTest.idleUntil;

/** The banner job, in a process of its own: the SDK registers its banner receiver once, at ad init. */
public class AdBannerTest extends SdkTestBase {

    @Test
    public void bannerShowsClicksAndCloses() throws Exception {
        AdJobsTest.startInContainer();
        AdJobsTest.Events events = new AdJobsTest.Events();
        VGameAd.getAdService().showBanner(2, events);
        idleUntil("162701109 位置参数错误，banner广告只支持两种位置，0：屏幕下方；1：屏幕上方", events);
        // Waits one second so the next request is not refused for coming within 1000 ms of the
        // last.
        Thread.sleep(1000);
        events.set(null);
        VGameAd.getAdService().showBanner(0, events);
        idleUntil("show 0", events);
        // The click is sent for this banner's requestId.
        BannerHost.click(RuntimeEnvironment.getApplication(), events.banner.requestId);
        idleUntil("show 0,click", events);
        events.banner.close();
        idleUntil("show 0,click,close", events);
    }
}
