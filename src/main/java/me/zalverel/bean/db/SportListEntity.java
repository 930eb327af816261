/*
 * ORMLite entity for table "sport_list" with three string columns. The column names are public
 * constants, so queries can refer to them without repeating literals. The field sport_id maps to
 * the column "id", which is the primary key.
 */
package me.zalverel.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sport_list")
public class SportListEntity{

    public static final String COLUMNNAME_ID = "id";
    public static final String COLUMNNAME_SPORT_NAME = "sport_name";
    public static final String COLUMNNAME_SPORT_TPL = "sport_tpl";

    /**
     * The Java field name differs from its column name, so query builders must use COLUMNNAME_ID
     * ("id"), not "sport_id"; as the id column its values must be unique.
     */
    @DatabaseField(columnName = COLUMNNAME_ID, id = true, useGetSet = true)
    private String sport_id;

    /**
     * Like the other fields, this is read and written through its getter and setter, so the
     * accessor names must stay in step with the field.
     */
    @DatabaseField(columnName = COLUMNNAME_SPORT_TPL, useGetSet = true)
    private String sport_tpl;

    @DatabaseField(columnName = COLUMNNAME_SPORT_NAME, useGetSet = true)
    private String sport_name;

    public String getSport_id() {
        return sport_id;
    }

    public void setSport_id(String sport_id) {
        this.sport_id = sport_id;
    }

    public String getSport_tpl() {
        return sport_tpl;
    }

    public void setSport_tpl(String sport_tpl) {
        this.sport_tpl = sport_tpl;
    }

    public String getSport_name() {
        return sport_name;
    }

    public void setSport_name(String sport_name) {
        this.sport_name = sport_name;
    }
}
