package com.galdario.radio.entities;

import java.util.ArrayList;

/**
 * Chain of diales.db with its emisoras in one province. The logo is a drawable's name.
 */
public class CadenaDial {

    private int id;
    private String nombre;
    private String logo;
    private ArrayList<EmisoraDial> emisoras;

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public ArrayList<EmisoraDial> getEmisoras() {
        return emisoras;
    }

    public void setEmisoras(ArrayList<EmisoraDial> emisoras) {
        this.emisoras = emisoras;
    }
}
