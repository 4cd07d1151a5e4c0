/*
 * Gathers device identifiers and properties: Android ID, an IMEI-style value, model, OS release,
 * carrier, network type, three IDs read from preferences, and the Google advertising ID. Most
 * getters cache their first non-empty result in a field of the single instance. Carrier and
 * network type are queried again on every call. init should run early so the background
 * advertising-ID lookup can finish before getGoogleADId is read.
 */
package com.ralrirex.mobile.info;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

/**
 * @Describe 获取当前设备信息
 */
public class DeviceInfo {
    /**
     * Created lazily, with no lock.
     */
    private static DeviceInfo deviceInfo;

    public static DeviceInfo getInstance() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    private String androidId;
    private String deviceOs;
    private String deviceNetwork;
    private String deviceAaid;
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    private String deviceIsp;
    private String deviceModel;
    private String deviceOaid;
    private String deviceVaid;
    private String deviceImei;
    private String googleADId;
    private String phone;

    /**
     * Returns null if the settings lookup throws.
     */
    public String getAndroidId() {
        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(TfzSDK.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Read only from the "AAID" preference; this class never writes it, so the result is "" until
     * a value is stored there.
     */
    public String getDeviceAaid() {
        if (TextUtils.isEmpty(deviceAaid)) {
            deviceAaid = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("AAID", "");
        }
        return deviceAaid;
    }

    public String getDeviceImei() {
        if (TextUtils.isEmpty(deviceImei)) {
            try {
                // Reusing the stored value keeps this ID the same across launches.
                String cachedImei = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("imei", "");
                // On first launch nothing is stored, so the Android ID is used and then saved
                // under "imei"; later launches read it back.
                if (TextUtils.isEmpty(cachedImei)) {
                    //没有缓存时用ANDROID_ID代替
                    deviceImei = getAndroidId();
                } else {
                    deviceImei = cachedImei;
                }
                if (!TextUtils.isEmpty(deviceImei)) {
                    SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("imei", deviceImei);
                } else {
                    // Turns a null Android ID into "", so this getter always returns a string.
                    deviceImei = "";
                }
            } catch (Exception e) {
                deviceImei = "";
            }
        }

        return deviceImei;
    }

    public String getDeviceIsp() {
        return NetUtils.getCurrentCarrierType();
    }

    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            // Manufacturer and model are joined with "/!/" between them.
            deviceModel = Build.MANUFACTURER + "/!/" + Build.MODEL;
        }
        return deviceModel;
    }

    public String getDeviceNetwork() {
        return NetUtils.getNetworkType();
    }

    public String getDeviceOaid() {
        if (TextUtils.isEmpty(deviceOaid)) {
            // Read only from the "OAID" preference; this class never writes it.
            deviceOaid = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("OAID", "");
        }
        return deviceOaid;
    }

    public String getDeviceOs() {
        if (TextUtils.isEmpty(deviceOs)) {
            deviceOs = Build.VERSION.RELEASE;
        }
        return deviceOs;
    }

    public String getDeviceVaid() {
        if (TextUtils.isEmpty(deviceVaid)) {
            // Read only from the "VAID" preference; this class never writes it.
            deviceVaid = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("VAID", "");
        }
        return deviceVaid;
    }

    /**
     * The advertising-ID lookup is blocking and may not run on the main thread, so it runs on a
     * new thread. The method returns the current field value at once, which is null on first call.
     * Later calls see the ID once the thread has set it. Each call made while the field is still
     * empty starts another thread.
     */
    public String getGoogleADId() {
        if (TextUtils.isEmpty(googleADId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TfzSDK.getInstance().getApplication());
                        googleADId = adInfo.getId();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        return googleADId;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Starts the advertising-ID fetch before the first real use.
     */
    public void init() {
        getGoogleADId();
    }
}
