/*
 * Describes one authentication parameter of an operator, as parsed from XML or JSON and as stored
 * in the OperatorParameter table. It carries a name, help text, validation expression, type and
 * several visibility flags. Each row points to its Operator through a foreign column, which is how
 * Operator.parameters finds it again. It also holds a value kept only in memory, set and read
 * through the AuthenticationParameter interface. Text getters return "" for missing values without
 * altering the field.
 */
package evnotra.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import evnotra.contract.model.AuthenticationParameter;

import org.simpleframework.xml.Element;

@DatabaseTable(tableName = "OperatorParameter")
@JsonIgnoreProperties(ignoreUnknown = true)
public final class OperatorParameter implements AuthenticationParameter
{
	/**
	 * Local key that ORMLite assigns on insert. It has no XML or JSON mapping, so a freshly parsed
	 * parameter holds 0 until it is stored.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@Element(name = "Help", required = false)
	@DatabaseField(columnName = "Help")
	@JsonProperty(value = "Help", required=false)
	private String help;
	@Element(name = "IsRequired", required = false)
	@DatabaseField(columnName = "IsRequired")
	@JsonProperty(value = "IsRequired", required=false)
	private boolean required;
	@Element(name = "Name", required = false)
	@DatabaseField(columnName = "Name")
	@JsonProperty(value = "Name", required=false)
	private String name;
	@Element(name = "ParameterType", required = false)
	@DatabaseField(columnName = "ParameterType")
	@JsonProperty(value = "ParameterType", required=false)
	private int parameterType;
	@Element(name = "ValidationExpression", required = false)
	@DatabaseField(columnName = "ValidationExpression")
	@JsonProperty(value = "ValidationExpression", required=false)
	private String validationExpression;
	@Element(name = "VisibleLogin", required = false)
	@DatabaseField(columnName = "VisibleLogin")
	@JsonProperty(value = "VisibleLogin", required=false)
	private boolean visibleLogin;
	@Element(name = "VisiblePasswordChange", required = false)
	@DatabaseField(columnName = "VisiblePasswordChange")
	@JsonProperty(value = "VisiblePasswordChange", required=false)
	private boolean visiblePasswordChange;
	@Element(name = "VisibleProfile", required = false)
	@DatabaseField(columnName = "VisibleProfile")
	@JsonProperty(value = "VisibleProfile", required=false)
	private boolean visibleProfile;
	@Element(name = "VisibleRegistration", required = false)
	@DatabaseField(columnName = "VisibleRegistration")
	@JsonProperty(value = "VisibleRegistration", required=false)
	private boolean visibleRegistration;
	/**
	 * Held only in memory: it is not a database column, Jackson skips it, and it carries no Simple
	 * XML annotation.
	 */
	@JsonIgnore
	private Object value;
	
	/**
	 * The column stores the operator's id. foreignAutoRefresh makes ORMLite load the full Operator
	 * each time this row is read. A row created while this is null carries no operator id, so it
	 * never shows up in any operator's parameters collection.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Operator operator;
	
    @Override
    public final String getHelp()
    {
        // Returns "" for null without writing it back, unlike Operator's getters, so the field and
        // its column can still hold null. getName and getValidationExpression behave the same way.
        return help != null ? help : "";
    }
   
    public final void setHelp(String Help)
    {
        this.help= Help;
    }
    
    @Override
    public final boolean isRequired()
    {
        return required;
    }    
    
    public final void setRequired(boolean required)
    {
        this.required = required;
    }    
   
    @Override
    public final String getName()
    {
        return name != null ? name : "";
    }
    
    public final void setName(String name)
    {
        this.name = name;
    } 
    
    @Override
    public final int getParameterType()
    {
        return parameterType;
    }   

    @Override
    public final void setParameterType(int type)
    {
    	parameterType = type;
	}
    
    @Override
    public final String getValidationExpression()
    {
        return validationExpression != null ? validationExpression : "";
    }
    
    public final void setValidationExpression(String validationExpression) {
    	this.validationExpression = validationExpression;
    }
    
    @Override
    public final boolean isVisibleLogin()
    {
        return visibleLogin;
    }  
    
    public final void setVisibleLogin(boolean visibleLogin)
    {
        this.visibleLogin = visibleLogin;
    }
    
    @Override
    public final boolean isVisiblePasswordChange()
    {
        return visiblePasswordChange;
    }    
    
    public final void setVisiblePasswordChange(boolean visiblePasswordChange)
    {
        this.visiblePasswordChange = visiblePasswordChange;
    }
    
    @Override
    public final boolean isVisibleProfile()
    {
        return visibleProfile;
    } 
    
    public final void setVisibleProfile(boolean visibleProfile)
    {
        this.visibleProfile = visibleProfile;
    }
    
    @Override
    public final boolean isVisibleRegistration()
    {
        return visibleRegistration;
    }    
    
    public final void setVisibleRegistration(boolean visibleRegistration){
        this.visibleRegistration = visibleRegistration;
    }
    
   
    @Override
    public final Object getValue()
    {
        return value;
    }

    @Override
    public final void setValue(Object value)
    {
        this.value = value;
    }

    /**
     * No XML element maps to operator, so after parsing it stays null until set here. It has to be
     * set before the row is created for the link described on the field to exist.
     */
    public final void setOperator(Operator operator)
    {
        this.operator = operator;
    }
}
