package com.ixsanix.game.sdk;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Entry point of the SDK. The application initialises it once with its configuration XML, whose root element holds
 * the app id and the address of the platform's API as attributes.
 */
public class IxsanixSdk {
    private static Settings sSettings;

    public static void initialize(Context context, int configurationResId) {
        XmlResourceParser parser = context.getResources().getXml(configurationResId);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_DOCUMENT) throw new IllegalArgumentException("empty configuration");
            }
            sSettings = new Settings(parser.getAttributeValue(null, "appId"), parser.getAttributeValue(null, "apiUrl"));
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("unreadable configuration", e);
        } finally {
            parser.close();
        }
    }

    public static Settings getSettings() {
        return sSettings;
    }

    public static class Settings {
        private final String mAppId;
        private final String mApiUrl;

        Settings(String appId, String apiUrl) {
            mAppId = appId;
            mApiUrl = apiUrl;
        }

        public String getAppId() {
            return mAppId;
        }

        public String getApiUrl() {
            return mApiUrl;
        }
    }
}
