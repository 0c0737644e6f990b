package letest.quotes.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category quote from the server; the description is HTML.
 */
public class CommonModel {
    @SerializedName("id")
    private int id;
    /**
     * HTML text. It is null when the response has no description.
     */
    @SerializedName("description")
    private String description;
    /**
     * Kept as the server's string. This class never parses it.
     */
    @SerializedName("updated_at")
    private String updatedAt;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
