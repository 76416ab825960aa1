/*
 * Holds one account's login name, password, temporary-account flag, type and third-party user id,
 * all set once by the constructor and exposed through public fields and getters.
 */
package com.milerix.aonegame.model;

public class AoneAccountInfo {

    public String mAccount;
    public String mPassword;
    public boolean mIsTempAccount;
    public String mType;
    public String mThirdPartyUId;

    public AoneAccountInfo(String account, String password, boolean isTemp, String type, String thirdPartyUId) {
        this.mAccount = account;
        this.mPassword = password;
        this.mIsTempAccount = isTemp;
        this.mType = type;
        this.mThirdPartyUId=thirdPartyUId;
        // Prints the third-party user id to standard output on every construction.
        System.out.println("AoneAccountInfo=======mThirdPartyUId=="+mThirdPartyUId);
    }

    public String getAccount() {
        return this.mAccount;
    }

    public String getPassword() {
        return this.mPassword;
    }

    public boolean isTempAccount() {
        return this.mIsTempAccount;
    }

    public String getType() {
        return this.mType;
    }

    public String getThirdPartyUId() {
        return this.mThirdPartyUId;
    }

}
