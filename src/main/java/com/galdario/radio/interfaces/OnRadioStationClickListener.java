/*
 * Single callback that delivers a station's name, logo and frequency on click.
 */
package com.galdario.radio.interfaces;

public interface OnRadioStationClickListener {
    void onRadioStationClick(String nombre, String logo, String frecuencia);
}
