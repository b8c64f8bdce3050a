/*
 * Holds app-wide constants: the log tag, notification id, result codes, API base address and
 * endpoint paths, query format strings, argument and preference keys, and the action strings that
 * the playback service and its listeners share. getCadenasParams picks the category query from the
 * build's country value.
 */
package com.galdario.radio.utils;

import com.galdario.radio.BuildConfig;

public class Utils {

    public static final String TAG = "Emisoras";
    /**
     * Used by both startForeground and cancel in the playback service, so the two calls refer to
     * the same notification.
     */
    public static final int NOTIFICATION_ID = 1;

    public static final int RESULT_OK = 0;
    public static final int RESULT_KO = 1;


    /**
     * Endpoint paths below follow this base, then a query; each *_PARAMS value holds one %s for an
     * id, for example EMISORAS_PARAMS formatted with 12 gives "?idCadena=12".
     */
    public static final String URL =  "http://radio-api.example/api/app";

    public static final String CADENAS_METHOD = "/GetCadenasByPaisAndCategoria";
    public static final String EMISORAS_METHOD = "/GetEmisoras";

    public static final String CADENAS_PODCAST_METHOD = "/getcadenasconpodcasts";
    public static final String PODCASTS_CADENA_METHOD = "/getpodcasts";
    public static final String PODCASTS_CADENA_PARAMS = "?IdCadena=%s";

    public static final String ARG_CADENA_ID = "cadena_id";
    public static final String ARG_PROVINCIA_ID = "provincia_id";
    public static final String ARG_CATEGORIA_ID = "categoria_id";
    public static final String ARG_CATEGORIA_NAME = "categoria_name";
    public static final String ARG_CADENA_NAME = "cadena_name";
    public static final String ARG_CADENA_LOGO = "logo";
    public static final String ARG_PROVINCIA_NAME = "provincia_name";
    public static final String ARG_EMISORA_ID = "emisora_id";
    /**
     * ARG_URL, ARG_EMISORA and ARG_CADENA_LOGO are the extras the playback service reads from its
     * start intent.
     */
    public static final String ARG_URL = "arg_url";
    public static final String ARG_EMISORA = "arg_emisora";
    public static final String ARG_PODCAST_NAME = "podcast_name";
    public static final String ARG_PODCAST_IMAGE = "podcast_image";
    public static final String ARG_PODCAST_DESC = "podcast_desc";
    public static final String ARG_PODCAST_URL = "podcast_url";
    public static final String EMISORAS_PARAMS = "?idCadena=%s";
    public static final String ARG_DIALOG_MESSAGE = "message";
    public static final String ARG_SHOW_AD = "show_ad";

    public static final String PREF_SHOW_INFO = "show_info";
    public static final String PREF_SHOW_AD_INFO = "ad_info";
    public static final String PREF_AD_DATE = "ad_date";

    /**
     * The first two are intent actions that start and stop the service; the other five are local
     * broadcast actions the service sends to report player state.
     */
    public static final String ACTION_START_SERVICE = "com.galdario.worldradios.action.START_SERVICE";
    public static final String ACTION_STOP_SERVICE = "com.galdario.worldradios.action.STOP_SERVICE";
    public static final String ACTION_MEDIA_ERROR = "com.galdario.worldradios.action.MEDIA_ERROR";
    public static final String ACTION_MEDIA_LOADED = "com.galdario.worldradios.action.MEDIA_LOADED";
    public static final String ACTION_MEDIA_STOP = "com.galdario.worldradios.action.MEDIA_STOP";
    public static final String ACTION_BUFFERING_START = "com.galdario.worldradios.action.BUFFERING_START";
    public static final String ACTION_BUFFERING_STOP = "com.galdario.worldradios.action.BUFFERING_STOP";

    /**
     * The query depends on the BuildConfig.COUNTRY build value, and %s takes the category id, e.g. 3
     * gives "?idPais=1&idCategoria=3". Any other country returns "", so no query is appended.
     */
    public static String getCadenasParams(){
        String p = BuildConfig.COUNTRY;
        String r = "";
        // A switch on a String compares with equals, so the country must match exactly, including
        // case.
        switch (p){
            case "Espania":
                r = "?idPais=1&idCategoria=%s";
                break;
            case "Francia":
                r = "?idPais=1&idCategoria=%s";
                break;
        }

        return r;
    }
}
