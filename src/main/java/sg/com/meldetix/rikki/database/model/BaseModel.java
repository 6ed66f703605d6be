/*
 * Root model whose getPrimaryKey returns null unless a subclass overrides it.
 */
package sg.com.meldetix.rikki.database.model;

public class BaseModel {

    public BaseModel() {
        super();
    }

    public String getPrimaryKey() {
        return null;
    }

}
