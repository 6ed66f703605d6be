package sg.com.meldetix.rikki.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @file: GlobalVariable.java
 * @description:  Objects of updated table for sync out.
 */
public class GlobalVariable {
    /** Object of this class */
    private static GlobalVariable instance = null;
    /** List of opened RMA Number */
    private List<OpenRma> rmaList;

	private List<String> updateTables;

    /**
     * @description: Create instance of this class
     */
    protected GlobalVariable() {
        this.rmaList = new ArrayList<OpenRma>();
		this.updateTables = new ArrayList<String>();
    }

    /**
     * @brief: Retrieve object of this class
     * @return: object of this class
     */
    public static GlobalVariable getInstance() {
        // Lazy creation without synchronization; calls from several threads at once could each
        // build their own instance.
        if (instance == null) {
            instance = new GlobalVariable();
        }
        return instance;
    }

    /**
     * @brief: Retrieve list of opened RMA Number
     * @return: list of opened RMA Number
     */
    public List<OpenRma> getRmaList() {
        return  rmaList;
    }

    /**
     * @brief: Set list of opened RMA Number
     */
    public void setRmaList(List<OpenRma> rmaList) {
        // The given list is stored as is, so later changes by the caller show up here, and a null
        // makes getRmaList return null.
        this.rmaList = rmaList;
    }

    /**
     * @brief Retrieve list of updated table for sync out
     * @return list of updated table for sync out
     */
    public List<String> getUpdateTables() {
        return updateTables;
    }

    /**
     * @brief Set list of updated table for sync out
     */
    public void setUpdateTables(List<String> updateTables) {
        this.updateTables = updateTables;
    }

    /**
     * @brief: Clear list of opened RMA Number
     */
    public void clearRmaList() {
        // A new list is assigned rather than cleared, so a list taken earlier from getRmaList
        // keeps its old entries.
        rmaList = new ArrayList<OpenRma>();
    }
}
