package sg.com.meldetix.rikki.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.util.Validator;

/**
 * @file: ChangePassword.java
 * @description: Business object of change password.
 */
public class ChangePassword implements Serializable {
    public final static String COLUMN_NAME_ORGANIZATION_ID = "organizationId";
    public final static String COLUMN_NAME_CURRENT_PASSWORD = "currentPassword";
    public final static String COLUMN_NAME_NEW_PASSWORD = "newPassword";
    public final static String COLUMN_NAME_CONFIRM_PASSWORD = "confirmPassword";
    @Expose
    @SerializedName(COLUMN_NAME_ORGANIZATION_ID)
    private Integer organizationId;
    @Expose
    @SerializedName(COLUMN_NAME_CURRENT_PASSWORD)
    private String currentPassword;
    @Expose
    @SerializedName(COLUMN_NAME_NEW_PASSWORD)
    private String newPassword;
    @Expose
    @SerializedName(COLUMN_NAME_CONFIRM_PASSWORD)
    private String confirmPassword;

    private String errorCurrentPassword;
    private String errorNewPassword;
    private String errorConfirmPassword;

    /**
     * @brief Retrieve user organizationId.
     * @return organizationId
     */
    public Integer getOrganizationId() {
        return organizationId;
    }

    /**
     * @brief Set user organizationId.
     * @param organizationId: user organizationId
     */
    public void setOrganizationId(Integer organizationId ) {
        this.organizationId = organizationId;
    }

    /**
     * @brief Get current password.
     * @return current password
     */
    public String getCurrentPassword() {
        return currentPassword;
    }

    /**
     * @brief Set current password.
     * @param currentPassword: current password
     */
    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    /**
     * @brief Get new password.
     * @return new password
     */
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * @brief Set new password.
     * @param newPassword: new password
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * @brief Get confirm new password.
     * @return confirm new password
     */
    public String getConfirmPassword() {
        return confirmPassword;
    }

    /**
     * @brief Set confirm new password.
     * @param confirmPassword: confirm new password
     */
    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /**
     * @brief Retrieve current password validation error message.
     * @return errorCurrentPassword: current password validation error message
     */
    public String getErrorCurrentPassword() {
        return errorCurrentPassword;
    }

    /**
     * @brief Set current password validation error message.
     */
    public void setErrorCurrentPassword(String errorCurrentPassword) {
        this.errorCurrentPassword = errorCurrentPassword;
    }

    /**
     * @brief Retrieve new password validation error message.
     * @return errorNewPassword: new password validation error message
     */
    public String getErrorNewPassword() {
        return errorNewPassword;
    }

    /**
     * @brief Set new password validation error message.
     */
    public void setErrorNewPassword(String errorNewPassword) {
        this.errorNewPassword = errorNewPassword;
    }

    /**
     * @brief Retrieve confirm password validation error message.
     * @return errorConfirmPassword: confirm password validation error message
     */
    public String getErrorConfirmPassword() {
        return errorConfirmPassword;
    }

    /**
     * @brief Set confirm password validation error message.
     */
    public void setErrorConfirmPassword(String errorConfirmPassword) {
        this.errorConfirmPassword = errorConfirmPassword;
    }

    /**
     * @description: NULL/Empty checking
     *
     * Rules:
     * - Current password, new password and confirm password must not be empty and null
     * - Current password and new password must not equal
     * - New Password and confirm password must equal
     */
    public List<String> validate(Context context) {
        // Clearing all three error messages first means a field fixed since the last call no
        // longer shows a stale error.
        this.errorConfirmPassword = null;
        this.errorNewPassword = null;
        this.errorCurrentPassword = null;

        List<String> result = new ArrayList<String>();

        // Comparison rules run only when all three fields are filled, so an empty field reports
        // "required" and never a mismatch.
        if (!Validator.isNullOrEmpty(currentPassword) &&
                !Validator.isNullOrEmpty(newPassword) &&
                !Validator.isNullOrEmpty(confirmPassword)) {

            // Reusing the current password is checked before the confirm match; when both rules
            // fail, only this error is reported.
            if (currentPassword.contentEquals(newPassword)) {
                this.errorNewPassword = context.getString(R.string.msg_new_password_should_diff_with_current_password);
                result.add(context.getString(R.string.msg_new_password_should_diff_with_current_password));
            } else if (!newPassword.contentEquals(confirmPassword)) {
                this.errorConfirmPassword = context.getString(R.string.msg_make_sure_password_match);
                result.add(context.getString(R.string.msg_make_sure_password_match));
            }
        } else {
            // Each empty field is checked on its own, so up to three "required" messages can be
            // returned together, in field order.
            if (Validator.isNullOrEmpty(currentPassword)) {
                this.errorCurrentPassword = context.getString(R.string.msg_current_password_required);
                result.add(context.getString(R.string.msg_current_password_required));
            }

            if (Validator.isNullOrEmpty(newPassword)) {
                this.errorNewPassword = context.getString(R.string.msg_new_password_required);
                result.add(context.getString(R.string.msg_new_password_required));
            }

            if (Validator.isNullOrEmpty(confirmPassword)) {
                this.errorConfirmPassword = context.getString(R.string.msg_confirm_password_required);
                result.add(context.getString(R.string.msg_confirm_password_required));
            }
        }

        // An empty list means validation passed; each message is also stored in the matching error
        // field.
        return result;
    }
}
