/*
 * Base for lists of login platforms: a subclass supplies getItem, and each helper forwards to the
 * platform for an id, doing nothing or returning false or null when the lookup gives null.
 */
package com.ixvotec.login;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractItemList {
    private List<Object> pendingList = new ArrayList();
    private List<Object> activeList = new ArrayList();

    protected int mode = 0;

    public abstract LoginPlatform getItem(int index);

    public AbstractItemList() {
    }

    public void onItemShow(int id) {
        LoginPlatform item = this.getItem(id);
        if (item != null) {
            item.requestUserInfo();
        }
    }

    public void resetItem(int id) {
        // Cleared before the lookup, so mode resets even when no platform exists for the id.
        mode = 0;
        LoginPlatform item = this.getItem(id);
        if (item != null) {
            item.logOut();
        }
    }

    public boolean isItemReady(int id) {
        LoginPlatform item = this.getItem(id);
        return item != null && item.isLoggedIn();
    }

    public String getItemName(int id) {
        LoginPlatform item = this.getItem(id);
        return item != null ? item.getToken() : null;
    }
}
