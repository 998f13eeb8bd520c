package com.briravo.chipism.util;

/**
 * Holds the referral read from a scanned QR code (user type, phone, token) until the register
 * screen takes it. Each value is null while none was scanned.
 */
public class QRCodeContentManager {

    private static QRCodeContentManager mInstance;

    private String userType;
    private String phone;
    private String token;

    public static synchronized QRCodeContentManager getInstance() {
        if (mInstance == null) {
            mInstance = new QRCodeContentManager();
        }
        return mInstance;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void clear() {
        userType = null;
        phone = null;
        token = null;
    }
}
