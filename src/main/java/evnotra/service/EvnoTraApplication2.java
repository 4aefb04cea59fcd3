/*
 * Android application class that, on creation, publishes itself as a static instance, builds the
 * shared services in initServices, and then migrates stored encrypted data when the version code
 * has risen. The services include a low-priority scheduled worker pool, two event buses, a
 * main-thread Handler and AppConfig, which initServices builds before the other services.
 */
package evnotra.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import evnotra.common.AppConfig2;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.EvnoTraSecurity;
import evnotra.common.SPManager;
import evnotra.contract.listener.ReloadListener;
import evnotra.model.entity.Customer;
import evnotra.service.database.DatabaseManager;

import java.nio.charset.Charset;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class EvnoTraApplication2 extends MultiDexApplication {
	final public static String logTag = EvnoTraApplication2.class.getName();
	
	public static EvnoTraApplication2 instance;
	public static Charset charset;
	public ReloadListener appSettings;
	private AppConfig2 hboManager;

	public boolean loggingEnabled = false;
	public boolean ready = true;
	public int counter;
	public ListeningScheduledExecutorService executor; 
	public PlaybackSession stateHolder;
	public Handler handler;
	public AppConfig appConfig;
	public DeviceSessionState deviceSessions;
	public de.greenrobot.event.EventBus cache;
	public de.greenrobot.event.EventBus secondaryCache;
	
	/**
	 * Gets the instance.
	 *
	 * @return the instance
	 */
	public static EvnoTraApplication2 getInstance() {
		// Null until onCreate has run.
		return instance;
	}	
	
	public final String getVersionName() {
		String versionName;
		try {
			// Falls back to a fixed version string when the package can't be found.
			versionName = instance.
				getPackageManager().
				getPackageInfo(getPackageName(), 0).
				versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "4.04";
		}
		return versionName;
	}
	
	public void initServices() {		
		AppContext.setContext(getApplicationContext());
		// instance must already be set, which onCreate does before calling this.
		appConfig = new AppConfig(instance);
		Context applicationContext = getApplicationContext();
		// Creates the database manager only once, so later calls keep the existing one.
		if (DatabaseManager.instance == null) {
			DatabaseManager.instance = new DatabaseManager(applicationContext);
		}
		
		// worker pool: priority 1, threads named "hbo-worker-N"
		ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder();
		// setPriority checks that the priority is within 1..10.
		threadFactoryBuilder.setPriority(Thread.MIN_PRIORITY);
		threadFactoryBuilder.setNameFormat("hbo-worker-%d");
		// Four threads per available processor, for example 16 on a four-core device.
		int poolSize = Runtime.getRuntime().availableProcessors() * 4;
		// The built factory numbers threads hbo-worker-0, hbo-worker-1 and so on.
		ScheduledExecutorService service = Executors.newScheduledThreadPool(poolSize,
				threadFactoryBuilder.build());
		// Reuses the service when it already is a listening one, otherwise wraps it.
		executor = MoreExecutors.listeningDecorator(service);
		
		// cache is the process-wide default bus, while secondaryCache is a separate bus whose
		// subscribers don't receive default-bus events.
		cache = de.greenrobot.event.EventBus.getDefault();
		secondaryCache = new de.greenrobot.event.EventBus();
		handler = new Handler();
		hboManager = new AppConfig2(this);
		
		stateHolder = new PlaybackSession();
		deviceSessions = new DeviceSessionState();		
		charset = Charset.defaultCharset();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initServices, which passes instance to AppConfig.
		instance = this;
		
		this.initServices();		
		com.b.a.b_2.a(this, "YOUR_API_KEY");
		
		try {
			int appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// -1 means no version was stored before, as on a fresh install; the new code is then
			// saved and no migration runs.
			int oldVersion = SPManager.getInt("evnotra.core.applicationVersion", -1);
			if (appVersion > oldVersion) {
				SPManager.putInt("evnotra.core.applicationVersion", appVersion);
				if (oldVersion == -1)
					return;
				
				// Data saved by exactly this version code is read with the key from
				// generateKeyVer1, then written back after resetKeyVer1; any failure here is only
				// printed and the rest continues.
				if(oldVersion == 192344045) {
					try {
						EvnoTraSecurity.generateKeyVer1(SPManager.getRealDeviceId());
						Customer customerV1 = SPManager.getObjectCrypt("evnotra.customer", Customer.class);
						String deviceId = SPManager.getStringCrypt("deviceId", "");
						EvnoTraSecurity.resetKeyVer1();
						SPManager.putObjectCrypt("evnotra.customer", customerV1);
						SPManager.putStringCrypt("deviceId", deviceId);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// Older versions' values are read through the plain getters and written back
				// through the Crypt ones.
				if (oldVersion < 192344045 ) {
					SPManager.putStringCrypt("deviceId", SPManager.getString("deviceId", ""));
					SPManager.putObjectCrypt("evnotra.customer", SPManager.getObject("evnotra.customer", Customer.class));
				}
			}
		} catch (Exception e) {
			AppLog.logErrorWithCause(logTag,"",e);
		}
	}
	
	public final String getLanguage() {
		String language = getString(ResourceIds.PARAM_LANGUAGE);		
		// One package name overrides the resource language with CHI.
		if (instance.getPackageName().equals("hk.hbo.evnotra")) {
			//override language for the hong kong version
			language = "CHI";
		}
		return language;
	}
}
