/*
 * Static entry point of the SDK. init checks its arguments, stores the application context and
 * configuration, registers the Application with StarkCore, and starts background set-up together
 * with device-id caching. It then creates the configured custom networks, starts the configuration
 * manager only in the named main process, and finally starts InitTask. The getters read the stored
 * configuration and return 0 or null before init. initActivities hands an Activity to the named
 * networks and records it in LifecycleDispatcher, which the onActivity methods also feed.
 */
package org.galvalor.stark.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import bolts.Task;

import java.util.List;
import java.util.concurrent.Callable;

import org.common.android.utils.ProcessUtils;
import org.homeplanet.device.DeviceIds;
import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.StarkCore;
import org.galvalor.stark.core.config.ConfigManager;
import org.galvalor.stark.core.network.NetworkFactory;
import org.galvalor.stark.core.tasks.InitTask;
import org.galvalor.stark.policy.BackgroundInitializer;
import org.galvalor.stark.policy.SourcePolicy;

public class StarkSdk {
  /**
   * Set once by init; any further init call returns early and its configuration is ignored.
   */
  private static boolean initialized;
  private static Context appContext;
  private static StarkConfiguration config;
  private static boolean debugMode;
  private static int versionCode;
  private static volatile String cachedUuid;

  /**
   * Rejects a null Application here; the four-argument overload accepts null and then skips
   * StarkCore registration.
   */
  public static void init(Application application, StarkConfiguration cnf, String mainProcessName) {
    if (application == null) {
      throw new IllegalStateException("The application parameter is empty");
    }
    init(application.getApplicationContext(), application, cnf, mainProcessName);
  }

  public static void init(
          final Context context,
          final Application application,
          StarkConfiguration cnf,
          String mainProcessName) {
    if (context == null) {
      throw new IllegalStateException("The Context parameter is empty");
    }
    if (cnf == null) {
      throw new IllegalStateException("Must config the stark configuration first!!");
    }
    if (TextUtils.isEmpty(mainProcessName)) {
      throw new IllegalStateException("MainProcessName parameter is empty");
    }
    // The argument checks run before this guard, so bad arguments still throw after a successful
    // init.
    if (initialized) {
      return;
    }
    appContext = context.getApplicationContext();

    StarkCore.context = context.getApplicationContext();

    if (application != null) {
      StarkCore.registerApplication(application);
    }
    // Set before the remaining steps, so if one of them throws, a later init call still returns
    // early.
    initialized = true;
    config = cnf;
    debugMode = cnf.isDebug();

    // An unreadable "stark_vc" entry is swallowed and leaves versionCode at 0.
    try {
      versionCode = AppUtils.getMetaDataInt(context, "stark_vc");
    } catch (Exception e) {
    }

    // Runs off the calling thread through Bolts; the getDeviceUuid call fills cachedUuid early, so
    // later callers usually get the cached id without querying DeviceIds.
    Task.callInBackground(
            new Callable<Object>() {
              @Override
              public Object call() {
                BackgroundInitializer.initialize();
                getDeviceUuid(appContext);
                return null;
              }
            })
        .makeVoid();
    // Runs on the calling thread and may overlap the background task above.
    initNetworks(appContext);

    // Only the main process initializes the configuration manager
    if (mainProcessName.equals(ProcessUtils.getCurrentProcessName())) {
      ConfigManager.getInstance(appContext).init();
    }

    InitTask.start();
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static StarkParameter getStarkParameter() {
    return config == null ? null : config.getStarkParameter();
  }

  /**
   * Returns "" for a null context, otherwise the first id from DeviceIds. The volatile field plus
   * the second check inside the lock let callers that find a cached id skip locking, and stop two
   * threads from both storing an id. If DeviceIds returns null, whatever is cached is returned,
   * possibly null.
   */
  public static String getDeviceUuid(Context context) {
    if (context == null) {
      return "";
    }
    if (TextUtils.isEmpty(cachedUuid)) {
      synchronized ("LOCK_SYNC") {
        if (TextUtils.isEmpty(cachedUuid)) {
          List<String> ids = DeviceIds.getDeviceIds(context);
          if (ids != null) {
            cachedUuid = ids.get(0);
          }
        }
      }
    }
    return cachedUuid;
  }

  /**
   * Creates each configured class name through NetworkFactory and calls init only on networks that
   * report isSupport. Blank names are skipped and any exception is swallowed, so one failing
   * network does not stop the rest.
   */
  private static void initNetworks(Context appContext) {
    if (config != null) {
      List<String> customizeNetworkNameList = config.getCustomNetworkNames();
      if (!customizeNetworkNameList.isEmpty()) {
        for (String className : customizeNetworkNameList) {
          if (TextUtils.isEmpty(className)) {
            continue;
          }
          try {
            BaseCustomNetWork customNetWork = NetworkFactory.create(className);
            if (customNetWork != null && customNetWork.isSupport()) {
              customNetWork.init(appContext);
            }
          } catch (Exception e) {
          }
        }
      }
    }
  }

  public static int getVersionCode() {
    return versionCode;
  }

  /**
   * True only for a policy version above 0; before init the version reads as 0, so this is false.
   */
  public static boolean hasPolicyVersion() {
    return getPolicyVersion() > 0;
  }

  public static int getPolicyVersion() {
    return config == null ? 0 : config.getStarkParameter().getPolicyVersion();
  }

  /**
   * Initializes the ad networks that need an Activity
   *
   * @param activity          Activity handed to the networks
   * @param networkClassNames Class names of the networks to initialize
   */
  public static void initActivities(Activity activity, String[] networkClassNames) {
    validateAndInitActivities(activity, networkClassNames);
  }

  private static void validateAndInitActivities(Activity activity, String[] networkClassNames) {

    if (activity == null) {
      throw new IllegalStateException("The Activity parameter is empty");
    }
    if (networkClassNames == null) {
      throw new IllegalStateException("Must config the stark list first!!");
    }

    initActivityNetworks(activity, networkClassNames);
  }

  /**
   * After a supported network takes the Activity, the Activity is also stored as
   * LifecycleDispatcher's current activity, which the Unity adapters read when loading and
   * showing. Blank names are skipped and exceptions are swallowed per network.
   */
  private static void initActivityNetworks(Activity activity, String[] networkClassNames) {
    for (String className : networkClassNames) {
      if (!TextUtils.isEmpty(className)) {
        try {
          BaseCustomNetWork customNetWork =
              NetworkFactory.create(className);
          if (customNetWork != null && customNetWork.isSupport()) {
            customNetWork.initActivity(activity);
            LifecycleDispatcher.getInstance(activity.getApplicationContext())
                .setCurrentActivity(activity);
          }
        } catch (Exception e) {
        }
      }
    }
  }

  public static void onActivityCreate(@NonNull Activity activity) {
    LifecycleDispatcher.getInstance(activity).onCreate(activity);
  }

  public static void onActivityStart(@NonNull Activity activity) {
    LifecycleDispatcher.getInstance(activity).onStart(activity);
  }

  public static void onActivityPause(@NonNull Activity activity) {
    LifecycleDispatcher.getInstance(activity).onPause(activity);
  }

  public static void onActivityResume(@NonNull Activity activity) {
    LifecycleDispatcher.getInstance(activity).onResume(activity);
  }

  public static void onActivityDestroy(@NonNull Activity activity) {
    LifecycleDispatcher.getInstance(activity).onDestroy(activity);
  }

  /**
   * True unless SourcePolicy blocks the given tag.
   */
  public static boolean isSourceAllowed(Context context, String sourceParseTag) {
    return !SourcePolicy.getInstance(context).isSourceBlocked(sourceParseTag);
  }
}
