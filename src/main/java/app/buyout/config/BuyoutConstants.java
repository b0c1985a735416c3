/*
 * Fixed values for the buyout SDK. They cover the config endpoint, response codes, the default
 * website URL, the built-in config default and a target package name.
 */
package app.buyout.config;

import com.ss.union.game.sdk.endpoint.HostResolver;

public final class BuyoutConstants {
    // SDK路径配置
    public static final String API_BASE_URL = "https://api.portal.example/vapp/";
    public static final String BOE_BASE_URL = "https://boe.staging.example/vapp/";
    /**
     * The host comes from the system property named by HostResolver.HOST_PROPERTY and falls back
     * to the public API host. It is read once, when the class loads, so later changes to the
     * property are not seen.
     */
    public static final String BASE_URL = System.getProperty(HostResolver.HOST_PROPERTY, "https://api.portal.example") + "/vapp/";
    /**
     * ConfigLoader appends the package name as is, so a package "a.b" gives a URL ending in
     * pkg_name=a.b.
     */
    public static final String CONFIG_URL = BASE_URL + "buyout/sdk_config?pkg_name=";

    public static final int CODE_ACCEPTED = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_SUCCESS = 100;

    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;

    // 功能配置
    public static final String DEFAULT_WEB_URL = "https://www.portal.example/?entry=douyin_search";
    /**
     * BuyoutPrefs.getSdkConfig returns this when no config has been saved.
     */
    public static final String ENCODED_VALUE = "99da6cafba15d576fee6786e88958ef14548ccee7810b605fa6f4dbbcddfa48af3212d4e12e958ecd3d653f7df746f7773000694eb19c885b8f2a5503c87792d4e8acec0dcc150e44b94225a4d3ed6a67354bd98a778466c93e09403b1ba13a7162986e7";
    public static final String TARGET_PACKAGE_NAME = "com.playgame.havefun";
}
