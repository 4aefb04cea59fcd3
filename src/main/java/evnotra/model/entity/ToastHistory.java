/*
 * Stores one toast message, with its action details and dates, as a row of the ToastHistory table
 * through ORMLite. The no-argument constructor lets ORMLite build the rows it reads. init then
 * fills every column except id, which the database generates on insert.
 */
package evnotra.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.contract.model.ScheduleSlot;

import java.util.Date;

@DatabaseTable(tableName = "ToastHistory")
public class ToastHistory implements ScheduleSlot {

    public ToastHistory() {
    }

    /**
     * Arguments are stored as given, so null strings stay null in the row until a getter replaces
     * them in memory.
     */
    @Override
    public void init(String actionButtonTitle, String actionType, String actionJob, Date createDate, Date expirationDate,
                     String message, String itemType) {
        this.actionButtonTitle = actionButtonTitle;
        this.actionType = actionType;
        this.actionJob = actionJob;
        this.createDate = createDate;
        this.expirationDate = expirationDate;
        this.message = message;
        this.itemType = itemType;
    }

    /**
     * Stays 0 until ORMLite inserts the row and writes the generated key back.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "ActionButtonTitle")
    private String actionButtonTitle;

    @DatabaseField(columnName = "ActionType")
    private String actionType;

    @DatabaseField(columnName = "ActionJob")
    private String actionJob;

    @DatabaseField(columnName = "CreateDate")
    private Date createDate;

    @DatabaseField(columnName = "ExpirationDate")
    private Date expirationDate;

    @DatabaseField(columnName = "Message")
    private String message;

    @DatabaseField(columnName = "ItemType")
    private String itemType;

    /**
     * The String getters store an empty string in place of null, while getCreateDate and
     * getExpirationDate return null when no date was set.
     */
    public String getActionButtonTitle() {
        if (this.actionButtonTitle == null) {
            this.actionButtonTitle = "";
        }
        return this.actionButtonTitle;
    }

    public String getActionType() {
        if (this.actionType == null) {
            this.actionType = "";
        }
        return this.actionType;
    }

    public String getActionJob() {
        if (this.actionJob == null) {
            this.actionJob = "";
        }
        return this.actionJob;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public String getMessage() {
        if (this.message == null) {
            this.message = "";
        }
        return this.message;
    }

    public String getItemType() {
        if (this.itemType == null) {
            this.itemType = "";
        }
        return this.itemType;
    }
}
