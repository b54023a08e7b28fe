package catalog;

/**
 * An entry of a search result list; all entries rank equal.
 */
public class SearchItem {
}
