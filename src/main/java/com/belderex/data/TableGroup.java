package com.belderex.data;

import java.util.List;

/**
 * Wraps the rows of one table by reference, already sorted by standing.
 */
public class TableGroup {
    private List<TableItem> tableItems;

    public TableGroup(List<TableItem> tableItems) {
        // The rows are kept in the given order, so the caller must sort them before wrapping them.
        this.tableItems = tableItems;
    }

    public List<TableItem> getTableItems() {
        return tableItems;
    }
}
