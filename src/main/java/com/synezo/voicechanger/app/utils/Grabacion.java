/*
 * A serializable record of one recording, holding its file path, a selection number, a date-time
 * text and a duration in the same order as the grabaciones table columns after _ID. MiAdaptador
 * reads the selection number to pick the row icon, and the path as the row text.
 */
package com.synezo.voicechanger.app.utils;

import java.io.Serializable;

public class Grabacion implements Serializable {

    String ruta;
    int seleccion;
    String horafecha;
    int duracion;

    public Grabacion(String ruta, int seleccion, String horafecha, int duracion) {
        this.ruta = ruta;
        this.seleccion = seleccion;
        this.horafecha = horafecha;
        this.duracion = duracion;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public int getSeleccion() {
        return seleccion;
    }

    public void setSeleccion(int seleccion) {
        this.seleccion = seleccion;
    }

    public String getHorafecha() {
        return horafecha;
    }

    public void setHorafecha(String horafecha) {
        this.horafecha = horafecha;
    }

    public int getDuracion() { return duracion; }

    public void setDuracion(int duracion) { this.duracion = duracion; }
}
