/*
 * Callbacks a host implements to learn which fragment tag loaded, which EmisoraOnline was
 * selected, and the loaded list.
 */
package com.galdario.radio.interfaces;

import com.galdario.radio.entities.EmisoraOnline;

import java.util.ArrayList;

public interface OnPlayActivityListener {
    void onFragmentLoaded(String fragmentTag);
    void onEmisoraSelected(EmisoraOnline emisora);
    void onEmisorasLoaded(ArrayList<EmisoraOnline> emisoras);
}
