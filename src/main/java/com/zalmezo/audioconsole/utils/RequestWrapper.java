package com.zalmezo.audioconsole.utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmezo.audioconsole.AudioConsoleApplication;
import com.zalmezo.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestWrapper {
    static Logger log = Logger.get("Request");

    /**
     * Base address only. The endpoint constants below spell the full address out rather than
     * building on this one.
     */
    public static final String LOCAL_HOST = "http://127.0.0.1:8080";

    public static final String AUDIO_IN = "http://127.0.0.1:8080/api/v1/audioin/set/";
    public static final String AUDIO_OUT = "http://127.0.0.1:8080/api/v1/audioout/set/";
    public static final String AUDIO_IN_RESET = "http://127.0.0.1:8080/api/v1/audioin/reset/";
    public static final String AUDIO_OUT_RESET = "http://127.0.0.1:8080/api/v1/audioout/reset/";
    public static final String AUDIO_GET_GAIN_IN = "http://127.0.0.1:8080/api/v1/audioin/get/";
    public static final String AUDIO_GET_GAIN_OUT = "http://127.0.0.1:8080/api/v1/audioout/get/";
    /**
     * These hold the same URLs as AUDIO_IN and AUDIO_OUT. A gain request and a mute request differ
     * only in the body key that setGain or setMute sends.
     */
    public static final String AUDIO_IN_MUTE = "http://127.0.0.1:8080/api/v1/audioin/set/";
    public static final String AUDIO_OUT_MUTE = "http://127.0.0.1:8080/api/v1/audioout/set/";
    public static final String AUDIO_AEC_REF = "http://127.0.0.1:8080/api/v1/preferences/aec/set/";
    public static final String PHONE_IN_TYPE = "http://127.0.0.1:8080/api/v1/internal/linein/type/";
    public static final String CALL_STATUS = "http://127.0.0.1:8080/api/v1/call/stat/get/1/";
    public static final String INTERNAL_MIC = "http://127.0.0.1:8080/api/v1/internal/innermic/status/";
    public static final String AUDIO_BT_HFP = "http://127.0.0.1:8080/api/v1/internal/audio/bt/hfp/";
    public static final String EVENTS = "http://127.0.0.1:8080/api/v1/event/get/";

    /**
     * JSON body keys. setGain sends {"id": deviceId, "gain": gain} and setMute sends {"id":
     * deviceId, "mute": mute}.
     */
    public static final String ID = "id";
    public static final String GAIN = "gain";
    public static final String MUTE = "mute";

    /**
     * Channel IDs sent in the id field. Several gain and mute constants hold the same text, such
     * as ID_GAIN_UAC_IN and ID_MUTE_UAC_IN, so they produce identical bodies.
     */
    public static final String ID_GAIN_MIC_0 = "MIC-0";
    public static final String ID_MIC_1 = "MIC-1";
    public static final String ID_MIC_2 = "MIC-2";

    public static final String ID_GAIN_UAC_OUT = "UAC-OUT";
    public static final String ID_GAIN_UAC_IN = "UAC-IN";
    public static final String ID_GAIN_PHONE_IN = "PHONE-IN";
    public static final String ID_GAIN_PHONE_OUT = "PHONE-OUT";
    public static final String ID_GAIN_BT_IN = "BT-IN";
    public static final String ID_GAIN_BT_OUT_L = "BT-OUT-L";
    public static final String ID_GAIN_BT_OUT_R = "BT-OUT-R";
    public static final String ID_BT_OUT_L = "BT-OUT-L";

    public static final String ID_MUTE_UAC_OUT = "UAC-OUT";
    public static final String ID_MUTE_UAC_IN = "UAC-IN";
    public static final String ID_MUTE_PHONE_OUT = "PHONE-OUT";
    public static final String ID_MUTE_PHONE_IN = "PHONE-IN";
    public static final String ID_MUTE_BT_OUT = "BT-OUT";
    public static final String ID_MUTE_BT_IN = "BT-IN";
    public static final String ID_MUTE_MIC_0 = "MIC-0";
    public static final String ID_VOIP_OUT = "TO-FAR-1";
    public static final String ID_VOIP_IN = "FAR-MIX";

    /**
     * The key and the two values for the AEC reference setting. No method in this class builds
     * that body.
     */
    public static final String ID_AEC_REF_REF = "aec-ref";
    public static final String VALUE_AEC_REF_FAR = "FAR-MIX";
    public static final String VALUE_AEC_REF_REF = "REF-EXTERN";
    public static final String ID_BT_HFP_ENABLE = "enable";
    public static final String ID_BT_HFP_SAMPLE = "sample";
    public static final String ID_BT_HFP_VOLUME = "volume";

    /**
     * Every request in this class goes to the one queue held by the application instance.
     */
    public static RequestQueue getRequestQueue() {
        return AudioConsoleApplication.getInstance().getRequestQueue();
    }

    public static void addRequest(JsonObjectRequest request) {
        getRequestQueue().add(request);
    }

    public static void get(String url, final Response.Listener<JSONObject> successCb,
                           final Response.ErrorListener errorCb) {
        // A GET carries no body, so null is passed as the JSON request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
        url, null,
                successCb,
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCb != null)
                    errorCb.onErrorResponse(error);
                else
                    errorCallback(error);
            }
        });

        addRequest(jsonObjectRequest);
    }

    public static void post(String url, JSONObject json, final Response.Listener<JSONObject> successCb,
                           final Response.ErrorListener errorCb) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, json,
                successCb,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (errorCb != null)
                            errorCb.onErrorResponse(error);
                        else
                            errorCallback(error);
                    }
                });

        addRequest(jsonObjectRequest);
    }

    /**
     * Worked example: setGain(AUDIO_IN, ID_GAIN_UAC_IN, 10, cb) posts {"id":"UAC-IN","gain":10} to
     * the audioin set URL. No error listener is passed, so a failure is only logged.
     */
    public static void setGain(String url, String deviceId, int gain,
                               Response.Listener<JSONObject> successCb) {
        JSONObject json = new JSONObject();
        try {
            json.put(ID, deviceId);
            json.put(GAIN, gain);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        post(url, json, successCb, null);
    }

    public static void setMute(String url, String deviceId, boolean mute,
                               Response.Listener<JSONObject> successCb) {
        JSONObject json = new JSONObject();
        try {
            json.put(ID, deviceId);
            json.put(MUTE, mute);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        post(url, json, successCb, null);
    }

    /**
     * Fallback for requests made without an error listener. It only logs the error, so the code
     * that made the request is never told of the failure.
     */
    public static void errorCallback(Exception e) {
        log.e(e);
    }

}
