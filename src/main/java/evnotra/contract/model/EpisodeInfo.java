/*
 * Episode number, title and season index, set through one of two init overloads.
 */
package evnotra.contract.model;

public interface EpisodeInfo {
	int getNumber();
	int getSeasonIndex();
	String getTitle();	
	void init(int number, String title);
	void init(int number, String title, int seasonIndex);
}
