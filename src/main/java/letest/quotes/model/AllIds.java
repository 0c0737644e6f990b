package letest.quotes.model;

import com.google.gson.annotations.SerializedName;

/**
 * A content id from the server, e.g. {"id": 1204}.
 */
public class AllIds {
    /**
     * Gson fills this field. It stays 0 when the JSON has no id.
     */
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
