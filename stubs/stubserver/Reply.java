/* Part of the replacement server that stands in for the app's backend (not to be had); see README. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The JSON string a SOAP method returns: {"result":..,"message":..,"data":..}. */
public final class Reply {
    public final JsonObject json = new JsonObject();

    private Reply(String result, String message, JsonElement data) {
        json.addProperty("result", result);
        json.addProperty("message", message);
        json.add("data", data == null ? new JsonPrimitive("") : data);
    }

    public static Reply ok(String message, JsonElement data) {
        return new Reply("1", message, data);
    }

    public static Reply fail(String result, String message) {
        return new Reply(result, message, null);
    }
}
