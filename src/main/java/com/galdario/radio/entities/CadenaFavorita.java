/*
 * Mutable bean with a getter and setter for each of its five fields and no other logic, so the
 * code that fills it decides what the date's long holds.
 */
package com.galdario.radio.entities;

/**
 * Station stored in recents.db: when it was last opened and the emisora chosen for it.
 */
public class CadenaFavorita {

    private int id;
    private String name;
    private String logo;
    private long date;
    /**
     * An int, so the chosen emisora is kept by number rather than as an object.
     */
    private int emisora;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getEmisora() {
        return emisora;
    }

    public void setEmisora(int emisora) {
        this.emisora = emisora;
    }
}
