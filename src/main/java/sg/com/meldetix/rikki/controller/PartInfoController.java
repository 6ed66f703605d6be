/*
 * Manages the part-change lines of an RMA: saving and deleting them, listing them in ascending
 * itemLineNumber order, and choosing which confirmed parts still need handling. Confirmed lines
 * have a non-zero confirmUseQuantity. getConfirmUsedPartInfoByRMANumber also drops lines that
 * already have repair-activity parts, fetched through the ControllerHelper, and applies the
 * ZFN/ZFE stock-type rule. areAllPartsConfirmed matches the lines with a positive quantity against
 * the confirmed lines by item line number. Query failures give an empty list or null rather than
 * an exception.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;

public class PartInfoController extends BaseController {
    /**
     * The DAO's id type is String, and every query below filters on rmaNumber.
     */
    RuntimeExceptionDao<PartChangeInformation, String> dao = getDatabaseHelper().getPartsChangeInformationDao();

    public PartInfoController(ControllerHelper controllerHelper) {
        super(controllerHelper);
    }


    public void save(PartChangeInformation partChangeInformation) {

        if (partChangeInformation == null) {
            return;
        }
        dao.createOrUpdate(partChangeInformation);

    }

    public void deleteByRMANumber(String rmaNumber) {
        List<PartChangeInformation> partChangeInformationList = getPartInfoByRMANumber(rmaNumber);

        // Rows are deleted one call at a time; the empty list returned after a failed query
        // deletes nothing.
        for (PartChangeInformation partChangeInformation:partChangeInformationList) {
            dao.delete(partChangeInformation);
        }


    }
    public void delete(PartChangeInformation partChangeInformation) {
        dao.delete(partChangeInformation);
    }

    public List<PartChangeInformation> getPartInfoByRMANumber (String rmaNumber) {
        try {
            // Sorted ascending by itemLineNumber, so every list built from this one is in line
            // order.
            List<PartChangeInformation> partChangeInformationList =
                    dao.queryBuilder().orderBy("itemLineNumber", true).where().eq(
                            "rmaNumber", rmaNumber
                    ).query();

            return partChangeInformationList;
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    public List<PartChangeInformation> getPartInfoByRMANumber (String rmaNumber, int fromMobile)
    {
        try {
            // fromMobile is matched as an exact integer value together with the RMA number.
            List<PartChangeInformation> partChangeInformationList =
                    dao.queryBuilder().orderBy("itemLineNumber", true).where()
                            .eq("rmaNumber", rmaNumber)
                            .and()
                            .eq("fromMobile", fromMobile)
                            .query();

            return partChangeInformationList;
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    public List<PartChangeInformation> getConfirmPartByRMANumber(String rmaNumber) {
        try {
            // not().eq keeps any non-zero confirmUseQuantity, negative values included, whereas
            // getPartThatRequiredToBeTaggedByRMANumber keeps only values above zero.
            List<PartChangeInformation> partChangeInformationList =
                    dao.queryBuilder().orderBy("itemLineNumber", true).where().eq(
                            "rmaNumber", rmaNumber
                    ).and()
                    .not().eq("confirmUseQuantity", 0)
                    .query();

            return partChangeInformationList;
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    public List<PartChangeInformation> getConfirmUsedPartInfoByRMANumber (String rmaNumber) {
        try {
            List<PartChangeInformation> partChangeInformationList =
                    dao.queryBuilder().orderBy("itemLineNumber", true).where().eq(
                            "rmaNumber", rmaNumber
                    ).and()
                    .not().eq("confirmUseQuantity", 0)
                    .query();

            List<PartChangeInformation> newPartList = new ArrayList<>();

            for (int i = 0; i < partChangeInformationList.size(); i++) {

                // A line is kept only if the repair-activity controller reports no parts for its
                // item line number and the line passes the stock-type rule. For RMA "ABC123" a
                // line of stock type "ZFE" is dropped; for "ABN123" it is kept. rmaNumber needs at
                // least three characters, because substring(2, 3) throws
                // StringIndexOutOfBoundsException otherwise and only SQLException is caught.
                PartChangeInformation partChangeInformation = partChangeInformationList.get(i);

                if (getControllerHelper().getRepairActivityController().getRepairActivityPartByLineNumber(
                        rmaNumber, partChangeInformation.getItemLineNumber())
                        .size() == 0) {

                    // ZFN/ZFE stock is skipped unless the RMA number's third character is "N"
                    if(rmaNumber.substring(2, 3).contentEquals("N") || partChangeInformation.getStockType() == null || !Arrays.asList("ZFN", "ZFE").contains(partChangeInformation.getStockType()))
                        newPartList.add(partChangeInformationList.get(i));
                }
            }

            return newPartList;
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    private List<PartChangeInformation> getPartThatRequiredToBeTaggedByRMANumber (String rmaNumber) {

        List<PartChangeInformation> partChangeInformationList = getPartInfoByRMANumber(rmaNumber);
        List<PartChangeInformation> newPartChangeInformationList = new ArrayList<>();

        for (int i = 0; i < partChangeInformationList.size(); i++) {
            // The quantity test runs first, so lines with zero or negative confirmUseQuantity are
            // excluded whatever their stock type.
            PartChangeInformation partChangeInformation = partChangeInformationList.get(i);

            // ZFN/ZFE stock is skipped unless the RMA number's third character is "N"
            if ((partChangeInformation.getConfirmUseQuantity() > 0) && (rmaNumber.substring(2, 3).contentEquals("N") || partChangeInformation.getStockType() == null || !Arrays.asList("ZFN", "ZFE").contains(partChangeInformation.getStockType())))
                newPartChangeInformationList.add(partChangeInformationList.get(i));
        }

        return newPartChangeInformationList;
    }

    public boolean areAllPartsConfirmed(String rmaNumber) {
        List<PartChangeInformation> partsWithMoreThanZeroConfirmQuantity = getPartThatRequiredToBeTaggedByRMANumber(rmaNumber);
        List<PartChangeInformation> partsTaggedAlready = getConfirmPartByRMANumber(rmaNumber);

        // Returns false at the first required line that has no tagged line with an equal
        // itemLineNumber; an empty required list gives true. Objects.equals treats two null line
        // numbers as equal.
        for (int i = 0; i < partsWithMoreThanZeroConfirmQuantity.size(); i++) {

            PartChangeInformation partChangeInformation = partsWithMoreThanZeroConfirmQuantity.get(i);
            boolean isTagged = false;

            for (int j = 0; j < partsTaggedAlready.size(); j++) {
                PartChangeInformation partAlreadyTag = partsTaggedAlready.get(j);

                if (Objects.equals(partChangeInformation.getItemLineNumber(), partAlreadyTag.getItemLineNumber())) {
                    isTagged = true;
                    break;
                }
            }

            if (!isTagged)
                return false;
        }

        return true;
    }

    public PartChangeInformation getPartInfoByLineNumber(String rmaNumber, long itemLineNumber) {

        try {
            // Returns the first row matching both the RMA number and the item line number, or null
            // when none matches or the query throws.
            PartChangeInformation information = dao.queryBuilder().where().eq("rmaNumber", rmaNumber).and().eq("itemLineNumber", itemLineNumber).queryForFirst();
            return information;
        } catch (SQLException e) {
            return null;
        }
    }
}
