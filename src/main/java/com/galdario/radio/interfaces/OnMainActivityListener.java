package com.galdario.radio.interfaces;

/**
 * Callbacks a fragment uses to reach its main activity.
 */
public interface OnMainActivityListener {
    void onFragmentLoaded(String fragmentTag, String tittle);
    void showDrawerToggle(boolean value);
    void startActivity(int cadenaId, String nombre, String logo, int emisora);
}
