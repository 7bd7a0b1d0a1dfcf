/*
 * Looks up members in uvp_lid whose surname and place start with given prefixes, ignoring case,
 * and returns them keyed by lidnr.
 */
package pelnerix.uvp.service;

import java.util.LinkedHashMap;
import java.util.Map;

import pelnerix.uvp.dto.TLid;

public class LedenService extends AbstractService {
	private static LedenService instance;

	public static LedenService getinstance() {
		if (instance == null) {
			instance = new LedenService();
		}
		return instance;
	}

	/**
	 * The members whose achternaam and plaats start with the filters ("" for all), by lidnr.
	 */
	public Map<String, TLid> loadLeden(String achternaamFilter, String plaatsFilter) {
		Map<String, TLid> leden = new LinkedHashMap<>();
		// COALESCE lets a NULL column compare as '', so an empty filter ('%') still matches it.
		// UPPER on both sides ignores case: filter "sm" becomes "SM%" and matches "Smit".
		for (TLid lid : laad("SELECT * FROM uvp_lid WHERE UPPER(COALESCE(achternaam, '')) LIKE ? AND UPPER(COALESCE(plaats, '')) LIKE ?",
				rs -> {
					TLid l = new TLid();
					l.loadLid(rs);
					return l;
				}, achternaamFilter.toUpperCase() + "%", plaatsFilter.toUpperCase() + "%")) {
			leden.put(lid.lidnr, lid);
		}
		return leden;
	}
}
