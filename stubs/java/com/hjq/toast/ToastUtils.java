/* Stand-in for the toast helper com.hjq.toast (not on Maven Central): hands on to android.widget.Toast. */
package com.hjq.toast;

import android.widget.Toast;

import com.galvovex.hatie.ReaderApplication;

public class ToastUtils {
    public static void show(CharSequence text) {
        Toast.makeText(ReaderApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
