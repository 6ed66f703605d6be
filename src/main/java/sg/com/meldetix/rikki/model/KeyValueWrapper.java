package sg.com.meldetix.rikki.model;

/**
 * A numbered choice for a plain list dialog: the list shows the label (toString) and reports the
 * chosen position, which the caller numbers the same way as the keys.
 */
public class KeyValueWrapper {

	private final int key;
	private final String value;

	public KeyValueWrapper(int key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * The label shown in the list.
	 */
	@Override
	public String toString() {
		return value;
	}
}
