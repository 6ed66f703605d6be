package sg.com.meldetix.rikki.model;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.AppointmentInformation;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.RepairActivity;
import sg.com.meldetix.rikki.database.model.RmaTransaction;

/**
 * @file: MobileRMARecordDTO.java
 * @description: Business object of mobile rma record.
 */
public class MobileRMARecordDTO implements Serializable {
    /** Rma information detail */
    @Expose
    private RmaTransaction rmaInformationDto;
    /** List of repair activities record */
    @Expose
    private List<RepairActivity> rmaRepairActivityDtos;
    /** List of part changes record */
    @Expose
    private List<PartChangeInformation> mobilePartChangeDTOs;
    /** Base 64 of NVRam file */
    @Expose
    private String nvRamBase64;
    /** Base 64 of zip photo file */
    @Expose
    private String photoZipBase64;
    /** Current selected language by end-user */
    @Expose
    private String language;
    /** Authenticated username */
    @Expose
    private String username;
    /** Authenticated user ID */
    @Expose
    private long userId;
    /** Appointment information detail */
    @Expose
    private AppointmentInformation appointmentInformationDto;
    /** List of billing sku */
    @Expose
    private List<String> billingSkus;
    /** Base 64 of signature file */
    @Expose
    private String signatureBase64;

    /**
     * Both lists start empty rather than null, and language defaults to "EN" until setLanguage is
     * called.
     */
    public MobileRMARecordDTO() {
        rmaRepairActivityDtos = new ArrayList<RepairActivity>();
        mobilePartChangeDTOs = new ArrayList<PartChangeInformation>();
        language = "EN";
    }

    /**
     * @brief Retrieve rma information detail.
     * @return rmaInformationDto: Rma information detail.
     */
    public RmaTransaction getRmaInformationDto() {
        return rmaInformationDto;
    }

    /**
     * @brief Set rma information detail.
     * @param rmaInformationDto: Rma information detail
     */
    public void setRmaInformationDto(RmaTransaction rmaInformationDto) {
        this.rmaInformationDto = rmaInformationDto;
    }

    /**
     * @brief Retrieve rma repair activity detail.
     * @return rmaRepairActivityDtos: Rma repair activity detail
     */
    public List<RepairActivity> getRmaRepairActivityDtos() {
        return rmaRepairActivityDtos;
    }

    /**
     * @brief Set rma repair activity detail.
     * @param rmaRepairActivityDtos: Rma repair activity detail
     */
    public void setRmaRepairActivityDtos(List<RepairActivity> rmaRepairActivityDtos) {
        this.rmaRepairActivityDtos = rmaRepairActivityDtos;
    }

    /**
     * @brief Retrieve rma part change detail.
     * @return mobilePartChangeDTOs: rma part change detail
     */
    public List<PartChangeInformation> getMobilePartChangeDTOs() {
        return mobilePartChangeDTOs;
    }

    /**
     * @brief Set rma part change detail.
     * @param mobilePartChangeDTOs: rma part change detail
     */
    public void setMobilePartChangeDTOs(List<PartChangeInformation> mobilePartChangeDTOs) {
        this.mobilePartChangeDTOs = mobilePartChangeDTOs;
    }

    /**
     * @brief Retrieve nv ram in base 64.
     * @return nvRamBase64: nv ram in base 64
     */
    public String getNvRamBase64() {
        return nvRamBase64;
    }

    /**
     * @brief Set nv ram in base 64.
     * @param nvRamBase64: nv ram in base 64
     */
    public void setNvRamBase64(String nvRamBase64) {
        this.nvRamBase64 = nvRamBase64;
    }

    /**
     * @brief Retrieve zip photo in base 64.
     * @return photoZipBase64: zip photo in base 64
     */
    public String getPhotoZipBase64() {
        return photoZipBase64;
    }

    /**
     * @brief Set zip photo in base 64.
     * @param photoZipBase64: zip photo in base 64
     */
    public void setPhotoZipBase64(String photoZipBase64) {
        this.photoZipBase64 = photoZipBase64;
    }

    /**
     * @brief Retrieve selected language by end-user.
     * @return language: Selected language by end-user
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @brief Set selected language by end-user.
     * @param language: Selected language by end-user
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @brief Retrieve authenticated username.
     * @return username: Authenticated username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @brief Set authenticated username.
     * @param username: Authenticated username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @brief Retrieve authenticated user ID.
     * @return userId: Authenticated user ID
     */
    public long getUserId() {
        return userId;
    }

    /**
     * @brief Set authenticated user ID.
     * @param userId: Authenticated user ID
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @brief Retrieve rma appointment information detail.
     * @return appointmentInformationDto: appointment information detail
     */
    public AppointmentInformation getAppointmentInformationDto() {
        return appointmentInformationDto;
    }

    /**
     * @brief Set rma appointment information.
     * @param appointmentInformationDto: appointment information detail
     */
    public void setAppointmentInformationDto(AppointmentInformation appointmentInformationDto) {
        this.appointmentInformationDto = appointmentInformationDto;
    }

    /**
     * @brief Retrieve billing sku.
     * @return skus: Billing sku list
     */
    public List<String> getBillingSkus() {
        // billingSkus has no initial value, so this returns null until setBillingSkus is called.
        return billingSkus;
    }

    /**
     * @brief Set billing sku list.
     * @param skus: Billing sku list
     */
    public void setBillingSkus(List<String> skus) {
        this.billingSkus = skus;
    }

    /**
     * @description: NULL/Empty checking
     *
     * Rules:
     * 	- RMA information must pass its own validation
     * 	- Confirmed used parts must all be used
     * 	- Outdated RMA cannot be submitted
     */
    public List<String> validate(ControllerHelper controllerHelper) {
        // rmaInformationDto must be set before this call; with a null rmaInformationDto it throws
        // NullPointerException.
        Context context = controllerHelper.getContext();
        // Messages are appended to the list from the RMA's own validation, so this method's checks
        // are reported after those.
        List<String> result = rmaInformationDto.validate(controllerHelper);

        // A missing NVRAM back-up is not reported as an error
        if ((rmaInformationDto.getNvRamRequired().byteValue() > 0)
                && (nvRamBase64 == null || nvRamBase64.length() <= 0)) {
        }

        // This error needs both: the confirm lookup for this RMA number returns at least one part,
        // and the RMA is marked as mobile-confirmed used part.
        if (controllerHelper.getPartInfoController()
                .getConfirmUsedPartInfoByRMANumber(getRmaInformationDto().getRmaNumber()).size() > 0 && rmaInformationDto.isMobileConfirmedUsedPart()) {
            result.add(context.getString(R.string.msg_not_all_part_used));
        }

        // A sync status of "1" blocks submission; contentEquals throws NullPointerException if
        // getSyncStatus returns null.
        if (rmaInformationDto.getSyncStatus().contentEquals(RmaTransaction.SYNC_STATUS_OUTDATED)) {
            result.add(context.getString(R.string.msg_cannot_submit_outdated_rma));
        }

        // An empty list means the record may be submitted.
        return result;
    }

    /**
     * @brief Retrieve base 64 of signature file.
     * @return String: Base 64 of signature file
     */
    public String getSignatureBase64() {
        return signatureBase64;
    }

    /**
     * @brief Set base 64 of signature file.
     * @param signatureBase64: Signature base 64
     */
    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }
}
