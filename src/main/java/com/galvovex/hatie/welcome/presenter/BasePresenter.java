/*
 * Presenter contract: load does nothing unless overridden, and onDestroy must be implemented.
 */
package com.galvovex.hatie.welcome.presenter;

public interface BasePresenter {
    default void load() {
    }

    void onDestroy();
}
