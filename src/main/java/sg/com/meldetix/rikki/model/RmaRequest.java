/*
 * Carries a list of RMA numbers with a language and a user id as a JSON object for Gson. Each
 * field is bound by @SerializedName to the key held in the matching public constant. The
 * constructor sets all three fields at once, and the setters can replace any of them before
 * serialization.
 */
package sg.com.meldetix.rikki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RmaRequest {

    public static final String COLUMN_NAME_RMA_NUMBERS = "rmaNumbers";
    public static final String COLUMN_NAME_LANGUAGE = "language";
    public static final String COLUMN_NAME_USER_ID = "userId";

    /**
     * Gson writes this as a JSON array of strings. Under Gson's default settings, which skip null
     * fields, a null list leaves the key out entirely.
     */
    @SerializedName(COLUMN_NAME_RMA_NUMBERS)
    @Expose
    private List<String> rmaNumbers;

    @Expose
    @SerializedName(COLUMN_NAME_LANGUAGE)
    private String language;

    @Expose
    @SerializedName(COLUMN_NAME_USER_ID)
    private String userId;

    /**
     * Stores the list reference as passed, not a copy, so changes the caller makes to that list
     * afterwards appear when the object is serialized.
     */
    public RmaRequest(final List<String> rmaNumbers, final String language, final String userId) {
        this.rmaNumbers = rmaNumbers;
        this.language = language;
        this.userId = userId;
    }

    /**
     * @return the rmaNumbers
     */
    public List<String> getRmaNumbers() {
        return rmaNumbers;
    }

    /**
     * @param rmaNumbers
     *            the rmaNumbers to set
     */
    public void setRmaNumbers(final List<String> rmaNumbers) {
        this.rmaNumbers = rmaNumbers;
    }

    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language
     *            the language to set
     */
    public void setLanguage(final String language) {
        this.language = language;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

}
