// Stand-in for Google Cast's CastButtonFactory (com.google.android.gms.cast.framework), which
// replaces the Cast SDK that loads its code from the Google Play services app and cannot run
// here. It sets up the menu's cast button; as the real button is hidden while no cast device is
// available, and none is ever found here, the item is hidden.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        item.setVisible(false);
        return item;
    }
}
