/*
 * Plain holder for an episode number, title and season index, filled through one of two init
 * overloads.
 */
package evnotra.model.entity;

import evnotra.contract.model.EpisodeInfo;

public class SeasonandEpisode implements EpisodeInfo {

	private int number;
	private int season;
	private String title;

	@Override
	public void init(int number, String title) {
		this.number = number;
		this.title = title;
	}

	@Override
	public void init(int number, String title, int season) {
		this.number = number;
		this.title = title;
		this.season = season;
	}

	@Override
	public int getNumber() {
		return this.number;
	}

	@Override
	public String getTitle() {

		if (this.title == null) {

			this.title = "";

		}

		return this.title;

	}

	@Override
	public int getSeasonIndex() {
		return this.season;
	}

}
