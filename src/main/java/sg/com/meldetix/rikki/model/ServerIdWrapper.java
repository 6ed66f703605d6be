/*
 * Wraps a single int id in an object; getInstance just calls the constructor.
 */
package sg.com.meldetix.rikki.model;

public class ServerIdWrapper {

    private int serverId;

    public static ServerIdWrapper getInstance(final int id) {
        return new ServerIdWrapper(id);
    }

    public ServerIdWrapper(final int id) {
        serverId = id;
    }
}
