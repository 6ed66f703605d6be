/*
 * Stores spare-part information per RMA with its item categories, which are linked to a spare by
 * rmaNumber and spares rather than by id. save copies those two keys from the spare onto each
 * category before writing, and the readers rebuild each spare's category list with
 * getItemCategoriesBySpare. Lookups are by RMA, optionally narrowed by a text search, or by RMA
 * plus spare code.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.SpareInformation;
import sg.com.meldetix.rikki.database.model.SpareItemCategory;

public class SpareInfoController extends BaseController {

    RuntimeExceptionDao<SpareInformation, Integer> dao;
    RuntimeExceptionDao<SpareItemCategory, Integer> itemCategoryDao;

    public SpareInfoController(ControllerHelper controllerHelper) {
        super(controllerHelper);

        dao = getDatabaseHelper().getSpareInformationDao();
        itemCategoryDao = getDatabaseHelper().getSpareItemCategoryDao();
    }

    public void save(SpareInformation spareInformation) {
        if (spareInformation == null) return;

        // Categories are written before the spare, each stamped with the spare's rmaNumber and
        // spares so getItemCategoriesBySpare can find them again.
        List<SpareItemCategory> categories = spareInformation.getItemCategoryDtoList();

        for (SpareItemCategory spareItemCategory : categories) {
            spareItemCategory.setRmaNumber(spareInformation.getRmaNumber());
            spareItemCategory.setSpares(spareInformation.getSpares());
            itemCategoryDao.createOrUpdate(spareItemCategory);
        }

        dao.createOrUpdate(spareInformation);
    }

    public void deleteByRMANumber(String rmaNumber) {
        // An empty search string takes the unfiltered branch, so every spare of the RMA is loaded
        // along with its categories.
        List<SpareInformation> informations = getSparePartInfoByRMANumber(rmaNumber, "");

        for (SpareInformation spareInformation : informations) {
            // The category list comes from the reader, so it holds the categories stored under
            // this spare's keys.
            itemCategoryDao.delete(spareInformation.getItemCategoryDtoList());
            dao.delete(spareInformation);
        }
    }

    public List<SpareInformation> getSparePartInfoByRMANumber(String rmaNumber) {
        // A null search string means no text filter.
        return getSparePartInfoByRMANumber(rmaNumber, null);
    }

    public List<SpareInformation> getSparePartInfoByRMANumber(String rmaNumber, String queryString) {
        List<SpareInformation> informations;

        try {
            Where<SpareInformation, Integer> where = dao.queryBuilder().where();
            Where<SpareInformation, Integer> finalWhere;
            if (queryString != null && queryString.length() > 0) {
                // Wraps the search for a substring match: "filter" becomes "%filter%", matching it
                // anywhere in spares or sparesDescription.
                String query = "%" + queryString + "%";
                // The nested and/or builds rmaNumber = ? AND (spares LIKE ? OR sparesDescription
                // LIKE ?) from clauses added to the same Where.
                finalWhere = where.and(where.eq("rmaNumber", rmaNumber),
                        where.or(
                                where.like("spares", query),
                                where.like("sparesDescription", query)));
            } else {
                finalWhere = where.eq("rmaNumber", rmaNumber);
            }

            informations = finalWhere.query();

            for (SpareInformation s :
                    informations) {
                s.setItemCategoryDtoList(getItemCategoriesBySpare(s));
            }
        } catch (SQLException e) {
            // A failed query, including one while loading categories, gives an empty list.
            informations = new ArrayList<>();
        }

        return informations;
    }

    public List<SpareItemCategory> getItemCategoriesBySpare(SpareInformation spareInformation) {
        List<SpareItemCategory> itemCategories;

        try {
            itemCategories = itemCategoryDao.queryBuilder().where().eq("rmaNumber", spareInformation.getRmaNumber()).and()
                    .eq("spares", spareInformation.getSpares()).query();
        } catch (SQLException e) {
            itemCategories = new ArrayList<>();
        }

        return itemCategories;
    }

    public SpareInformation getSparePartInfoFromPartChange(PartChangeInformation partChangeInformation) {
        SpareInformation information = null;

        try {
            information = dao.queryBuilder().where().eq("rmaNumber",
                    partChangeInformation.getRmaNumber()).and().eq("spares", partChangeInformation.getItemRequested()).queryForFirst();
            if (information != null) {
                information.setItemCategoryDtoList(getItemCategoriesBySpare(information));
            }
        } catch (SQLException e) {
            // Unlike the other lookups, a failure here is rethrown unchecked instead of returning
            // null.
            throw new RuntimeException(e);
        }

        return information;
    }

    public SpareInformation getSpare(String rmaNumber, String spares){
        SpareInformation information = null;

        try {
            // Returns the spare without its categories; null comes back both when nothing matches
            // and when the query fails.
            information = dao.queryBuilder().where().eq("rmaNumber", rmaNumber).and()
                    .eq("spares", spares).queryForFirst();
        } catch (SQLException e) {
        }

        return information;
    }
}
