/*
 * Holds process-wide static objects for configuration, storage and caches at three scopes (app,
 * corporation, user), plus HTTP engines and per-module image services. preInitialize must run
 * first to store the context and app ids. initialize then builds app objects, the corporation
 * scope from the corporation id saved in app configuration, the directory engines, the user scope
 * from the stored user code, and finally image services that reuse the user image cache. A scope
 * is rebuilt by nulling its fields with a reset method so the next initialize call recreates
 * whatever is null. Lazy getters create shared HTTP and upload engines on first use under one
 * lock.
 */
package mm.core.config;

import android.common.Guid;
import android.common.cache.DatabaseCache;
import android.common.cache.FileCache;
import android.common.configuration.Configuration;
import android.common.configuration.ConfigurationLifeCycle;
import android.common.configuration.ConfigurationScope;
import android.common.http.HttpEngine;
import android.common.io.Storage;
import android.common.upload.UploadEngine;
import android.content.Context;
import android.text.TextUtils;

/**
 * 协同心脏
 *
 */
public class CollaborationHeart {


    /**
     * Evaluates to 1000 × 60 × 5 = 300,000 ms, which is five minutes.
     */
    public static final long OneDayMills = 1000 * 60 * 5;

    /**
     * 协同总心脏对象，直接引用访问。
     */
    public static Configuration appConfiguration;
    public static Storage appStorage;
    public static DatabaseCache appDatabaseCache;

    /**
     * 企业的私有配置、存储、缓存、文件缓存配置。与特定的企业ID有关。
     */
    public static Configuration corporationConfiguration;
    public static Storage corporationStorage;
    public static DatabaseCache corporationDatabaseCache;
    public static FileCache corporationImageFileCache;
    public static FileCache corporationAudioFileCache;

    /**
     * 用户个人的配置、存储、缓存、文件缓存配置。 与特定的用户ID有关。
     */
    public static Configuration userConfiguration;
    public static Storage userStorage;
    public static DatabaseCache userDatabaseCache;
    public static FileCache userImageFileCache;
    public static FileCache userAudioFileCache;
    //用户访问我的同事的次数
    public static int appUserCount = 0;
    /**
     * 通用配置对象组
     */
    public static Context appContext;
    /**
     * Set only by preInitialize. Both configuration builders call toString on it, so preInitialize
     * must run before initialize.
     */
    public static Guid appId;// 应用ID
    public static Guid appClientId;
    /**
     * Starts as Guid.empty from the static block; replaced only when a non-empty id is read from
     * appConfiguration.
     */
    public static Guid corporationId;// 企业ID，
    /**
     * 目录对象，分别为directory和directoryOther
     */
    public static HttpEngine directory;
    public static HttpEngine directoryOther;

    /**
     * 图像对象组，可以通过默认企业的配置信息来建立。
     */
    public static ImageHubService directoryImageHub;
    public static ImageHubService newsBoardImageHub;
    public static ImageHubService momentGardenImageHub;
    public static ImageHubService liveVoteImageHub;
    public static ImageHubService taskForceImageHub;
    /**
     * 默认图片服务地址
     */
    public static String defaultImageService = "";


    // ==================================================================================================
    public static Object sObject = new Object();
    /**
     * Base address used only by getRecordNephogramEngine; unlike the other engines it does not
     * come from Urls.
     */
    static final String url = "http://192.168.16.115:8080/CloudPlatform_New";
    /**
     * Volatile so the double-checked creation in the getters publishes a fully constructed engine
     * to other threads.
     */
    private static volatile HttpEngine globalHttpEngine;
    private static volatile HttpEngine nephogramRecordEngine;
    private static volatile UploadEngine globalUploadEngine;
    private static volatile HttpEngine communityEngine;

    static {
        // Starting at Guid.empty rather than null makes the first non-empty stored id compare
        // unequal, so the corporation reset branch also runs on first setup.
        corporationId = Guid.empty;
    }

    // ==================================================================================================

    /**
     * 在Application启动阶段初始化协同心脏对象。
     *
     * @param context
     */

    public static void preInitialize(Context context, String baseUrl, Guid appId, Guid clientId) {
        CollaborationHeart.appContext = context;
        CollaborationHeart.appId = appId;
        CollaborationHeart.appClientId = clientId;
    }

    /**
     * Order matters: app objects must exist before the corporation id is read from
     * appConfiguration, and user caches must exist before image hubs capture userImageFileCache.
     */
    public static void initialize(Context context) {
        initializeAppObjects(context);// 初始化协同心脏实例对象。(corporationId 为EMPTY状态时的初始)
        initializeCorporationInternal(context);// 初始化企业ID
        initializeDirectoryInternal(context);// 初始化企业的服务目录对象
        // If the stored user code is empty this does nothing, and the image hubs built next
        // receive a null userImageFileCache.
        initializeUserInternal(context);
        initializeImageHubServiceInternal(context);// 初始化图片服务
    }

    /**
     * 初始化App基本对象的组。
     */
    private static void initializeAppObjects(Context context) {

        // Reassigned on every call, while the configuration and database cache below are created
        // only once.
        appStorage = Storage.getAppStorage();

        if (appConfiguration == null) {
            // The global scope is keyed by the empty Guid's string, while corporation
            // configuration is keyed by the corporation id.
            appConfiguration = Configuration.createConfiguration(context, ConfigurationLifeCycle.APP, appId.toString(), ConfigurationScope.GLOBAL, Guid.empty.toString());
        }

        if (appDatabaseCache == null) {
            appDatabaseCache = new DatabaseCache(context, "AppCache", appStorage);
        }
    }

    /**
     * 建立特定企业ID对象
     */
    public static void initializeCorporation(Context context, Guid corpId, String defaultDirectoryService, String defaultImageService) {
        // Written before the internal call because initializeCorporationInternal reads the id back
        // from appConfiguration rather than taking it as an argument.
        appConfiguration.setGuid("CorporationId", corpId);// 设置公共对象中的企业ID, TODO. NO SYNC.

        initializeCorporationInternal(context);

        // corporationConfiguration is built only for a non-empty stored id, so corpId must be a
        // non-empty Guid for these two writes.
        corporationConfiguration.setString("DefaultDirectoryService", defaultDirectoryService);// TODO. NO SYNC.
        corporationConfiguration.setString("DefaultImageService", defaultImageService);// TODO. NO SYNC.

        // The directory engines are created only when null and use Urls.baseUrl, so changing
        // corporations does not replace existing ones.
        initializeDirectoryInternal(context);
    }

    /**
     * 初始化企业ID与对应的实例对象
     *
     * @param context
     */
    private static void initializeCorporationInternal(Context context) {
        Guid corpId;

        corpId = appConfiguration.getGuid("CorporationId");
        // A null or empty stored id leaves corporationId and every corporation object exactly as
        // they were.
        if (!Guid.isNullOrEmpty(corpId)) {//TODO 根据企业ID生成相应的资源
            // Example: corporationId is A and the stored id is B, so all five corporation fields
            // are nulled and the null checks below recreate them for B. With the same id A, the
            // existing objects are kept.
            if (corporationId != null && !corporationId.equals(corpId)) {
                resetCorporationObjects();
            }
            corporationId = corpId;

            if (corporationStorage == null) {
                corporationStorage = Storage.createCorporationStorage(corporationId);
                // Marks the new storage as current so Storage-level lookups resolve to this
                // corporation.
                Storage.setCurrentCorporationStorage(corporationStorage);
            }
            if (corporationConfiguration == null) {
                corporationConfiguration = Configuration
                        .createConfiguration(context, ConfigurationLifeCycle.APP, CollaborationHeart.appId.toString(), ConfigurationScope.CORPORATION,
                                corporationId.toString());
            }
			if(corporationDatabaseCache == null){
			    corporationDatabaseCache = new DatabaseCache(context, "CorporationCache", corporationStorage);
            }

            if (corporationImageFileCache == null) {
                corporationImageFileCache = new FileCache(corporationStorage, "Images");
            }
			if(corporationAudioFileCache == null){
			    corporationAudioFileCache = new FileCache(corporationStorage, "Audios");
            }

        }
    }

    /**
     * 企业名录
     *
     * @param context
     */
    private static void initializeDirectoryInternal(Context context) {
        // Uses the context stored by preInitialize through getAppContext, not the argument. Both
        // engines point at the same base URL.
        if (directory == null) {
            directory = new HttpEngine(getAppContext(), Urls.baseUrl);
        }
        if (directoryOther == null) {
            directoryOther = new HttpEngine(getAppContext(), Urls.baseUrl);
        }
    }

    public static void initializeImageHubServiceInternal(Context context) {

        // Without corporation configuration no image hub is built or reset.
        if (corporationConfiguration != null) {
            String imageService;

            imageService = corporationConfiguration.getString("DefaultImageService");
            // A null or empty configured service keeps the current hubs and defaultImageService
            // unchanged.
            if (imageService != null && imageService.length() != 0) {
                // Example: defaultImageService is "" at start and the configured value is S, so
                // the hubs are reset, then all five are rebuilt against S. A repeat call with S
                // reuses them.
                if (defaultImageService != null && !defaultImageService.equals(imageService)) {
                    resetImageHubObjects();
                }
                defaultImageService = imageService;

                if (directoryImageHub == null) {
                    // The three-argument ImageHubService constructor combines the service address
                    // with a short module segment such as "dir". Every hub shares the user image
                    // cache.
                    directoryImageHub = new ImageHubService(defaultImageService, "dir", userImageFileCache);
                }
                if (newsBoardImageHub == null) {
                    newsBoardImageHub = new ImageHubService(defaultImageService, "nb", userImageFileCache);
                }
                if (momentGardenImageHub == null) {
                    momentGardenImageHub = new ImageHubService(defaultImageService, "mg", userImageFileCache);
                }
                if (liveVoteImageHub == null) {
                    liveVoteImageHub = new ImageHubService(defaultImageService, "lv", userImageFileCache);
                }
                if (taskForceImageHub == null) {
                    taskForceImageHub = new ImageHubService(defaultImageService, "tf", userImageFileCache);
                }
            }
        }
    }

    /**
     * 根据新的userCode来初始化用户对应的个人空间。
     */
    public static void initializeUser(Context context, String userCode) {
        // The user objects must be rebuilt first because the image hubs capture
        // userImageFileCache. The userCode argument is not read; the id comes from stored
        // preferences.
        initializeUserInternal(context);
        initializeImageHubServiceInternal(context);// 初始化个人图片服务
        /**
         * TODO 在这里建立私有服务目录对象
         */
    }

    /**
     * 初始化用户个人空间对象组，以确保所有的存储/配置/缓存参数的正确性。
     *
     * @param context
     */
    public static void initializeUserInternal(Context context) {
        // Reads the "userCode" entry of the "config" preferences file, which
        // NPDirectoryConfiguration.setUserCode writes.
        String id = NPDirectoryConfiguration.getUserCode(context);
        // An empty user code leaves every user object untouched, including any from a previous
        // user.
        if (!TextUtils.isEmpty(id)) {
            // The reset runs for every non-empty id, so each null check below passes and all user
            // objects are recreated even when the user code did not change.
            resetUserObjects();

            if (userStorage == null) {
                userStorage = Storage.createUserStorage(id);
                // Marks the new storage as current so Storage-level lookups resolve to this user.
                Storage.setCurrentUserStorage(userStorage);
            }
            if (userConfiguration == null) {
            }
            if (userDatabaseCache == null) {
                userDatabaseCache = new DatabaseCache(context, "UserCache", userStorage);
            }
            if (userImageFileCache == null) {
                userImageFileCache = new FileCache(userStorage, "Images");
            }
            if (userAudioFileCache == null) {
                userAudioFileCache = new FileCache(userStorage, "Audios");
            }
        }
    }

    /**
     * 当用户登录或者改变账号时重置协同心脏
     */
    public static void resetCollaborationHeart(Context context) {

        // Clears only the user scope. Corporation objects, image hubs and engines stay; a later
        // initializeUserInternal call rebuilds the user objects.
        resetUserObjects();
    }

    /**
     * 当企业ID改变时重置所有与企业相关的对象。
     */
    public static void resetCorporationObjects() {

        // corporationId is kept, so a later initializeCorporationInternal call with the same
        // stored id rebuilds the objects for that id.
        corporationStorage = null;
        corporationConfiguration = null;
        corporationDatabaseCache = null;
        corporationImageFileCache = null;
        corporationAudioFileCache = null;
    }

    /**
     * 当用户ID改变时重置用户个人空间的相关对象。
     */
    public static void resetUserObjects() {

        // Image hubs built earlier still hold the previous userImageFileCache until
        // resetImageHubObjects runs.
        userStorage = null;
        userConfiguration = null;
        userDatabaseCache = null;
        userImageFileCache = null;
        userAudioFileCache = null;
    }

    /**
     * 当默认图片服务地址改变时重置图像对象组。
     */
    public static void resetImageHubObjects() {

        directoryImageHub = null;
        newsBoardImageHub = null;
        momentGardenImageHub = null;
        liveVoteImageHub = null;
        taskForceImageHub = null;
    }

    // ==================================================================================================

    /**
     * 获取应用的上下文信息
     *
     * @return
     */
    public static Context getAppContext() {
        return CollaborationHeart.appContext;
    }

    public static HttpEngine getGlobalEngine() {
        // Double-checked creation: the unlocked check skips locking once the engine exists, and
        // the second check inside the lock stops two threads that both saw null from creating two
        // engines.
        if (globalHttpEngine == null) {
            synchronized (sObject) {
                if (globalHttpEngine == null) {
                    globalHttpEngine = new HttpEngine(getAppContext(), Urls.baseUrl);
                }
            }
        }
        return globalHttpEngine;
    }

    public static HttpEngine getCommunityEngine() {
        if (communityEngine == null) {
            synchronized (sObject) {
                if (communityEngine == null) {
                    // Built on Urls.communityUrl, which is the host plus platform path without the
                    // services suffix.
                    communityEngine = new HttpEngine(getAppContext(), Urls.communityUrl);
                }
            }
        }
        return communityEngine;
    }

    public static UploadEngine getGlobalUploadEngine() {
        if (globalUploadEngine == null) {
            synchronized (sObject) {
                if (globalUploadEngine == null) {
                    // The upload engine takes only the upload URL, so unlike the HTTP engines it
                    // does not need the application context.
                    globalUploadEngine = new UploadEngine(Urls.uploadUrl);
                }
            }
        }
        return globalUploadEngine;
    }

    public static HttpEngine getRecordNephogramEngine() {
        if (nephogramRecordEngine == null) {
            synchronized (sObject) {
                if (nephogramRecordEngine == null) {
                    // Needs appContext from preInitialize; a call made earlier passes a null
                    // context to the engine.
                    nephogramRecordEngine = new HttpEngine(getAppContext(), url);
                }
            }
        }
        return nephogramRecordEngine;
    }

}
