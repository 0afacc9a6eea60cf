package unnamed;

import com.squareup.okhttp.Callback;

/**
 * Simple interface for sending a request whose response is handed to a callback.
 */
public interface CloudApi {

    /**
     * Sends a request and passes its result to the given callback.
     *
     * @param callbackWrapper the callback to respond to request
     */
    void send(Callback callbackWrapper);
}
