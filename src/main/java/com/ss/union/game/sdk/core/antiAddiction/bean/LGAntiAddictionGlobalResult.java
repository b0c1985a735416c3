/*
 * Anti-addiction result carrying the allowed play time and whether the real-name popup should open
 * automatically; its constructor registers the teenager message for errno -5001 in the inherited
 * map.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.result.SdkResult;

public class LGAntiAddictionGlobalResult extends SdkResult {
    // 可以玩的时长
    public int canPlayTime = 0;
    // 是否是需要自动实名弹窗
    public boolean autoPopup;
    public static final int ERRNO_TEENAGER_ONLINE_TIME_LIMITED = -5001;
    // 此处可以增加若干个error_no

    public LGAntiAddictionGlobalResult(){
        map.put(ERRNO_TEENAGER_ONLINE_TIME_LIMITED, ResourceUtils.getString("lg_tt_ss_anti_addi_real_name_teenager"));

    }
}
