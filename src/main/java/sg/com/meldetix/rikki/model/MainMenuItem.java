package sg.com.meldetix.rikki.model;

/**
 * One button of the main menu grid: its id (used as the button's tag), label, icon drawable and
 * the count shown on its badge (0 hides the badge).
 */
public class MainMenuItem {

	private final int itemId;
	private final String name;
	private final int resourceId;
	private final int totalNotificationNumber;

	public MainMenuItem(int itemId, String name, int resourceId, int totalNotificationNumber) {
		this.itemId = itemId;
		this.name = name;
		this.resourceId = resourceId;
		this.totalNotificationNumber = totalNotificationNumber;
	}

	public int getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	/**
	 * The drawable resource id of the icon.
	 */
	public int getResourceId() {
		return resourceId;
	}

	public int getTotalNotificationNumber() {
		return totalNotificationNumber;
	}
}
