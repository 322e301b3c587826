/*
 * Keeps one shared Listener behind a weak reference, so storing it does not keep the listener
 * alive; getInstance creates the shared holder on its first call.
 */
package com.syvolin.camera.module;

import java.lang.ref.WeakReference;

public class ListenerHolder {


    public interface Listener {

    }

    private WeakReference<Listener> listener;

    static ListenerHolder instance;

    public static ListenerHolder getInstance() {
        if(instance == null){
            instance = new ListenerHolder();
            return instance;
        }
        return instance;
    }

    public ListenerHolder(){

    }

    public void setListener(Listener listener) {
        this.listener = new WeakReference<>(listener);
    }



}
