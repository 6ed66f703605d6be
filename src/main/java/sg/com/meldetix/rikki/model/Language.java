package sg.com.meldetix.rikki.model;

/**
 * @file: Language.java
 * @description:  Business object of language choices data.
 */
public class Language {
    /** Intent extra key */
    public static final String EXTRA_LANGUAGE_CODE = "languageCode";

    /**
     * Codes start at 1, so an unset int field holding 0 matches no language.
     */
    public static final int LANGUAGE_CODE_EN = 1;
    public static final int LANGUAGE_CODE_TH = 2;
    public static final int LANGUAGE_CODE_BA = 3;
    public static final int LANGUAGE_CODE_VI = 4;
    public static final int LANGUAGE_CODE_HI = 5;
    public static final int LANGUAGE_CODE_KN = 6;
    public static final int LANGUAGE_CODE_TE = 7;
    public static final int LANGUAGE_CODE_TA = 8;
    public static final int LANGUAGE_CODE_BN = 9;
    public static final int LANGUAGE_CODE_MR = 10;
    public static final int LANGUAGE_CODE_ML = 11;

    private String LanguageName;
    private int imgResource;
    private int languageCode;

    /**
     * imgResource is not set here and stays 0 until setImgResource is called.
     */
    public Language(String LanguageName, int languageCode) {
        this.LanguageName = LanguageName;
        this.setLanguageCode(languageCode);
    }

    /**
     * @brief Get current language name.
     * @return LanguageName: current language name
     */
    public String getLanguageName() {
        return LanguageName;
    }

    /**
     * @brief Set current language name.
     * @param LanguageName: current language name
     */
    public void setLanguageName(String LanguageName) {
        this.LanguageName = LanguageName;
    }

    /**
     * @brief Get current language img.
     * @return imgResource: current language img
     */
    public int getImgResource() {
        return imgResource;
    }

    /**
     * @brief Set current language img.
     * @param imgResource: current language img
     */
    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    /**
     * @brief Retrieve selected language code.
     * @return languageCode: Selected language code
     */
    public int getLanguageCode() {
        return languageCode;
    }

    /**
     * @brief Set language code.
     * @param languageCode: current language code
     */
    public void setLanguageCode(int languageCode) {
        this.languageCode = languageCode;
    }
}
