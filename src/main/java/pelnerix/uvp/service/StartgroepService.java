/*
 * Reads start groups from uvp_startgroep, each holding a range of start numbers (startvan to
 * starttm) within a run and category. Every query builds its rows with the shared LEZER, and the
 * list queries order by startvan.
 */
package pelnerix.uvp.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pelnerix.uvp.dto.TCategorie;
import pelnerix.uvp.dto.TRun;
import pelnerix.uvp.dto.TStartGroep;

public class StartgroepService extends AbstractService {
	private static StartgroepService instance;
	private static final RijLezer<TStartGroep> LEZER = rs -> {
		TStartGroep sg = new TStartGroep();
		sg.loadStartGroep(rs);
		return sg;
	};

	public static StartgroepService getinstance() {
		if (instance == null) {
			instance = new StartgroepService();
		}
		return instance;
	}

	public Map<String, TStartGroep> loadStartGroepenBijRun(TRun run) {
		Map<String, TStartGroep> sgmap = new LinkedHashMap<>();
		// The map is keyed by sg_id and keeps the start groups in startvan order.
		for (TStartGroep sg : laad("SELECT * FROM uvp_startgroep WHERE run_id = ? ORDER BY startvan", LEZER, getal(run.get_run_id()))) {
			sgmap.put(sg.get_sg_id(), sg);
		}
		return sgmap;
	}

	public List<TStartGroep> loadStartGroepenBijCat(TCategorie cat) {
		return laad("SELECT * FROM uvp_startgroep WHERE cat_id = ? ORDER BY startvan", LEZER, getal(cat.get_cat_id()));
	}

	/**
	 * The run's start group whose range holds the start number, null when none does.
	 */
	public TStartGroep loadStartGroepByStartnummer(TRun run, String startnummer) {
		// nr is bound twice, once for each end of the range, and both ends are inclusive: with a
		// range of 11-20, number "20" matches and "21" finds nothing.
		int nr = getal(startnummer);
		return laadEen("SELECT * FROM uvp_startgroep WHERE run_id = ? AND startvan <= ? AND starttm >= ?", LEZER,
				getal(run.get_run_id()), nr, nr);
	}
}
