/*
 * Polls the audio daemon's events path with Volley and passes each reply or failure to one
 * OnEventReceived callback. start() sets running and sends the first GET. Each success sends the
 * next GET at once. Each failure schedules the next GET on a main-looper Handler, so one start()
 * keeps a single request chain. stop() clears running; a request already in flight still
 * completes, but its reply is not delivered and it sends nothing further.
 */
package com.zalmezo.audioconsole.utils;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmezo.utility.Logger;

import org.json.JSONObject;

/**
 * The audio daemon's event feed. From start() until stop() it keeps asking the events path, which
 * answers one event a reply; each reply goes to onEvent and each failure to onError, and after a
 * failure it waits RETRY_INTERVAL ms before asking again.
 */
public class AsyncEvent {
    Logger log = Logger.get(this);

    public interface OnEventReceived {
        void onEvent(JSONObject response);
        void onError(VolleyError error);
    }

    private static final int RETRY_INTERVAL = 1000;
    /**
     * The daemon holds a request until an event is queued, so the wait is longer than Volley's.
     */
    private static final int REQUEST_TIMEOUT = 60000;

    private OnEventReceived onEventReceived;
    /**
     * Read by both listeners and by request(): once false, replies are dropped and request() sends
     * nothing, which ends the chain.
     */
    private boolean running = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setOnEventCallback(OnEventReceived onEventReceived) {
        this.onEventReceived = onEventReceived;
    }

    public void start() {
        log.d("start");
        running = true;
        request();
    }

    public void stop() {
        log.d("stop");
        running = false;
        // Drops every retry still waiting on the handler; if one ran anyway, the running check in
        // request() would stop it.
        handler.removeCallbacksAndMessages(null);
    }

    private void request() {
        if (!running) {
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                RequestWrapper.EVENTS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (running && onEventReceived != null) {
                            onEventReceived.onEvent(response);
                        }
                        request();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (running && onEventReceived != null) {
                    onEventReceived.onError(error);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        request();
                    }
                }, RETRY_INTERVAL);
            }
        });
        // No caching, so every poll reaches the daemon and is not answered from Volley's cache.
        request.setShouldCache(false);
        // Zero Volley retries with backoff multiplier 1: a timeout goes straight to the error
        // listener, which is the only retry path.
        request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT, 0, 1));
        RequestWrapper.addRequest(request);
    }
}
