package sg.com.meldetix.framework.base;

/**
 * Implemented by entities that expose an Integer key identifying them.
 */
public interface PrimaryKeyInterface {
    /**
     * Return a unique id to identify the entity.
     * @return an unique id to identify the entity
     */
    public Integer getPrimaryKey();
}
