/*
 * Click callback that delivers name, logo and URL, with an overload that also passes an index.
 */
package com.galdario.radio.interfaces;

public interface OnRadioStationServerClickListener {
    void onRadioStationClick(String nombre, String logo, String url);
    void onRadioStationClick(String nombre, String logo, String url, int index);
}
