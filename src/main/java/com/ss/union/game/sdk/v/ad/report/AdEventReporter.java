/*
 * Sends ad analytics events as string maps. Most events record whether the app is running in a
 * virtual machine. When it is not, request and unlock events also send a matching fallback-ad
 * event, so one call can emit two events. Every method is static and builds a fresh map, and no
 * state is shared.
 */
package com.ss.union.game.sdk.v.ad.report;

import com.ss.union.game.sdk.d.d.log.EventTracker;
import com.ss.union.game.sdk.virtualmachine.VirtualMachineDetector;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter {


    public static void reportAdRequest() {
        // The result is stored as "true" or "false" and also decides whether the fallback show
        // event is sent.
        boolean isInV = VirtualMachineDetector.isInVirtualMachine();
        Map<String, String> map = new HashMap<>();
        map.put("is_in_v", isInV + "");

        EventTracker.reportMap("vapp_sdk_ad_request", map);

        if (!isInV) {
            reportFallbackAdShow();
        }
    }

    /**
     * The click state string is recorded as given, along with the virtual machine flag.
     */
    public static void reportGiveUpReward(String state) {
        Map<String, String> map = new HashMap<>();
        map.put("giveupreward_click", state);
        map.put("is_in_v", VirtualMachineDetector.isInVirtualMachine() + "");

        EventTracker.reportMap("mmy_sdk_giveupreward", map);

    }

    /**
     * Records one reward unlock attempt; outside a virtual machine it also reports the fallback
     * back-to-game event with the same outcome.
     */
    public static void reportUnlock(String rewardType,
                                    String rewardName,
                                    int rewardAmount,
                                    int rewardAdStyle,
                                    String gift_id,
                                    boolean adsReward,
                                    String errReason) {
        boolean isInV = VirtualMachineDetector.isInVirtualMachine();

        Map<String, String> map = new HashMap<>();
        map.put("reward_type", rewardType);
        map.put("reward_name", rewardName);
        // The ints are sent as decimal strings.
        map.put("reward_amount", rewardAmount + "");
        map.put("reward_ad_style", rewardAdStyle + "");
        // The gift id goes under the "reward_tip" key.
        map.put("reward_tip", gift_id);
        // On success this is "success"; otherwise the given error reason is sent in its place.
        map.put("ads_show", adsReward ? "success" : errReason);
        // Lower-case "true"/"false" here, unlike the upper-case values in the fallback event.
        map.put("ads_reward", adsReward + "");
        map.put("is_in_v", isInV + "");


        EventTracker.reportMap("vapp_sdk_unlock", map);

        if (!isInV) {
            reportFallbackAdBack(adsReward, errReason);
        }
    }

    public static void reportFallbackAdBack(boolean success, String errReason) {
        Map<String, String> map = new HashMap<>();
        // With success false this carries errReason; with true it is "success".
        map.put("ads_show", success ? "success" : errReason);
        // Upper-case "TRUE"/"FALSE", unlike the lower-case flags in the other events.
        map.put("ads_reward", success ? "TRUE" : "FALSE");

        EventTracker.reportMap("mmy_sdk_fallbackAds_ad_back_to_game", map);
    }

    public static void reportFallbackAdShow() {
        Map<String, String> map = new HashMap<>();

        // The event is sent with an empty map; the event name alone marks the fallback show.
        EventTracker.reportMap("mmy_sdk_fallbackAds_show_ads", map);
    }


    /**
     * Records an ad failure click state along with the virtual machine flag.
     */
    public static void reportAdFail(String state) {
        Map<String, String> map = new HashMap<>();
        map.put("adfail_click", state);
        map.put("is_in_v", VirtualMachineDetector.isInVirtualMachine() + "");

        EventTracker.reportMap("mmy_sdk_adfail", map);
    }
}
