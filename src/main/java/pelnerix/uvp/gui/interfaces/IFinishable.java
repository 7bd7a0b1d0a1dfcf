/*
 * Declares what a participant entry must offer so it can be finished and ranked: its identity,
 * category and start group, obstacles, status, the finish time and the start and finish
 * corrections, the run time, points and position. It also supplies the SQL text needed to store
 * obstacles, the finish and a disqualification.
 */
package pelnerix.uvp.gui.interfaces;

import java.util.Date;

import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TStartGroep;

public interface IFinishable {

	public abstract boolean isGefinished();

	public abstract String getNaam();

	public abstract String getStartnummer();

	public abstract String getGeslacht();

	public abstract void setGeslacht(String geslacht);

	public abstract String getCatid();

	public abstract String getHindernissen();

	public abstract void setHindernissen(String hindernissen);

	public abstract int getStatus();

	public abstract void setStatus(int status);

	public abstract Date getFinishtijd();

	public abstract void setFinishtijd(Date finishtijd);

	public abstract Date getFinishTijdCorrectie();

	public abstract void setFinishTijdCorrectie(Date finishTijdCorrectie);

	public abstract Date getStartTijdCorrectie();

	public abstract void setStartTijdCorrectie(Date startTijdCorrectie);

	public abstract Date getLooptijd();

	public abstract String getLooptijdAsString();

	public abstract void setLooptijdAsString(String looptijdAsString);

	public abstract void setLooptijd(Date looptijd);

	/**
	 * Sets the run time from a count of seconds, as the parameter name says, rather than from a
	 * Date as setLooptijd does.
	 */
	public abstract void setLooptijdRelatief(long timeInSeconds);

	/**
	 * The three SQL getters return statement text built by the implementing class, so each
	 * implementation decides which table and columns are updated.
	 */
	public abstract String getSqlUpdateHindernissen();

	public abstract String getSqlUpdateFinish();

	public abstract String getSqlUpdateDiskwalificatie();

	public abstract TCategorie getCategorieBijDeelnemer();

	public abstract TStartGroep getStartGroepBijDeelnemer();

	public abstract void setPunten(long punten);

	public abstract long getPunten();

	public abstract void setPunten_overall(long punten_overall);

	public abstract long getPunten_overall();

	/**
	 * The description of the position depends on the group number that is passed in.
	 */
	public abstract String getPositieOms(int group);

	public abstract void setPositie(String positie);

	/*
	 * stelt het startnummer in
	 */
	public abstract void setStartnummer(String startnummer);

	/*
	 * stelt de catid in
	 */
	public abstract void setCatid(String catid);

	public abstract boolean isIngeschreven();

}
