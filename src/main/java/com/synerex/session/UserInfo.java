/*
 * Plain value object for one session snapshot: SessionLogin.getUserInfo fills it from shared
 * preferences through the setters, and SessionLogin reads the user and secrets back from it. It
 * holds no logic and writes nothing back, so changing a field affects only this copy.
 */
package com.synerex.session;

import com.synerex.online.data.model.User;

public class UserInfo {
    
    /**
     * May be null; SessionLogin checks for that before reading the id.
     */
    private User user;
    
    /**
     * These strings stay null when the matching preference key is absent.
     */
    private String accessToken;
    private String apiSecret;
    private String refreshKey;
    
    /**
     * Copy of the stored login flag at the time of reading.
     */
    private boolean isUserLogin;
    private boolean invite;
    private boolean loginByPhone;
    
    public UserInfo() {
    }
    
    /**
     * Fills all fields in one call, in the same order as the fields are declared.
     */
    public UserInfo(User user, String accessToken, String apiSecret, String refreshKey, boolean isUserLogin,
            boolean invite, boolean loginByPhone) {
        super();
        this.user = user;
        this.accessToken = accessToken;
        this.apiSecret = apiSecret;
        this.refreshKey = refreshKey;
        this.isUserLogin = isUserLogin;
        this.invite = invite;
        this.loginByPhone = loginByPhone;
    }
    
    public String getAccessToken() {
        return accessToken;
    }
    
    public String getApiSecret() {
        return apiSecret;
    }
    
    public String getRefreshKey() {
        return refreshKey;
    }
    
    public User getUser() {
        return user;
    }
    
    public boolean isInvite() {
        return invite;
    }
    
    public boolean isLoginByPhone() {
        return loginByPhone;
    }
    
    public boolean isUserLogin() {
        return isUserLogin;
    }
    
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    
    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }
    
    public void setInvite(boolean invite) {
        this.invite = invite;
    }
    
    public void setLoginByPhone(boolean loginByPhone) {
        this.loginByPhone = loginByPhone;
    }
    
    public void setRefreshKey(String refreshKey) {
        this.refreshKey = refreshKey;
    }
    
    public void setUser(User user) {
        this.user = user;
    }
    
    public void setUserLogin(boolean isUserLogin) {
        this.isUserLogin = isUserLogin;
    }

}
