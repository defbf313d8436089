/*
 * Carries an authentication outcome as public fields: whether it passed, a hash string and a
 * first-access flag.
 */
package com.alnovo.mistglobal.Model;

public class AuthResultModel {
    public boolean auth;
    public String hash;
    public boolean firstAccess;

    public AuthResultModel(boolean auth, String hash, boolean firstAccess) {
        this.auth = auth;
        this.hash = hash;
        this.firstAccess = firstAccess;
    }
}
