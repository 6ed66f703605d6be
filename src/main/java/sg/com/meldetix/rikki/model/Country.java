package sg.com.meldetix.rikki.model;

/**
 * @file: Country.java
 * @description: Business object of country choices data.
 */
public class Country {
    /**
     * Two-letter country codes; the same value is passed between screens under EXTRA_COUNTRY_ABBR.
     */
    public static final String COUNTRY_ABBR_SG = "SG";
    public static final String COUNTRY_ABBR_TH = "TH";
    public static final String COUNTRY_ABBR_MY = "MY";
    public static final String COUNTRY_ABBR_PH = "PH";
    public static final String COUNTRY_ABBR_IN = "IN";
    public static final String COUNTRY_ABBR_VN = "VN";
    public static final String COUNTRY_ABBR_ID = "ID";
    public static final String COUNTRY_ABBR_LK = "LK";
    public static final String COUNTRY_ABBR_BD = "BD";
    public static final String COUNTRY_ABBR_SP = "SP";

    /** Intent extra key */
    public static final String EXTRA_COUNTRY_ABBR = "countryAbbr";

    private String countryName;
    private String countryAbbr;

    /**
     * The constructor goes through the setters, so any logic later added to them also applies at
     * creation.
     */
    public Country(String countryName, String countryAbbr) {
        this.setCountryName(countryName);
        this.setCountryAbbr(countryAbbr);
    }

    /**
     * @brief Get current country name.
     * @return countryName: current country name
     */
    public String getCountryName() {
        return countryName;
    }

    /**
     * @brief Set current country name.
     * @param countryName: current country name
     */
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * @brief Get current country abbreviation.
     * @return countryAbbr: current country abbreviation
     */
    public String getCountryAbbr() {
        return countryAbbr;
    }

    /**
     * @brief Set current country abbreviation.
     * @param countryAbbr: current country abbreviation
     */
    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }
}
