package com.alvador.wifi.walkie.compass.interfaces;

/**
 * Receives the choice made in the GpsDisabled dialog.
 */
public interface GpsEnableRequestListener {

    void onEnableRequest();

    void onDismiss();
}
