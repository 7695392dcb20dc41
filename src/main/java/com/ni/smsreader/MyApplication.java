/*
 * Holds one app-wide TestToS created lazily by setTestToS; getTestToS returns null before that.
 */
package com.ni.smsreader;

import android.app.Application;

public class MyApplication extends Application {
    TestToS testToS;

    public void setTestToS() {
        if (testToS == null) {
            testToS = new TestToS(this);
        }
    }

    public TestToS getTestToS() {
        return testToS;
    }

}
