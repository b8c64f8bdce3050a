package com.galdario.radio.entities;

/**
 * Emisora parsed by Gson from GetEmisoras, whose JSON keys are these field names: Id, Nombre and
 * Url.
 */
public class EmisoraOnline {

    private int Id;
    private String Nombre;
    private String Url;

    public int getId() {
        return Id;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getUrl() {
        return Url;
    }
}
