/*
 * Maps one subtitle track of a download to a row of the download_subtitle table through ORMLite,
 * with a getter and setter for each column. The task field is a foreign key stored in
 * download_task_id. Because foreignAutoRefresh is on, reading a subtitle also loads its
 * DownloadItem. There are no JSON or XML annotations here, and the getters return null fields
 * unchanged.
 */
package evnotra.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "download_subtitle")
public final class DownloadSubtitle implements Serializable {
	/**
	 * Fixed serial version, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "code")
    private String code;
    @DatabaseField(columnName = "file_name")
    private String fileName;
    @DatabaseField(columnName = "http_url")
    private String httpUrl;
    @DatabaseField(columnName = "is_default")
    private boolean isDefault;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "output_folder")
    private String outputFolder;
    /**
     * ORMLite stores only the related item's id in this column and fetches the full item when the
     * subtitle is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "download_task_id")
    private DownloadItem task;

	public final String getHttpUrl() {
		return httpUrl;
	}

	public final void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public final String getOutputFolder() {
		return outputFolder;
	}

	public final void setOutputFolder(String outputFolder) {
		this.outputFolder = outputFolder;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final DownloadItem getTask() {
		return task;
	}

	public final void setTask(DownloadItem task) {
		this.task = task;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final boolean isDefault() {
		return isDefault;
	}
	
	/**
	 * The field is named isDefault, so the accessors are isDefault() and setDefault(); the column
	 * is is_default.
	 */
	public final void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
}
