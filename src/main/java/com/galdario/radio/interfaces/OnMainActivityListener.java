/*
 * Callbacks a host implements to receive titles, a drawer-toggle flag and start requests.
 */
package com.galdario.radio.interfaces;

public interface OnMainActivityListener {
    void onFragmentLoaded(String title, String subTitle);
    void showDrawerToggle(boolean value);
    void startActivity(int cadenaId, String cadenaName, String cadenaLogo, int emisoraId);
}
