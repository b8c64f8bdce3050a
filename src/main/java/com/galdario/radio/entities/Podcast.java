package com.galdario.radio.entities;

/**
 * Podcast parsed by Gson from getpodcasts, whose JSON keys are these field names.
 */
public class Podcast {

    private String Nombre;
    private String Descripcion;
    private String UrlImagen;
    private String UrlPodcast;

    public String getNombre() {
        return Nombre;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public String getUrlImagen() {
        return UrlImagen;
    }

    public String getUrlPodcast() {
        return UrlPodcast;
    }
}
