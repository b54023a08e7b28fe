/*
 * Declares four list callbacks: clear, hide, refresh, and delivery of loaded items.
 */
package app.billing;

import java.util.ArrayList;

public interface ListCallback {
    void onClear();

    void onHide();

    void onItemsLoaded(ArrayList items);

    void onRefresh();
}
