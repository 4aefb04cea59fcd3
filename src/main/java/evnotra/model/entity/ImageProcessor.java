/*
 * Row of the ImageProcessor table holding one URL, linked through a foreign key to a Settings row;
 * ORMLite generates the id on insert. setSetting has to be called before saving for the link to be
 * stored. getUrl returns an empty string, kept in the field, when no URL is set.
 */
package evnotra.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.simpleframework.xml.Root;

@DatabaseTable(tableName = "ImageProcessor")
@Root(name = "ImageProcessorUrls", strict = false)
public class ImageProcessor {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Settings setting;

    @DatabaseField(columnName = "Url")
    private String url;
    
    public ImageProcessor() {

    }

    public ImageProcessor(String url) {
        this.url = url;
    }

    public int getId() {
        return this.id;
    }

    public String getUrl() {
        if (this.url == null)
            this.url = "";
        return this.url;
    }
    
    public void setSetting(Settings setting){
        this.setting = setting;
    }
}
