package letest.quotes.model;

import com.google.gson.annotations.SerializedName;

/**
 * A home quote from the server: the Hindi text as option_a, the English one as option_question.
 */
public class HomeModel {
    /**
     * It stays 0 when the JSON has no id.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("option_a")
    private String optionA;
    @SerializedName("option_question")
    private String optionQuestion;
    /**
     * The server's timestamp text, stored as it arrives. This class never parses it.
     */
    @SerializedName("updated_at")
    private String updatedAt;

    public int getId() {
        return id;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionQuestion() {
        return optionQuestion;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
