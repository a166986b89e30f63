/*
 * Base rx observer for REST calls that turns failures into short toasts and shared app actions.
 * onError sorts a RetrofitError into unauthorized, network or server-reported cases, and on HTTP
 * 401 it logs out and opens the login screen. It records in mErrorProcessed whether a message was
 * handled, which a subclass or caller reads through isErrorProcessed. onNext also shows the first
 * server error carried by an otherwise successful WsResponse. The static helpers read errors from
 * a RetrofitError body and share one toast throttle across all instances.
 */
package com.draverex.lapptimeapp.rest;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.rest.model.Error;
import com.draverex.lapptimeapp.rest.model.WsResponse;

import java.lang.ref.WeakReference;

import retrofit.RetrofitError;

import rx.Observer;

public class BaseWsHandle<T> implements Observer<T> {

    public static final int STATUS_UNAUTHORIZED = 401;
    private static final long TOAST_INTERVAL_MILLIS = 3000;
    /**
     * Shared by every handle, so at most one toast appears per 3000 ms app-wide: after a toast at
     * 10000 ms, one at 12000 is dropped and one at 13000 is shown.
     */
    private static long sLastToastTime = 0;

    /**
     * Weak so a pending request does not keep an activity alive; once the context is collected, no
     * toast is shown.
     */
    private WeakReference<Context> mCtx;

    /**
     * Stays false until onError sets it; a non-Retrofit error or a collected context leaves the
     * previous value in place.
     */
    private boolean mErrorProcessed = false;

    public BaseWsHandle(Context ctx) {
        mCtx = new WeakReference<Context>(ctx);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onError(Throwable e) {
        if (e instanceof RetrofitError) {
            RetrofitError errorResponse = (RetrofitError) e;
            Object eObj = null;
            try {
                // Reading the body throws if it cannot be converted; handling then goes on with a
                // null body, which can only reach the status, network or final branch.
                eObj = errorResponse.getBody();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (getStatusCode(errorResponse) == STATUS_UNAUTHORIZED) {// unauthorized
                DraverexApp.getInstance().logout();
                DraverexApp.getInstance().openLoginScreen();

                if (mCtx.get() != null) {
                    // The flag is set even when the throttle drops the toast.
                    mErrorProcessed = true;
                    showMessageIfIntervalOk(mCtx.get(), mCtx.get().getText(R.string.error_unauthorized));
                }

            } else if (errorResponse.getKind() == RetrofitError.Kind.NETWORK) {
                if (mCtx.get() != null) {
                    mErrorProcessed = true;
                    showMessageIfIntervalOk(mCtx.get(), mCtx.get().getText(R.string.error_network));
                }
            } else if (eObj instanceof WsResponse) {
                if (mCtx.get() != null) {
                    mErrorProcessed = processResponseErrors((WsResponse) eObj, mCtx.get());
                }
            } else {
                mErrorProcessed = false;
            }
        }
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public void onNext(T t) {
        if (t instanceof WsResponse) {
            // A successful response may still carry errors; a null context only suppresses the
            // toast, since showMessageIfIntervalOk checks it.
            processResponseErrors((WsResponse) t, mCtx.get());
        }
    }

    public boolean isErrorProcessed() {
        return mErrorProcessed;
    }

    /**
     * Looks only at the first entry of errors. It shows a toast and returns true when that entry
     * is an Error or a String, and returns false for any other type or an empty list. True comes
     * back even when the throttle drops the toast.
     */
    public static boolean processResponseErrors(WsResponse wsResponse, Context context) {
        if (wsResponse.errors != null && wsResponse.errors.size() > 0) {
            Object errObj = wsResponse.errors.get(0);
            if (errObj instanceof Error) {
                showMessageIfIntervalOk(context, ((Error) errObj).msg);
                return true;
            } else if (errObj instanceof String) {
                showMessageIfIntervalOk(context, (String) errObj);
                return true;
            }
        }
        return false;
    }

    public static void showMessageIfIntervalOk(Context ctx, CharSequence message) {
        if (ctx != null && System.currentTimeMillis() - sLastToastTime >= TOAST_INTERVAL_MILLIS) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            sLastToastTime = System.currentTimeMillis();

        }
    }

    /**
     * @return the data object of an error response body, or null if there is none
     */
    public static JsonObject getJsonObjectData(Throwable e) {
        if (e instanceof RetrofitError) {
            RetrofitError errorResponse = (RetrofitError) e;
            Object o = null;
            try {
                o = errorResponse.getBody();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (o instanceof WsResponse) {
                try {
                    // The body is read again as WsResponse<JsonObject>, so data arrives as raw
                    // JSON whatever type the call declared; a failure here ends in null.
                    WsResponse<JsonObject> wsResponse = (WsResponse<JsonObject>) errorResponse.getBodyAs(new TypeToken<WsResponse<JsonObject>>() {
                    }.getType());
                    return wsResponse.data;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * True only when the error body is a WsResponse whose first error matches errorMessage
     * exactly.
     */
    public static boolean hasError(String errorMessage, Throwable e) {
        if (e instanceof RetrofitError) {
            RetrofitError errorResponse = (RetrofitError) e;
            Object o = null;
            try {
                o = errorResponse.getBody();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (o instanceof WsResponse) {
                return hasError(errorMessage, (WsResponse) o);
            }
        }

        return false;
    }

    /**
     * errorMessage must not be null, because equals is called on it; an Error matches on its msg
     * and a String on itself.
     */
    public static boolean hasError(String errorMessage, WsResponse wsResponse) {
        if (wsResponse.errors != null && wsResponse.errors.size() > 0) {
            Object errObj = wsResponse.errors.get(0);
            if (errObj instanceof Error) {
                if (errorMessage.equals(((Error) errObj).msg)) {
                    return true;
                }
            } else if (errObj instanceof String) {
                return errorMessage.equals(errObj);
            }
        }

        return false;
    }

    /**
     * Gives 0 when no HTTP response exists, as in network failures, so such errors never count as
     * 401.
     */
    public static int getStatusCode(RetrofitError error) {
        return (error.getResponse() != null
                ? error.getResponse().getStatus()
                : 0);
    }

    /**
     * Unlike onError, this also resets the draverex before logging out. It returns true only when
     * a toast context was given.
     */
    public static boolean processUnauthorized(Throwable e, Context ctx) {
        if (e instanceof RetrofitError) {
            if (getStatusCode((RetrofitError) e) == STATUS_UNAUTHORIZED) {
                DraverexApp.getInstance().resetDraverex();
                DraverexApp.getInstance().logout();
                DraverexApp.getInstance().openLoginScreen();

                if (ctx != null) {
                    showMessageIfIntervalOk(ctx, ctx.getText(R.string.error_unauthorized));
                    return true;
                }
            }
        }
        return false;
    }

}
