/*
 * Exposes a static DRM API over a native library, plus deprecated instance methods. setup must run
 * first; it creates the store directory, derives a 16-byte device id from the platform's
 * ANDROID_ID, initialises the native side once, and registers the device. Most static operations
 * follow the same sequence: take the global native lock, get a fresh native-backed Agent from
 * acquireInstance, make one or two native calls, then call returnInstance and unlock in a finally
 * block. The native side returns license and domain details as arrays of strings, and these are
 * wrapped into MediaLicense and Domain objects.
 */
package com.lantalia.playready;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.PlayerHelper;
import com.lantalia.mediaplayer.PlayerHelper.PlayerType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * APIs to manage DRM.
 * 
 * @see MediaLicense
 */
public class Agent {
	private static final String TAG = "Agent";

	/**
	 * Deletes the file that stores licenses.
	 * 
	 * @see Context#getFilesDir()
	 */
	public static void deleteStoreFile() {
		// Every entry point calls LibraryLoader.checkStatus before touching native code. The
		// deletion runs while the global lock is held, and unlock runs in finally even if the
		// native call throws.
		LibraryLoader.checkStatus();
		try {
			lock();
			_deleteStoreFile();
		} finally {
			unlock();
		}
	}

	/**
	 * Deletes the file that stores licenses or other types of files.
	 * 
	 * @param file
	 *            the file {@link #FLAG_DELETESTORE_HDS} or
	 *            {@link #FLAG_DELETESTORE_PRCS}
	 * 
	 * @see Context#getFilesDir()
	 */
	public static void deleteStoreFile(int file) {
		// The flag is handed to native code as it is.
		LibraryLoader.checkStatus();
		try {
			lock();
			_deleteStoreFile(file);
		} finally {
			unlock();
		}
	}
	
	/**
	 * The two flags use distinct bits.
	 */
	public static final int FLAG_DELETESTORE_HDS = 0x0001;
	public static final int FLAG_DELETESTORE_PRCS = 0x1000;	
	
	/**
	 * Set during the first successful setup to the hex form of the device id.
	 */
	private static String sDeviceId = null;
	/**
	 * Starts true and is cleared during setup when native data reports a "species" value other
	 * than "penguin"; a null species leaves it true.
	 */
	private static boolean sIsPenguin = true;
	
	/**
	 * Set only after a setupInternal call succeeds, so later calls skip the native setup.
	 */
	static boolean mSetupCalled = false;
	/**
	 * Queries a native key/value store without taking the lock. setup uses it with the key
	 * "species".
	 */
	public static String getData(String key){
		LibraryLoader.checkStatus();
		return _getData(key); 
	}
	
	/**
	 * For example, yields "<files dir>/.drm".
	 */
	public static String getDefaultDrmPath(Context context) {
	    return context.getFilesDir().getAbsoluteFile() + "/.drm";
	}
	
	@Deprecated
	static public void setup(Context context, String path, SetupListener listener) {
	    setupInternal(context, path, listener);
	}

	static public void setup(Context context, String path) {
	    setupInternal(context, path, null);
	}
	
	/**
	 * The context-only overloads use getDefaultDrmPath, and every overload funnels into
	 * setupInternal.
	 */
	@Deprecated
	static public void setup(Context context, SetupListener listener) {
		if (context == null)
			throw new NullPointerException("context is null");

		setupInternal(context, getDefaultDrmPath(context), listener);
	}
	
	static public void setup(Context context) {
        if (context == null)
            throw new NullPointerException("context is null");

        setupInternal(context, getDefaultDrmPath(context), null);
    }
	
	/**
	 * PlayerHelper.load runs before locking. The real work happens only until one call has
	 * completed without error. IOException from the directory check and IllegalArgumentException
	 * are caught and handed to the listener instead of being thrown. The listener is called with
	 * null when nothing was caught, including on calls after setup is already done, and it runs
	 * while the lock is still held.
	 */
	static public void setupInternal(Context context, String path, SetupListener listener)
    {
	    if (context == null)
            throw new NullPointerException("context is null");

	    PlayerHelper.load(context);
	    lock();
	    Throwable error = null;
	    try 
	    {
	        if (!mSetupCalled) 
	        {
	            // The store directory is checked or created before the native setup receives the
	            // path.
	            checkAndCreatePath(path);
                byte[] rawDeviceId = getRawDeviceId(context);
                sDeviceId = getDeviceId(context);
	            _setup(path, rawDeviceId);
	            String species = getData("species");
	            if (species != null && !species.equals("penguin"))
	                sIsPenguin = false;
	            // Device registration follows native setup, so it runs with the store already set
	            // up.
	            DeviceRegistrator.getInstance().registerIfNecessary(context, path);
	        }
	    }
	    catch (IOException e)
        {
	        error = e;
        }
	    catch (IllegalArgumentException e)
	    {
	        error = e;
	    }
	    finally
	    {
	        if (listener != null) listener.onSetupDone(error);
	        
	        unlock();
	    }
	    // Setup is marked done only when no error occurred, so a failed attempt caught above is
	    // retried on the next call.
	    if (error == null) mSetupCalled = true;
	    return;        
    }
	
	/**
	 * The hex ANDROID_ID is decoded and fitted into exactly 16 bytes. A shorter id is
	 * right-aligned with leading zero bytes; for example, 16 hex digits give 8 bytes placed at
	 * output[8..15]. A longer id keeps only its last 16 bytes; for example, 20 bytes lose their
	 * first 4.
	 */
	private static byte[] getRawDeviceId(Context context) {
        byte[] deviceId = Utils.Base16.decode(normalizeDeviceId(
                android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID)));
        byte[] output = new byte[16];
        if (deviceId.length <= 16) {
            System.arraycopy(deviceId, 0, output, 16 - deviceId.length, deviceId.length);
        } else {
            System.arraycopy(deviceId, deviceId.length - 16, output, 0, 16);
        }
        return output;
	}
	
	/**
	 * Dashes are stripped and an odd length gets a leading zero so Base16 decoding sees whole
	 * bytes. For example, "12-345" becomes "12345" and then "012345".
	 */
	private static String normalizeDeviceId(String deviceId) {
	    if (deviceId.contains("-")) {
            Log.i(TAG, "custom android id " + deviceId);
            deviceId = deviceId.replaceAll("-", "");
        }
        // pad to an even number of hex digits
        if (deviceId.length() % 2 == 1) {
            deviceId = "0" + deviceId;
        }
	    return deviceId;
	}
	
	/**
	 * Hex-encodes the same 16 bytes, giving 32 hex digits.
	 */
	public static String getDeviceId(Context context) {
	    return Utils.Base16.encode(getRawDeviceId(context));
	}
	
	/**
	 * Does nothing when drm.defaultUserAgent is already set. Otherwise it stores a string made
	 * from the OS release, the software.build.revision setting (0 if unset) and the package name.
	 * The package name falls back to "unknown" if looking it up throws.
	 */
	public static void initUserAgent(Context context){
		Configuration config = Configuration.getInstance();
		String value = config.get("drm.defaultUserAgent");
		boolean enable = !TextUtils.isEmpty(value);

		if (!enable) {
			String version = android.os.Build.VERSION.RELEASE;
			String packageName = "unknown";
			try {
				packageName = context.getApplicationContext().getApplicationInfo().packageName;
			} catch(Exception e) {
			}
		
			config.set("drm.defaultUserAgent", "inidrmagent/1.0 (Android "
					+ version + "; r"
					+ config.getInt("software.build.revision", 0) + "; "+packageName+")");
		}		
	}
	/**
	 * Falls back to a fixed string when the setting is null or empty.
	 */
	public static String getUserAgent(){		
	    Configuration config = Configuration.getInstance();
        String value = config.get("drm.defaultUserAgent");
        if(TextUtils.isEmpty(value)){
            value = "MediaPlayer.sparrow";
        }
        return value;
	}
	static private boolean isSetup()
	{
	    return _isSetup();
	}

	/**
	 * Disk reads are allowed for the current thread before the existence checks. An existing
	 * non-directory raises IOException, which setupInternal catches and reports to its listener.
	 */
	@SuppressLint("NewApi")
	private static void checkAndCreatePath(String path) throws IOException{
		StrictMode.allowThreadDiskReads();
		File f = new File(path);
		if(f.exists()){
			if(!f.isDirectory()){
				throw new IOException("IOException: "+f.getPath() + "is not a directory");
			}
		}else{
			f.mkdir();
		}
	}

	@Deprecated
	public Agent() {
		LibraryLoader.checkStatus();
		Log.w(TAG, "The constructor of Agent has been deprecated.");
		_native_setup();
	}
	
	/**
	 * The unused parameter only separates this constructor from the public one, so internal
	 * instances are created without the deprecation warning.
	 */
	private Agent(final boolean internal) {
	    LibraryLoader.checkStatus();
	    _native_setup();
	}

	/**
	 * Creates a new native-backed instance on each call; there is no shared instance.
	 */
	private static Agent getInstance() {
	    LibraryLoader.checkStatus();
	    return new Agent(true);
	}
	
	@Deprecated
	public void init() {
	    LibraryLoader.checkStatus();
	    _init();	    
	}
	
	@SuppressWarnings("unused")
    private boolean isInitialized() {
        LibraryLoader.checkStatus();
        return _isInitialized();
    }
	
	@Deprecated
	public void deinit() {
	    LibraryLoader.checkStatus();
	    _deinit();	    
	}
	
	/**
	 * Initialises the fresh instance's native state if it is not already initialised. Callers hold
	 * the global lock and pair this call with returnInstance in a finally block.
	 */
	private static Agent acquireInstance() {
	    LibraryLoader.checkStatus();
	    Agent agent = Agent.getInstance();
	    if (!agent._isInitialized())
	        agent._init();
	    return agent;
	}

    /**
     * Releases the native instance created by acquireInstance.
     */
    private static void returnInstance(final Agent agent) {
        LibraryLoader.checkStatus();
        agent._native_release();
    }

    @Deprecated
	public void setMediaProperty(Decoder decoder) {
	    LibraryLoader.checkStatus();
	    _setContentProperty(decoder);
	}
	
	@Deprecated
	public void setContentProperty(String base64Contentproperty) {
	    LibraryLoader.checkStatus();
		if (!base64Contentproperty.startsWith("file://")) {
		    setMediaProperty(Base64.decode(base64Contentproperty, 0));
		}
	}
	
	/**
	 * Picks the native call by the runtime type of the protection data; any other type is only
	 * logged.
	 */
	@Deprecated
	public void setMediaProperty(ProtectionData protectionData) {
	    LibraryLoader.checkStatus();
	    if (protectionData == null)
	        throw new NullPointerException("protectionData is null");
	    if (protectionData instanceof PlayReadyProtectionData)
	        _setContentPropertyWrmHeader(protectionData.getData());
	    else if (protectionData instanceof PlayReadyKeyId)
	        _setContentPropertyKeyId(protectionData.getData());
	    else
	        Log.e(TAG, "unsupported protection data " + protectionData.toString());
	}
	
	@Deprecated
	private void setMediaProperty(byte[] contentProperty) {
	    _setContentPropertyWrmHeader(contentProperty);
	}

	@Deprecated
	public void bindLicense(Decoder decoder) {
	    LibraryLoader.checkStatus();
	    _bindLicense(decoder);
	}

	@Deprecated
	public void bindTest() {
	    LibraryLoader.checkStatus();
	    _bindTest();
	}
	
	@Deprecated
	public void commit() {
	    LibraryLoader.checkStatus();
	    _commit();
	}
	
	/**
	 * Generates a challenge for the custom data, sends its message to the URL through
	 * HttpClient.doTransaction, feeds the reply to native processing, and ends by clearing the
	 * acquisition session. No lock is taken here.
	 */
	@Deprecated
	public void acquireLicense(String url, String challenge, String customData) throws IOException {
	    LibraryLoader.checkStatus();
	    LicenseRequest licenseRequest = _generateLicenseAcqRequest(customData);
	    byte[] response = HttpClient.doTransaction(url, null, challenge, licenseRequest.getMessage());
	    _processLicenseAcqResponse(response);
	    _needsLicenseAcqAck();
	    _clearLicenseAcqSession();
	}
	
    static ProtectionData getProtectionData(String scheme, String uri) {
        return PlayerHelper.getProtectionData(scheme, uri);
    }
    
    @Deprecated
    public static List<MediaLicense> getLicenseInfo(String uri) {
        LibraryLoader.checkStatus();
        return getLicenses(uri);
    }
    
    /**
     * A URI that cannot be resolved, or that makes getProtectionData throw
     * IllegalArgumentException, gives an empty list instead of an error.
     */
    @Deprecated
    public static List<MediaLicense> getLicenses(String uri) {
        LibraryLoader.checkStatus();
        Log.w(TAG, "This method was deprecated.  " +
        		"Call Agent.getLicenses(" + 
                    (PlayerHelper.getPlayerType() == PlayerType.AudioPlayer ? "AudioPlayer" : "MediaPlayer") +
        		    ".getProtectionData(ProtectionData.SCHEME_PLAYREADY, uri)) instead");
        ProtectionData protectionData = null;
        try {
            protectionData = getProtectionData("PlayReady", uri);
        } catch (IllegalArgumentException e) {
        }
        List<MediaLicense> list = new ArrayList<MediaLicense>();
        if (protectionData == null) {
            return list;
        }
        return getLicenses(protectionData);
    }
    
    /**
     * Null protection data gives an empty list without locking. The content property is set on the
     * acquired instance before querying. The audio player path uses the legacy query with
     * decryptKid set to true.
     */
    public static List<MediaLicense> getLicenses(ProtectionData protectionData) {
        LibraryLoader.checkStatus();
        List<MediaLicense> list = new ArrayList<MediaLicense>();
        if (protectionData == null)
            return list;
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent.setMediaProperty(protectionData);
            if (PlayerHelper.getPlayerType() != PlayerType.AudioPlayer) {
                list = agent.getLicenses();
            } else {
                list = agent.getLicensesLegacy(true);
            }
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }
        return list;
    }

	public static List<MediaLicense> getLicenses(byte[] keyId) {
        LibraryLoader.checkStatus();
        if (keyId == null)
            throw new NullPointerException("keyId is null");
	    return getLicenses(ProtectionData.fromPlayReadyKeyId(keyId));
	}

    /**
     * Uses the legacy query with decryptKid false on an instance that has no content property set.
     */
    @Deprecated
    public static List<MediaLicense> getAllLicenses() {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            return agent.getLicensesLegacy(false);
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }       
    }

	@Deprecated
	public List<MediaLicense> getLicenseInfo() {
	    LibraryLoader.checkStatus();
	    return getLicenses();
	}
	
	/**
	 * Each native element is cast to String and parsed by MediaLicense. A null array gives an
	 * empty list.
	 */
	private List<MediaLicense> getLicensesLegacy(boolean decryptKid){
	    Object[] infos = _getLicenseInfoLegacy(decryptKid);
	    List<MediaLicense> list = new ArrayList<MediaLicense>();
	    if(infos != null){
	        for(int i=0;i<infos.length;i++){
	            String info = (String)infos[i];
	            MediaLicense li = new MediaLicense(info);
	            list.add(li);
	        }
	        return list;
	    }
	    return list;		
	}
	
	private List<MediaLicense> getLicenses(){
	    Object[] infos = _getLicenseInfo();
	    List<MediaLicense> list = new ArrayList<MediaLicense>();
	    if(infos != null){
	        for(int i=0;i<infos.length;i++){
	            String info = (String)infos[i];
	            MediaLicense li = new MediaLicense(info);
	            list.add(li);
	        }
	        return list;
	    }
	    return list;
	}

    public static List<Domain> getStoredDomains() {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            return agent.getDomains();
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }       
    }

	/**
	 * Same pattern as the license lists, with each string parsed into a Domain.
	 */
	private List<Domain> getDomains(){
        Object[] infos = _getDomainInfo();
        List<Domain> list = new ArrayList<Domain>();
        if(infos != null){
            for(int i=0;i<infos.length;i++){
                String info = (String)infos[i];
                Domain li = new Domain(info);
                list.add(li);
            }
            return list;
        }
        return list;
    }
	
	/**
	 * Both deprecated delete methods run _deleteLicense on this instance's own native state under
	 * the lock, without going through acquireInstance.
	 */
	@Deprecated
	public void deleteLicenses() {
	    LibraryLoader.checkStatus();
		try {
			lock();
		    _deleteLicense();
		} finally {
			unlock();
		}
	}

	@Deprecated
	public void deleteLicense() {
	    LibraryLoader.checkStatus();
		try {
			lock();
		    _deleteLicense();
		} finally {
			unlock();
		}
	}

	/**
	 * The public overloads turn their argument into raw key-id bytes, with a Guid through
	 * toByteArray and a String through Base64 decoding. They all end in the private byte-array
	 * version, which deletes under the lock.
	 */
	public static void deleteLicenses(MediaLicense license) {
        if (license == null)
            throw new NullPointerException();
	    deleteLicenses(license.getKeyId());
	}

    public static void deleteLicenses(Guid keyId) {
        if (keyId == null)
            throw new NullPointerException();
        deleteLicenses(keyId.toByteArray());
    }

    static void deleteLicenses(String keyId) {
        if (keyId == null)
            throw new NullPointerException();
        deleteLicenses(Base64.decode(keyId, 0));
    }
	
    private static void deleteLicenses(byte[] keyId) {
		LibraryLoader.checkStatus();
		Agent agent = null;
		try {
	        lock();
		    agent = acquireInstance();
			agent._deleteLicense(keyId);
		} finally {
			if (agent != null)
				returnInstance(agent);
			unlock();
		}
	}
	
	@Deprecated
    public static void deleteLicense(MediaLicense license) {
        if (license == null)
            throw new NullPointerException();
	    deleteLicenses(license.getKeyId());
    }
	
    public static int getSystemTime() {
        LibraryLoader.checkStatus();
        return _getSystemTime();
    }

    @Deprecated
    public void cleanup(){
        LibraryLoader.checkStatus();
        try {
            lock();
            _cleanupExpiredLicenses();
        } finally {
            unlock();
        }        
    }

	/**
	 * The static replacement for cleanup, which uses a freshly acquired instance instead of this
	 * one.
	 */
	public static void cleanupExpiredLicenses(){
	    LibraryLoader.checkStatus();
	    Agent agent = null;
		try {
	        lock();
	        agent = acquireInstance();
	        agent._cleanupExpiredLicenses();
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }
	}
		
	/**
	 * Starts at 0, and no Java method here changes it.
	 */
	private long mNativeInstance = 0;

	/**
	 * The first error code always means acquisition is needed. The second counts only while
	 * playready.bind.acquireLicenseOnExpired is true, which is the default.
	 */
	private static boolean isLicenseAcquisitionNeeded(DrmError e) {
        int errorCode = e.getErrorCode();
        return errorCode == -2147172333 || 
                (Configuration.getInstance().getBool("playready.bind.acquireLicenseOnExpired", true) && 
                    errorCode == -2147172343);
    }

    /**
     * Unlike getLicenses(String), an unresolvable URI is an error here: it becomes
     * IllegalArgumentException("not a DRM content").
     */
    @Deprecated
	public static byte[] generateLicenseRequestMessage(String uri, String customData) {
        LibraryLoader.checkStatus();
        Log.w(TAG, "This method was deprecated.  " +
        		"Call generateLicenseRequestMessage(" + 
                    (PlayerHelper.getPlayerType() == PlayerType.AudioPlayer ? "AudioPlayer" : "MediaPlayer") +
        		    ".getProtectionData(ProtectionData.SCHEME_PLAYREADY, uri)) instead.");
	    ProtectionData protectionData = null;
	    try {
	        protectionData = getProtectionData("PlayReady", uri);
	    } catch (IllegalArgumentException e) {}
	    if (protectionData == null)
	        throw new IllegalArgumentException("not a DRM content");
	    return generateLicenseRequestMessage(protectionData, customData);
	}
	
	/**
	 * The request is generated with the custom data stored on protectionData. Null protectionData
	 * makes setMediaProperty throw NullPointerException after the lock is taken, and the finally
	 * block still releases both the instance and the lock.
	 */
	public static LicenseRequest generateLicenseRequest(ProtectionData protectionData) {
	    LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent.setMediaProperty(protectionData);
            return agent._generateLicenseAcqRequest(protectionData.getCustomData());
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }
    }	
	
	/**
	 * Non-empty custom data overwrites the value stored on the caller's protectionData object;
	 * null or empty custom data keeps the existing value.
	 */
	public static byte[] generateLicenseRequestMessage(ProtectionData protectionData, String customData) {
	    if (customData != null && customData.length() > 0)
            protectionData.setCustomData(customData);
	    return generateLicenseRequest(protectionData).getMessage();
	}
	
	public static void processLicenseResponseMessage(byte[] response) {
        LibraryLoader.checkStatus();
        if (response == null)
            throw new NullPointerException("response is null");
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent._processLicenseAcqResponse(response);
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }
	}

    /**
     * A missing service or account id is passed to native code as null. The domain itself must not
     * be null.
     */
    public static byte[] generateJoinDomainRequest(Domain domain, String account, String nickname) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            return agent._generateJoinDomainRequest(domain.getServiceId() != null ? domain.getServiceId().toByteArray() : null, domain.getAccountId() != null ? domain.getAccountId().toByteArray() : null, account, nickname);            
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }   
    }
    
    public static void processJoinDomainResponse(byte[] response) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent._processJoinDomainResponse(response);
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }       
    }
    
    /**
     * Same as the join request, without a friendly name.
     */
    public static byte[] generateLeaveDomainRequest(Domain domain, String account) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            return agent._generateLeaveDomainRequest(domain.getServiceId() != null ? domain.getServiceId().toByteArray() : null, domain.getAccountId() != null ? domain.getAccountId().toByteArray() : null, account);
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }       
    }
    
    public static void processLeaveDomainResponse(byte[] response) {
        LibraryLoader.checkStatus();
        Agent agent = null;
        try {
            lock();
            agent = acquireInstance();
            agent._processLeaveDomainResponse(response);
        } finally {
            if (agent != null)
                returnInstance(agent);
            unlock();
        }
    }

    private static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }

    /**
     * Wraps a native lock that the static operations here hold around their native work.
     */
    public static void lock() {
        _lock();
    }

    public static void unlock() {
        _unlock();
    }
		
	
    /**
     * Static natives take no instance. Instance natives operate on the native peer made by
     * _native_setup.
     */
    private static native final void _native_init();
    private native void _native_setup();
    private native void _native_release();
    
    private static native void _lock();
    private static native void _unlock();
    private static native void _setup(String path, byte[] deviceId);
    private static native String _getData(String key);
    private static native void _release();
    private static native boolean _isSetup();
    private static native boolean _isStorageInitialized();

    private native void _init();
    private native void _deinit();
    private native boolean _isInitialized();
    private native void _setContentProperty(final Decoder decoder);
    private native void _setContentPropertyWrmHeader(final byte[] wrmHeader);
    private native void _setContentPropertyKeyId(final byte[] keyId);
    private native void _bindLicense(final Decoder decoder);
    private native void _bindTest();
    private native void _commit();
    private native LicenseRequest _generateLicenseAcqRequest(String customData);
    private native boolean _needsLicenseAcqAck();
    private native byte[] _generateLicenseAcqAckRequest();
    private native void _processLicenseAcqResponse(byte[] response);
    private native void _processLicenseAcqAckResponse(byte[] ack);
    private native void _clearLicenseAcqSession();
    private native void _deleteLicense();
    private native void _deleteLicense(byte[] keyid);
    private static native void _deleteStoreFile();
    private static native void _deleteStoreFile(int flags);
    private native void _cleanupExpiredLicenses();
    private static native int _getSystemTime();
    private native Object[] _getLicenseInfoLegacy(boolean legacy);
    private native Object[] _getLicenseInfo();
    private native Object[] _getDomainInfo();
    private native byte[] _generateJoinDomainRequest(byte[] serviceId, byte[] accountId, String revision, String friendlyName);
    private native void _processJoinDomainResponse(byte[] response);
    private native byte[] _generateLeaveDomainRequest(byte[] serviceId, byte[] accountId, String revision);
    private native void _processLeaveDomainResponse(byte[] response);

    /**
     * The interface of setup callbacks. Use this to get the result of setup of
     * DRMAgent.
     * 
     */
    @Deprecated
    public interface SetupListener {
        /**
         * Called when the setup is complete.
         * 
         * @param e
         *            an Throwable contains the result of setup
         */
        public void onSetupDone(Throwable e);
    }
}
