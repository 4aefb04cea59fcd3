/*
 * Gives each event constant a label string that can differ from its name; Push, for example,
 * carries "Player stopped".
 */
package evnotra.common.enums;

public enum EventParam 
{
	Step1Next("Step1-Next"),
	Step1Jump("Step1-Jump"),
	Step2Prev("Step2-Prev"),
	Step2Next("Step2-Next"),
	Success("Successful"),
	Push("Player stopped");

	public String label;
	
	private EventParam(String value)
	{
		this.label = value;
	}
}
