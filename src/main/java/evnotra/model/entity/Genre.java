/*
 * One genre with a code, name and image URL, read from JSON or XML and also stored in the Genre
 * table through ORMLite. Each getter turns a null string into an empty one and keeps it in the
 * field, so the field holds the empty string from then on.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.contract.model.ImageEntry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Genre")
@Root(name = "Genre", strict = false)
public class Genre implements ImageEntry {

    @JsonProperty("Code")
    @DatabaseField(columnName = "Code")
    @Element(name = "Code", required = false)
    private String code;

    /**
     * The database generates this id when the row is inserted; it is not part of the JSON or XML
     * data and has no getter here.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @JsonProperty("ImageUrl")
    @DatabaseField(columnName = "ImageUrl")
    @Element(name = "ImageUrl", required = false)
    private String imageUrl;
    
    @JsonProperty("Name")
    @DatabaseField(columnName = "Name")
    @Element(name = "Name", required = false)
    private String name;
            
    public Genre() {
    	
    }
	
    @Override
    public String getCode() {
        if (this.code == null)
            this.code = "";
        return this.code;
    }

    @Override
    public String getImageUrl() {
        if (this.imageUrl == null)
            this.imageUrl = "";
        return this.imageUrl;
    }

    @Override
    public String getName() {
        if (this.name == null)
            this.name = "";
        return this.name;
    }
}
