/*
 * Reads and changes rows of uvp_groep, which hold a run's groups (teams) with their start numbers.
 * Every query turns each result row into a TGroep through the one shared LEZER, and the numeric
 * arguments go through getal before they are bound. get_naam2 also asks DeelnemerService for the
 * members. The two schuifdoor methods shift a run's start numbers by one inside a range, leaving a
 * number free or closing a gap.
 */
package pelnerix.uvp.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pelnerix.uvp.dto.TDeelnemer;
import pelnerix.uvp.dto.TGroep;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.dto.TStartGroep;

public class GroepService extends AbstractService {
	private static GroepService instance;
	/**
	 * Maps one result row to a TGroep through loadGroep. It is shared by every query in this class
	 * and is visible to the rest of the package.
	 */
	static final RijLezer<TGroep> LEZER = rs -> {
		TGroep grp = new TGroep();
		grp.loadGroep(rs);
		return grp;
	};

	public static GroepService getinstance() {
		if (instance == null) {
			instance = new GroepService();
		}
		return instance;
	}

	/**
	 * The map is keyed by groep_id, and LinkedHashMap keeps the rows in the order the database
	 * returns them, since the query has no ORDER BY.
	 */
	public Map<String, TGroep> loadGroepenBijRun(TRun run) {
		Map<String, TGroep> groepen = new LinkedHashMap<>();
		for (TGroep grp : laad("SELECT * FROM uvp_groep WHERE run_id = ?", LEZER, getal(run.get_run_id()))) {
			groepen.put(grp.get_groep_id(), grp);
		}
		return groepen;
	}

	public TGroep loadGroepByID(TRun run, String groepid) {
		return laadEen("SELECT * FROM uvp_groep WHERE run_id = ? AND groep_id = ?", LEZER, getal(run.get_run_id()), getal(groepid));
	}

	public TGroep loadGroepBijStartnummer(TRun run, String startnummer) {
		return laadEen("SELECT * FROM uvp_groep WHERE run_id = ? AND startnummer = ?", LEZER, getal(run.get_run_id()), getal(startnummer));
	}

	/**
	 * The groups of the start group's category whose start number lies in its range.
	 */
	public List<TGroep> loadGroepenBijStartgroep(TStartGroep sg) {
		return laad("SELECT * FROM uvp_groep WHERE cat_id = ? AND startnummer >= ? AND startnummer <= ? ORDER BY startnummer", LEZER,
				getal(sg.get_cat_id()), getal(sg.get_startvan()), getal(sg.get_starttm()));
	}

	/**
	 * The count filters on groep_id alone, not on the run, and a group without participants gives
	 * 0.
	 */
	public int getAantalDeelnemersBijGroep(TGroep grp) {
		return laadEen("SELECT COUNT(*) FROM uvp_deelnemer WHERE groep_id = ?", rs -> rs.getInt(1), getal(grp.get_groep_id()));
	}

	public String get_naam(TGroep grp) {
		return grp.get_groep_oms();
	}

	/**
	 * The group's name followed by its members, e.g. "De Bevers: Jan Smit, Piet Bos".
	 */
	public String get_naam2(TGroep grp) {
		List<TDeelnemer> leden = DeelnemerService.getinstance().loadDeelnemersBijGroep(grp);
		// A group without members gives its name alone, with no trailing ": ".
		if (leden.isEmpty()) {
			return grp.get_groep_oms();
		}
		return grp.get_groep_oms() + ": " + leden.stream().map(TDeelnemer::getNaam).collect(Collectors.joining(", "));
	}

	public void saveUpdate(TGroep grp) {
		voerUit(grp.getSqlUpdate());
	}

	/**
	 * The run's groups numbered ondergrens up to (not including) bovengrens move one number up.
	 */
	public void schuifdoorNaarAchteren(TRun run, int ondergrens, int bovengrens) {
		// Example: ondergrens 3 and bovengrens 6 turn numbers 3, 4 and 5 into 4, 5 and 6, so 3 is
		// free; 6 itself is not moved.
		voerUit("UPDATE uvp_groep SET startnummer = startnummer + 1 WHERE run_id = ? AND startnummer >= ? AND startnummer < ?",
				getal(run.get_run_id()), ondergrens, bovengrens);
	}

	/**
	 * The run's groups numbered above ondergrens up to bovengrens move one number down.
	 */
	public void schuifdoorNaarVoren(TRun run, int ondergrens, int bovengrens) {
		// Example: ondergrens 2 and bovengrens 5 turn 3, 4 and 5 into 2, 3 and 4, so 5 is free; 2
		// itself is not moved.
		voerUit("UPDATE uvp_groep SET startnummer = startnummer - 1 WHERE run_id = ? AND startnummer > ? AND startnummer <= ?",
				getal(run.get_run_id()), ondergrens, bovengrens);
	}
}
