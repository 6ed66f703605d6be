/*
 * Carries a part-receive entry's RMA number and item line number, together with the id of the
 * PartReceiveInformation row it was built from. The constructor copies all three values from that
 * row once. Only rmaNumber and itemLineNumber carry @Expose, so a Gson instance that excludes
 * unannotated fields leaves the id out of the JSON.
 */
package sg.com.meldetix.rikki.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import sg.com.meldetix.rikki.database.model.PartReceiveInformation;

public class PartReceiveDTO implements Serializable {

    private Integer partReceiveInformationId;

    @Expose
    private String rmaNumber;
    @Expose
    private Long itemLineNumber;

    /**
     * Copies the three values once, so later changes to the row's fields do not reach this object.
     * information must not be null, or the first getter call throws NullPointerException.
     */
    public PartReceiveDTO(PartReceiveInformation information) {
        this.partReceiveInformationId = information.getPartReceiveInformationId();
        this.rmaNumber = information.getRmaNumber();
        this.itemLineNumber = information.getItemLineNumber();
    }

    /**
     * @return the partReceiveInformationId
     */
    public Integer getPartReceiveInformationId() {
        return partReceiveInformationId;
    }

    /**
     * @param partReceiveInformationId
     *            the partReceiveInformationId to set
     */
    public void setPartReceiveInformationId(Integer partReceiveInformationId) {
        this.partReceiveInformationId = partReceiveInformationId;
    }

    /**
     * @return the rmaNumber
     */
    public String getRmaNumber() {
        return rmaNumber;
    }

    /**
     * @param rmaNumber
     *            the rmaNumber to set
     */
    public void setRmaNumber(String rmaNumber) {
        this.rmaNumber = rmaNumber;
    }

    /**
     * @return the itemLineNumber
     */
    public Long getItemLineNumber() {
        return itemLineNumber;
    }

    /**
     * @param itemLineNumber
     *            the itemLineNumber to set
     */
    public void setItemLineNumber(Long itemLineNumber) {
        this.itemLineNumber = itemLineNumber;
    }

}
