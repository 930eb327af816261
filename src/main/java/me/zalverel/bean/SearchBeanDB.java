package me.zalverel.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the search history.
 */
@DatabaseTable(tableName = "search_history")
public class SearchBeanDB {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String keyword;
}
