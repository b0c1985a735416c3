/*
 * Immutable description of an ad reward, giving its type, name and amount plus the ad type and tip
 * text. All values are set once in the constructor and read through getters.
 */
package ad.bridge;

public class RewardInfo {
    private final int rewardType;
    private final String rewardName;
    private final int rewardAmount;
    private final int adType;
    private final String adTip;

    public RewardInfo(int rewardType, String rewardName, int rewardAmount, int adType, String adTip) {
        this.rewardType = rewardType;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.adType = adType;
        this.adTip = adTip;
    }

    public int getRewardType() {
        return rewardType;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdTip() {
        return adTip;
    }
}
