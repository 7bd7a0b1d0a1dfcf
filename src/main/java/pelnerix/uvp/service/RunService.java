package pelnerix.uvp.service;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import pelnerix.uvp.dto.TModel;
import pelnerix.uvp.dto.TRun;

public class RunService extends AbstractService {
	private static RunService instance;

	public static RunService getinstance() {
		if (instance == null) {
			instance = new RunService();
		}
		return instance;
	}

	public Map<String, TRun> loadRuns() {
		Map<String, TRun> runs = new LinkedHashMap<>();
		for (TRun run : laad("SELECT * FROM uvp_run ORDER BY run_id", rs -> {
			TRun r = new TRun();
			r.loadRun(rs);
			return r;
		})) {
			runs.put(run.get_run_id(), run);
		}
		return runs;
	}

	/**
	 * A run named "Nieuwe run" on today's date, for a database without runs.
	 */
	public void voegDefaultRunToe() {
		java.sql.Date vandaag = new java.sql.Date(System.currentTimeMillis());
		voerUit("INSERT INTO uvp_run (run_naam, run_datum, run_datumlaat) VALUES (?, ?, ?)", "Nieuwe run", vandaag, vandaag);
	}

	/**
	 * The year of the selected run's date.
	 */
	public String getSeason() {
		Calendar cal = Calendar.getInstance();
		Date datum = TModel.getinstance().getSelRun().get_run_datum();
		if (datum != null) {
			cal.setTime(datum);
		}
		return String.valueOf(cal.get(Calendar.YEAR));
	}

	/**
	 * A registration is late from the selected run's late date on.
	 */
	public boolean isLateInschrijving(Date inschrijfdatum) {
		Date laat = TModel.getinstance().getSelRun().get_run_datumlaat();
		return inschrijfdatum != null && laat != null && !inschrijfdatum.before(laat);
	}
}
