package catalog;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A pending layout job for a list: the list it belongs to, whether it is urgent, its rank and its
 * order of arrival.
 */
public class LayoutItem {
    public RecyclerView recyclerView;
    public boolean flagged;
    public int rank;
    public int order;
}
