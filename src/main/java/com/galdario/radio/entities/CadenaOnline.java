/*
 * Station record read from the web service through Gson, which matches JSON keys to these
 * capitalised field names. getLogo builds the image URL from the image name and category, and
 * getFavorita turns the record into a CadenaFavorita stamped with the current time.
 */
package com.galdario.radio.entities;

import com.galdario.radio.utils.Utils;

import java.util.Calendar;

public class CadenaOnline {

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getUrlImagen() {
        return UrlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        UrlImagen = urlImagen;
    }

    public int getCategoriaId() {
        return CategoriaId;
    }

    public void setCategoriaId(int categoriaId) {
        CategoriaId = categoriaId;
    }

    public String getLogo(){
        // With UrlImagen "a.png" and CategoriaId 3 this gives Utils.URL +
        // "/GetImage?name=a.png&categoria=3&pais=1"; the name is not escaped here.
        return Utils.URL + "/GetImage?name=" + UrlImagen + "&categoria=" + CategoriaId + "&pais=1";
    }

    private int CategoriaId;
    private int Id;
    private String Nombre;
    private String UrlImagen;

    public CadenaFavorita getFavorita(){
        CadenaFavorita favorita = new CadenaFavorita();
        favorita.setId(Id);
        favorita.setName(Nombre);
        favorita.setLogo(getLogo());
        favorita.setDate(Calendar.getInstance().getTimeInMillis());

        return favorita;
    }

}
