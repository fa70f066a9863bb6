/*
 * Sets up the ad library when the application starts. It first registers one config object per ad
 * place with the StrategyConfig singleton, then initializes AdManager with a fixed app id and
 * channel, the remote-config defaults XML and a debug flag taken from the build type. The PLACE_ID
 * strings are the values the config classes return from placeId. init is the only public entry
 * point, and each call creates and adds a fresh set of configs.
 */
package com.dradavan.newlynx.ad.config;

import android.app.Application;

import com.library.ad.AdManager;
import com.library.ad.strategy.StrategyConfig;
import com.dradavan.newlynx.BuildConfig;
import com.dradavan.newlynx.R;

public class AdConfigManager {

    public static final String CBPkgName = "com.netqin.mm";
    public static final String VAULTPkgName = "com.netqin.ps";
    public static final String BoosterPkgName = "com.netqin.mobileguard";
    public static final String PACKAGE_NQ_ANTIVIRUS = "com.nqmobile.antivirus20";
    public static final String SYPkgName = "com.lexing.style.ai";
    public static final String CMPkgName = "com.easyx.coolermaster";

    /**
     * Ad place ids, kept as numeric text. Each config class registered below returns one of these
     * from placeId, so changing a value here changes the id under which that place is registered.
     */
    public static final String PLACE_ID_MAIN_NATIVE = "1";
    public static final String PLACE_ID_ADD_PHOTO_NATIVE = "2";
    public static final String PLACE_ID_PREVIEW_NATIVE = "3";
    public static final String PLACE_ID_PREVIEW_LAST_NATIVE = "4";
    public static final String PLACE_ID_INTRUSION_NATIVE = "5";
    public static final String PLACE_ID_MORE_NATIVE = "6";
    public static final String PLACE_ID_PHOTO_LIST_NATIVE = "7";
    public static final String PLACE_ID_PASSWORD_NATIVE = "8";
    public static final String PLACE_ID_EXIT = "9";
    public static final String PLACE_ID_CALCULATOR = "10";
    public static final String PLACE_ID_INTRUSION_REWARD = "11";
    public static final String PLACE_ID_FAKE_REWARD = "12";
    public static final String PLACE_ID_IMPORT_NATIVE = "13";
    public static final String PLACE_ID_BACK_INT = "14";

    public static final String PLACE_ID_EXIT_NATIVE = "16";
    public static final String PLACE_ID_OPEN = "17";
    public static final String PLACE_ID_OPEN_INT = "18";

    /**
     * Passed unchanged to AdManager.init as the app id, together with the channel string below.
     */
    private static final long APP_ID = 128;
    private static final String AD_CHANNEL = "1";

    /**
     * Only delegates, so place configs are always registered before the library is initialized.
     */
    public static void init(Application application) {
        initAdLibrary(application);
    }

    private static void initAdLibrary(Application application) {
        // Registration comes first, so StrategyConfig already holds every place when
        // AdManager.init runs.
        addPlaceConfig();
        // The last argument is true for a build type of debug in any casing, such as debug or
        // Debug, and false for any other build type. The boolean before it is always true.
        AdManager.init(application, APP_ID, AD_CHANNEL, R.xml.remote_config_defaults, true, BuildConfig.BUILD_TYPE.toLowerCase().equals("debug"));
    }

    /**
     * Adds seventeen configs, each a new instance, to the shared StrategyConfig; calling this
     * twice adds a second set.
     */
    private static void addPlaceConfig() {
        StrategyConfig.instance().addPlaceConfig(new MainNativePlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new AddPhotoNativePlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new PreviewNativePlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new PreviewLastNativePlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new IntrusionNativePlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new MorePlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new PhotoListNativePlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new PasswordListNativePlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new ExitInterstitialPlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new IntrusionRewardPlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new CalculatorPlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new FakeRewardPlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new OpenPlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new OpenIntPlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new BackIntPlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new ExitNativePlaceConfig());
        StrategyConfig.instance().addPlaceConfig(new ImportNativeConfig());
    }

}
