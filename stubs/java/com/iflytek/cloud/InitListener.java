/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not on Maven Central: no sound. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
