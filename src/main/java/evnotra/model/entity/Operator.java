/*
 * Holds one operator as parsed from XML or JSON and as stored in the local ORMLite table of the
 * same name, exposed through the AuthenticationMethod interface. The Id column is the primary key.
 * The operator's parameters live as OperatorParameter rows that point back through their foreign
 * operator column. No setters exist, so fields are filled only by the mappers through reflection.
 * Getters turn missing text into "" and copy the parameters into a fresh list.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameter;

import java.util.ArrayList;
import java.util.Collection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Operator", strict = false)
@DatabaseTable(tableName = "Operator")
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Operator implements AuthenticationMethod
{
	@Element(name = "AuthenticationType", required = false)
	@DatabaseField(columnName = "AuthenticationType")
	@JsonProperty(value = "AuthenticationType")
	private int authenticationType;
	@Element(name = "Description", required = false)
	@DatabaseField(columnName = "Description")
	@JsonProperty(value = "Description")
	private String description;
	@Element(name = "DownloadSupport", required = false)
	@DatabaseField(columnName = "DownloadSupport")
	@JsonProperty(value = "DownloadSupport")
	private boolean downloadSupport;
	@Element(name = "HelpTextOperator", required = false)
	@DatabaseField(columnName = "HelpTextOperator")
	@JsonProperty(value = "HelpTextOperator")
	private String helpTextOperator;
	/**
	 * Primary key taken from the payload, not generated, so ORMLite uses this value to find and
	 * update the stored row.
	 */
	@Element(name = "Id", required = false)
	@DatabaseField(id = true, columnName = "Id")
	@JsonProperty(value = "Id")
	private String id;
	@Element(name = "LiveStreamSupport", required = false)
	@DatabaseField(columnName = "LiveStreamSupport")
	@JsonProperty(value = "LiveStreamSupport")
	private boolean liveStreamSupport;
	@Element(name = "LogoUrl", required = false)
	@DatabaseField(columnName = "LogoUrl")
	@JsonProperty(value = "LogoUrl")
	private String logoUrl;
	@Element(name = "Name", required = false)
	@DatabaseField(columnName = "Name")
	@JsonProperty(value = "Name")
	private String name;
	/**
	 * Not a column of its own. When loaded from the database, ORMLite fills it with the
	 * OperatorParameter rows whose foreign operator column holds this operator's id. When parsed
	 * from XML or JSON it is a plain collection of the nested parameters.
	 */
	@ForeignCollectionField
	@ElementList(name = "Parameters", required = false)
	@JsonProperty(value = "Parameters")
	private Collection<OperatorParameter> parameters;
	@Element(name = "RedirectionUrl", required = false)
	@DatabaseField(columnName = "RedirectionUrl")
	@JsonProperty(value = "RedirectionUrl")
	private String redirectionUrl;
    
    @Override
    public final int getAuthenticationType()
    {
        return this.authenticationType;
    }
    
    @Override
    public final String getDescription()
    {
    	// Null is replaced by "" in the field itself, so after this read a later save writes "" to
    	// the column instead of null. The other text getters here do the same.
    	if (description == null) {
    		description = "";
    	}
        return this.description;
    }

	public final String getHelpTextOperator()
	{
    	if (helpTextOperator == null) {
    		helpTextOperator = "";
    	}
		return this.helpTextOperator;
	}

    @Override
    public final String getId()
    {
    	if (id == null) {
    		id = "";
    	}
        return this.id;
    }
    
	public final boolean isLiveStreamSupport()
	{
		return this.liveStreamSupport;
	}
	
    @Override
    public final String getLogoUrl()
    {
    	if (logoUrl == null) {
    		logoUrl = "";
    	}
        return this.logoUrl;
    }
    
    @Override
    public final String getName()
    {
    	if (name == null) {
    		name = "";
    	}
        return this.name;
    }
    
    @Override
    public final ArrayList<AuthenticationParameter> getParameters() {
    	// Copies on every call because a Collection<OperatorParameter> cannot be returned as an
    	// ArrayList<AuthenticationParameter>. Adding to or removing from the result leaves the
    	// stored collection unchanged, though the parameter objects are shared. An absent
    	// collection gives an empty list.
    	ArrayList<AuthenticationParameter> nParameters = new ArrayList<AuthenticationParameter>();

    	if (parameters !=null ){
    		for (AuthenticationParameter parameter : parameters) {
    			nParameters.add(parameter);
    		}
    	}
    	return nParameters;

    }
    
    @Override
    public final String getRedirectionUrl()
    {
    	if (redirectionUrl == null) {
    		redirectionUrl = "";
    	}
        return this.redirectionUrl;
    }
    
    @Override
    public final boolean getDownloadSupport()
    {
    	return this.downloadSupport;
    }
}
