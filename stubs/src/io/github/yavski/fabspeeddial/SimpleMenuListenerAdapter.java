// Stand-in for io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter (fab-speed-dial library,
// which no registry serves).
package io.github.yavski.fabspeeddial;

import android.view.Menu;
import android.view.MenuItem;

/**
 * A FabSpeedDial.MenuListener to override only the callbacks needed: the menu always opens,
 * selections close it, and nothing is done on close.
 */
public class SimpleMenuListenerAdapter implements FabSpeedDial.MenuListener {

    @Override
    public boolean onPrepareMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onMenuClosed() {
    }
}
