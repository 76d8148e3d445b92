/* Part of the replacement server that stands in for the app's backend (not to be had); see README. */
package stubserver;

import com.google.gson.JsonObject;

/** One SOAP web service of the replacement server, dispatched on the SOAP method name. */
public interface Service {
    /** Answers {@code method} with its request JSON ({} when the request has none); null for a method it does not know. */
    Reply call(String method, JsonObject in, Db db);
}
