/*
 * Bean for one emisora in a CadenaDial's list, holding nombre, frecuencia and banda as plain
 * Strings, so values are kept as given and never parsed here.
 */
package com.galdario.radio.entities;

public class EmisoraDial {

    private String nombre;
    private String frecuencia;
    private String banda;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFrecuencia() {
        return frecuencia;
    }

    public void setFrecuencia(String frecuencia) {
        this.frecuencia = frecuencia;
    }

    public String getBanda() {
        return banda;
    }

    public void setBanda(String banda) {
        this.banda = banda;
    }
}
